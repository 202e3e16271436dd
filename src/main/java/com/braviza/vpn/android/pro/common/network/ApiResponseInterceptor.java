/*
 * Reads each response body as text and checks the "code" field of its JSON. When the code equals
 * 200, the response is rebuilt with a new body made from the re-serialised JSON and the original
 * content type. An empty body, a body without "code" or any other code returns a rebuilt copy of
 * the original response. Malformed JSON is rethrown as an IOException, so it reaches Retrofit
 * callers as a network error.
 */
package com.braviza.vpn.android.pro.common.network;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.text.TextUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponseInterceptor implements Interceptor {

    private final String codeKey = "code";

    private final String messageKey = "msg";

    private final String dataKey = "data";

    private final int successCode = 200;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        MediaType contentType = originalResponse.body().contentType();
        // string() consumes the body stream, which is why the success path builds a replacement
        // ResponseBody instead of reusing the original.
        String str = originalResponse.body().string();
        if (TextUtils.isEmpty(str)) {
            return originalResponse.newBuilder().build();
        }
        try {
            JSONObject originObject = new JSONObject(str);
            if (!originObject.has(codeKey)) {
                return originalResponse.newBuilder().build();
            }
            int code = (int) originObject.get(codeKey);
            if (code == successCode) {
                ResponseBody body = ResponseBody.create(contentType, originObject.toString());
                return originalResponse.newBuilder().body(body).build();
            }
            return originalResponse.newBuilder().build();
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException(e.getMessage());
        } finally {
            originalResponse.close();
        }
    }
}
