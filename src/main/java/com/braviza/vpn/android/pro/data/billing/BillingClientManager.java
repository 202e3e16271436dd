package com.braviza.vpn.android.pro.data.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClient.FeatureType;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.braviza.vpn.android.pro.common.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Manager class to send request to Google and keeping track of purchases
 */
public class BillingClientManager implements PurchasesUpdatedListener {
    /**
     * Replaced wholesale on every update or query. The same list instance is handed to the
     * listener, so a listener that keeps it sees it change on the next callback.
     */
    private final List<Purchase> purchases = new ArrayList<>();
    /**
     * Created on the first consume request. Tokens are never removed, so each token is sent for
     * consumption at most once per manager.
     */
    private Set<String> consumedTokens;
    private boolean destroyed = false; // manager has been destroyed, don't touch any more
    private int responseCode = BillingResponse.SERVICE_DISCONNECTED; // last setup response code, -1 until setup finishes
    private BillingClient billingClient; // the client to google play
    private final Activity activity; // the main activity to show UI components
    private Listener listener; // the interface to notify purchase status
    private boolean connected; // whether the billing client is connected

    /**
     * Init the billing client and starts a connection
     *
     * @param activity target activity to show UI component
     * @param listener to notify purchase status
     */
    public BillingClientManager(final Activity activity, Listener listener) {
        Logger.debug("LOG_TAG", "Creating Billing client.");
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(this.activity).setListener(this).build();
        Logger.debug("LOG_TAG", "Starting setup.");

        // start connection
        connectAndRun(new Runnable() {
            @Override
            public void run() {
                if(BillingClientManager.this.listener != null) BillingClientManager.this.listener.onSetupSuccess();
                Logger.debug("LOG_TAG", "Setup successful. Querying inventory.");
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Handle a result from in-app purchases flow
     * <p>
     * If the purchase is successful, the purchased items are put in a list
     * and passed to the listener
     *
     * @param responseCode result of the purchase flow
     * @param newPurchases contains new purchases if success
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> newPurchases) {
        // Cleared before the response code is checked, so a cancelled or failed flow also empties
        // the held purchases.
        purchases.clear();
        if (responseCode == BillingResponse.OK) {
            for (Purchase purchase : newPurchases)
                purchases.add(purchase);

            // fromUpdate is true here and false for purchases read through queryPurchases.
            if ( listener != null ) listener.onPurchasesReceived(purchases, true);
        }

        else if (responseCode == BillingResponse.USER_CANCELED) {
            Logger.info("LOG_TAG", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            if ( listener != null ) listener.onPurchaseFailed(" user cancelled", true, true);
        }

        else {
            Logger.warn("LOG_TAG", "onPurchasesUpdated() got unknown resultCode: " + responseCode);
            if ( listener != null ) listener.onPurchaseFailed("unknown resultCode", true, true);
        }
    }

    /**
     * Start in-app purchase flow
     *
     * @param sku  new sku
     * @param type sku type
     */
    public void launchPurchaseFlow(String sku, final String type) {
        //start the BillingFlow
        launchPurchaseFlow(sku, null, type);
    }

    /**
     * Start in-app purchase flow
     *
     * @param sku     new sku
     * @param oldSkus old subscriptions to replace if user wants to upgrade/downgrade
     * @param type    sku type
     */
    public void launchPurchaseFlow(final String sku, final ArrayList<String> oldSkus,
                                   final String type) {
        // Passing true lets the listener hear onSetupFailed if a connection must be opened and
        // fails, since the user started this flow.
        runIfConnected(new Runnable() {
            @Override
            public void run() {
                Logger.debug("LOG_TAG",
                        "Launching in-app purchase flow. Replace old SKU? " + (oldSkus != null));
                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSku(sku).setType(type).setOldSkus(oldSkus).build();
                billingClient.launchBillingFlow(activity, flowParams);
            }
        }, true);
    }

    public void destroy() {
        Logger.debug("LOG_TAG", "Destroying the manager.");
        destroyed = true;
        listener = null;

        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Query details for one or multiple skus
     *
     * @param skuType can be {@link SkuType#SUBS} or {@link SkuType#INAPP}
     * @param skuList list of product's sku
     * @param skuDetailsListener listener to handle query result
     */
    public void querySkuDetails(final String skuType, final List<String> skuList, final SkuDetailsResponseListener skuDetailsListener) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder skuRequestBuilder = SkuDetailsParams.newBuilder();
                skuRequestBuilder.setSkusList(skuList).setType(skuType);
                billingClient.querySkuDetailsAsync(skuRequestBuilder.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetails) {
                        skuDetailsListener.onSkuDetailsResponse(responseCode, skuDetails);
                    }
                });
            }
        });
    }

