package com.braviza.vpn.android.pro.common.network;

import a.ac;
import a.ad;
import a.u;
import a.v;

import android.text.TextUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponseInterceptor implements u{

    private final String codeKey = "code";

    private final String messageKey = "msg";

    private final String dataKey = "data";

    /**
     * Value of the "code" field that marks a successful API response.
     */
    private final int successCode = 200;

    @Override
    public ac a(a_2 chain) throws IOException {
        ac originalResponse = chain.a(chain.a());
        v contentType = originalResponse.g().a();
        String str = originalResponse.g().e();
        // An empty body, a missing "code" key or a code other than 200 all take the same path as
        // the original response; only code 200 attaches a body re-serialised from the parsed JSON
        // with the original contentType.
        if (TextUtils.isEmpty(str)) {
            return originalResponse.h().a();
        }
        try {
            JSONObject originObject = new JSONObject(str);
            if (!originObject.has(codeKey)) {
                return originalResponse.h().a();
            }
            int code = (int) originObject.get(codeKey);
            if (code == successCode) {
                ad body = ad.a(contentType, originObject.toString());
                return originalResponse.h().a(body).a();
            }
            return originalResponse.h().a();
        } catch (JSONException e) {
            e.printStackTrace();
            // JSON parse failures surface as IOException carrying the same message.
            throw new IOException(e.getMessage());
        } finally {
            // The original response is closed on every path, including the JSON error path.
            originalResponse.close();
        }
    }
}
