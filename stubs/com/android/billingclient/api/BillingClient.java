// Stand-in for com.android.billingclient.api.BillingClient (Google Play billing client 1.x, not
// served). Written from the app's callers. It answers unpaid: it connects (answering on the main
// looper, never inside startConnection), knows no store prices, owns no purchases, and every
// purchase flow ends with USER_CANCELED. Only a test may set the hooks below.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    /** Response codes of the billing service. */
    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /**
     * Test hook, set only by a test: the purchase the next purchase flow delivers (once). Null keeps
     * the stand-in unpaid. No app code sets it.
     */
    public static Purchase testPurchase;

    /** Test hook, set only by a test: the setup answer, OK unless a test sets otherwise. */
    public static int testSetupResponse = BillingResponse.OK;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int code = testSetupResponse;
                ready = code == BillingResponse.OK;
                listener.onBillingSetupFinished(code);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public int isFeatureSupported(String feature) {
        return ready ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
    }

    /** The flow ends on the main looper: unpurchased, unless a test set testPurchase. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase delivered = testPurchase;
        testPurchase = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (delivered != null) {
                    purchasesListener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(delivered));
                } else {
                    purchasesListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                }
            }
        });
        return BillingResponse.OK;
    }

    /** No store prices are known: every query answers OK with an empty list. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(BillingResponse.OK, new ArrayList<SkuDetails>());
            }
        });
    }

    /** No purchase is owned, so nothing can be consumed. */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(BillingResponse.ITEM_NOT_OWNED, purchaseToken);
            }
        });
    }

    /** No purchases are owned. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<Purchase>());
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
