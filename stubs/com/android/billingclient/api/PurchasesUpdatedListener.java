// Stand-in for com.android.billingclient.api.PurchasesUpdatedListener (Google Play billing client
// 1.x, not served): the end of a purchase flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