    /**
     * Send a consume request to Google for a purchase
     *
     * @param token purchase's token
     */
    public void consumePurchase(final String token) {
        if (consumedTokens == null) {
            consumedTokens = new HashSet<>();
        }
        else if (consumedTokens.contains(token)) {
            Logger.info("LOG_TAG", "Token was already scheduled to be consumed - skipping...");
            return;
        }

        // The token is recorded before the connection is checked, so the duplicate check holds
        // even while the consume request still waits for setup.
        consumedTokens.add(token);
        final ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String purchaseToken) {
                if (listener != null) {
                    listener.onConsumeFinished(purchaseToken, responseCode);
                }
            }
        };

        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                billingClient.consumeAsync(token, consumeListener);
            }
        });
    }

    private void handlePurchasesResult(Purchase.PurchasesResult purchasesResult) {
        // Any non-OK code leaves the previous purchases list untouched and notifies no one.
        if (billingClient == null || purchasesResult.getResponseCode() != BillingClient.BillingResponse.OK) {
            Logger.warn("LOG_TAG", "Billing client was null or result code (" + purchasesResult.getResponseCode()
                    + ") was bad - quitting");
            return;
        }
        Logger.debug("LOG_TAG", "Query inventory was successful.");

        purchases.clear();
        // Update purchases inventory with new list of purchases
        for (Purchase purchase : purchasesResult.getPurchasesList()) {
            purchases.add(purchase);
        }

        if ( listener != null ) listener.onPurchasesReceived(purchases, false);
    }

    /**
     * Check if subscription is supported by current client
     *
     * @return true if subscriptions are supported
     */
    public boolean areSubscriptionsSupported() {
        // Queries the client directly, so it must only be called while billingClient exists and is
        // connected.
        int responseCode = billingClient.isFeatureSupported(FeatureType.SUBSCRIPTIONS);
        if (responseCode != BillingResponse.OK) {
            Logger.warn("LOG_TAG", "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == BillingResponse.OK;
    }

    /**
     * Query user's purchased items
     */
    public void queryPurchases() {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                // Subscription purchases are appended to the in-app result's list, so the combined
                // result carries the in-app response code. If the in-app query failed,
                // handlePurchasesResult drops the subscriptions too.
                final Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(SkuType.INAPP);
                if (areSubscriptionsSupported()) {
                    Purchase.PurchasesResult subscriptionResult = billingClient.queryPurchases(SkuType.SUBS);
                    if (subscriptionResult.getResponseCode() == BillingClient.BillingResponse.OK) {
                        purchasesResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                    } else {
                        Logger.error("LOG_TAG", "Got an error response trying to query subscription purchases");
                    }
                } else if (purchasesResult.getResponseCode() == BillingClient.BillingResponse.OK) {
                    Logger.info("LOG_TAG", "Skipped subscription purchases query since they are not supported");
                } else {
                    Logger.warn("LOG_TAG", "queryPurchases() got an error response code: " + purchasesResult.getResponseCode());
                }
                handlePurchasesResult(purchasesResult);
            }
        });
    }

    /**
     * This function allows you to execute callback after the manager is connected
     *
     * @param executeOnSuccess this will be called when the manager is connected to Google
     */
    public void connectAndRun(final Runnable executeOnSuccess) {
        startConnection(executeOnSuccess, false);
    }

    /**
     * Runs the task once connected but never reports connection failures to the listener.
     */
    private void runWhenConnected(Runnable executeOnSuccess) {
        runIfConnected(executeOnSuccess, false);
    }

    /**
     * @param executeOnConnected will be executed if connection to Google is set up successfully
     * @param showErrorMessage determine if the listener is told when connection to Google failed
     */
    private void runIfConnected(Runnable executeOnConnected, boolean showErrorMessage) {
        // After destroy nothing runs and no new connection is attempted.
        if (destroyed) return;
        // connected is cleared by onBillingServiceDisconnected, so after the service drops, the
        // next call starts a new connection first.
        if ( connected ) {
            executeOnConnected.run();
        } else {
            startConnection(executeOnConnected, showErrorMessage);
        }
    }

    /**
     * Start connection to Google Play Billing API and run callback if connection success
     * @param onReady callback to run when the system is ready. Called if ONLY success
     * @param showErrorMessage this value determines if the listener is told that set up failed
     */
    private void startConnection(final Runnable onReady, final boolean showErrorMessage) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                Logger.debug("LOG_TAG", "Setup finished. Response code: " + responseCode);
                // A setup result that arrives after destroy is ignored, so neither the listener
                // nor onReady is called on a destroyed manager.
                if ( !destroyed ) {
                    if (responseCode == BillingResponse.OK) {
                        // Set before onReady runs, so calls made inside the callback run directly
                        // instead of opening another connection.
                        connected = true;
                        // onReady is dropped on failure; it is not queued for a later retry.
                        if (onReady != null) onReady.run();
                    } else {
                        if ( showErrorMessage && listener != null ) listener.onSetupFailed();
                    }
                    // Stored after the callbacks run, and stays SERVICE_DISCONNECTED until the
                    // first setup result arrives.
                    BillingClientManager.this.responseCode = responseCode;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only marks the state. A new connection is made on the next runIfConnected call.
                connected = false;
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Purchase and setup callbacks. setListener may replace the listener and destroy clears it, so
     * every call site checks for null.
     */
    public interface Listener {
        void onPurchasesReceived(List<Purchase> purchases, boolean fromUpdate);
        void onPurchaseFailed(String reason, boolean showMessage, boolean finish);
        void onConsumeFinished(String token, int responseCode);
        void onSetupSuccess();
        void onSetupFailed();
    }
}
