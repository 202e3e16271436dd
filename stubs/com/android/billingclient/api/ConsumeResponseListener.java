// Stand-in for com.android.billingclient.api.ConsumeResponseListener (Google Play billing client
// 1.x, not served): the answer to a consume request.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
