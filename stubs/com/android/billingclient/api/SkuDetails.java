// Stand-in for com.android.billingclient.api.SkuDetails (Google Play billing client 1.x, not
// served): one store price, read from the store's JSON. The stand-in client knows no prices and
// never makes one.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPrice() {
        return json.optString("price");
    }
}
