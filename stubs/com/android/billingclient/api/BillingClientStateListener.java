// Stand-in for com.android.billingclient.api.BillingClientStateListener (Google Play billing
// client 1.x, not served): the setup answer and the loss of the service connection.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
