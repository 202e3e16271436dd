// Stand-in for com.android.billingclient.api.SkuDetailsResponseListener (Google Play billing
// client 1.x, not served): the answer to a store price query.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
