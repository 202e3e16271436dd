/*
 * Loads the billing screen's products and passes billing events on to its view. queryProducts
 * shows cached items, fetches the product list on an io thread and hands it to the view.
 * setSkuList splits a product list into in-app and subscription SKUs and queries the billing
 * client for both. Each query callback fills its own list and sets its own flag, and
 * publishIfReady merges the two lists only once both flags are set. The paymentManager,
 * billingClient, userManager and compositeDisposable fields are not declared here and come from
 * PurchasePresenter.
 */
package com.braviza.vpn.android.pro.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.braviza.vpn.android.pro.VPNApplication;
import com.braviza.vpn.android.pro.billing.purchase.PurchasePresenter;
import com.braviza.vpn.android.pro.common.util.ListUtils;
import com.braviza.vpn.android.pro.common.util.Logger;
import com.braviza.vpn.android.pro.data.billing.BillingClientManager;
import com.braviza.vpn.android.pro.data.billing.BillingRepository;
import com.braviza.vpn.android.pro.data.billing.model.BillingItem;
import com.braviza.vpn.android.pro.data.billing.model.Product;
import com.braviza.vpn.android.pro.data.billing.model.ProductModel;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStore;
import com.braviza.vpn.android.pro.service.PangolinService;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BillingPresenter extends PurchasePresenter implements BillingContract.Presenter, BillingClientManager.Listener {

    private BillingContract.View view;
    /**
     * Merged result handed to the view: subscription items first, then in-app items. It is rebuilt
     * on each publish and on the offline fallback in setSkuList.
     */
    private List<BillingItem> products = new ArrayList<>();
    private List<BillingItem> inAppProducts = new ArrayList<>();
    private List<BillingItem> subsProducts = new ArrayList<>();
    /**
     * Each flag is set by its own query callback on success and is never cleared afterwards. Once
     * both are true, every later successful response publishes straight away.
     */
    private boolean inAppLoaded;
    private boolean subsLoaded;

    public BillingPresenter(UserInfoStore userInfoStore, BillingRepository billingRepository, BillingContract.View view) {
        // The view must be an Activity or this cast throws. setPresenter runs before the
        // constructor returns, so the view can use the presenter right after creating it.
        super(userInfoStore, billingRepository, (Activity) view);
        this.view = view;
        this.view.setPresenter(this);

    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void setSkuList(List<Product> productList) {
        // Cleared first so the offline branch below does not append to an earlier result. The
        // query branch clears it again in publishIfReady.
        products.clear();
        List<String> inAppSkuList = new ArrayList<>();
        List<String> subsSkuList = new ArrayList<>();


        // Split by isSubscribe. For example, product A with isSubscribe true and product B with it
        // false give subsSkuList [A] and inAppSkuList [B].
        for (Product product : productList) {
            if (product.isSubscribe()) {
                // sub
                subsSkuList.add(product.getSku());
            } else {
                // inapp
                inAppSkuList.add(product.getSku());
            }


        }

        // This SKU joins the in-app query even when productList lacks it. Item building below
        // matches only SKUs from productList, so its details can still reach storePrices but yield
        // no item unless productList lists it.
        inAppSkuList.add("com.braviza.vpn.android.pro.1_12months");

        // Both queries start together and their callbacks may arrive in either order;
        // publishIfReady waits for both before showing anything.
        if (billingClient.isConnected()) {
            queryInAppProducts(productList, inAppSkuList);
            querySubscriptions(productList, subsSkuList);
        } else {
            // billing client not connected: use the product list as received
            Logger.log("LOG_TAG", "----- product read net ");
            // Offline fallback: items are built by paymentManager.toBillingItems from productList
            // alone, then saved, then shown.
            products.addAll(paymentManager.toBillingItems(productList));
            paymentManager.saveProducts(products);
            view.showProducts(products);
        }

    }

    @Override
    public boolean hasPremium() {
        return userManager.isPremium();
    }

    private void querySubscriptions(final List<Product> productList, List<String> skuList) {

        Logger.log("LOG_TAG", "" + skuList);

        // Store details are matched back to productList by SKU. Use time comes from getDay, and
        // the price is the store's own price string.
        billingClient.querySkuDetails("subs", skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                // Any other code goes to onQueryFailed, and subsLoaded stays unchanged.
                if (responseCode == BillingResponse.OK) {
                    Logger.log("LOG_TAG", "query subs response  " + skuDetailsList.size());

                    // When view is null the response is dropped and subsLoaded stays false.
                    if (view != null) {
                        subsProducts.clear();
                        // The nested match keeps productList order, and a SKU listed twice in
                        // productList yields two items.
                        for (Product product : productList) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                if (product.getSku().equals(skuDetails.getSku())) {
                                    BillingItem item = new BillingItem();
                                    item.setSku(skuDetails.getSku());
                                    item.setUseTime(product.getDay());
                                    // The discount is scaled by 100 and truncated: 0.5 becomes 50,
                                    // and 0.257 becomes 25.
                                    item.setDiscount((int) (product.getDiscount() * 100.0F));
                                    item.setPrice(skuDetails.getPrice());
                                    item.setSubscription(true);
                                    subsProducts.add(item);
                                }
                            }

                        }
                        subsLoaded = true;
                        publishIfReady();
                    }

                } else {
                    onQueryFailed();
                }
            }
        });
    }

    private void queryInAppProducts(final List<Product> productList, List<String> skuList) {

        billingClient.querySkuDetails("inapp", skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                if (responseCode == BillingResponse.OK) {
                    Logger.log("LOG_TAG", "onSkuDetailsResponse " + skuDetailsList.size());
                    if (view != null) {
                        inAppProducts.clear();
                        // Prices are stored before items are built, so getUnitPrice below can find
                        // a price saved from this same response.
                        storePrices(skuDetailsList);

                        for (Product product : productList) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                // SKUs accepted by isYearlySku are skipped here and only feed
                                // storePrices. Use time comes from getMonth, not from getDay as it
                                // does for subscriptions.
                                if (!paymentManager.isYearlySku(skuDetails.getSku()) && product.getSku().equals(skuDetails.getSku())) {

                                    BillingItem item = new BillingItem();
                                    item.setSku(skuDetails.getSku());
                                    item.setUseTime(product.getMonth());
                                    item.setDiscount((int) (product.getDiscount() * 100.0F));
                                    item.setPrice(paymentManager.getUnitPrice(skuDetails.getSku()));
                                    inAppProducts.add(item);
                                }
                            }

                        }

                        inAppLoaded = true;
                        publishIfReady();
                    }

                } else {
                    onQueryFailed();
                }
            }
        });
    }

    /**
     * Runs after each successful query callback and does nothing until both flags are true.
     * Example: if the in-app response arrives first, it sets inAppLoaded and returns here without
     * effect; the subscription callback then sets subsLoaded and the merge proceeds.
     */
    private void publishIfReady() {
        if (inAppLoaded && subsLoaded) {
            Logger.log("LOG_TAG", "product sub query ok");
            products.clear();

            if (!subsProducts.isEmpty()) {
                products.addAll(subsProducts);
            }

            if (!inAppProducts.isEmpty()) {
                products.addAll(inAppProducts);
            }

            // The merged list is saved even when it is empty. An empty result goes to onNoProducts
            // instead of the view.
            paymentManager.saveProducts(products);
            if (!products.isEmpty()) {
                view.showProducts(products);
            } else {
                onNoProducts();
            }
        }
    }

    /**
     * A load error reaches the view only when paymentManager reports an empty cache; otherwise the
     * failure produces no callback.
     */
    private void onQueryFailed() {
        if (view != null) {
            if (paymentManager.isCacheEmpty()) {
                view.onLoadError();
            }
        }
    }

    /**
     * Uses the same cache rule as onQueryFailed, but reports an empty result instead of an error.
     */
    private void onNoProducts() {
        if (view != null) {
            if (paymentManager.isCacheEmpty()) {
                view.onLoadEmpty();
            }
        }
    }

    @Override
    public void onSetupSuccess() {
        Logger.log("LOG_TAG", "billing onBillingClientSetupFinished");
        // Existing purchases are queried once the billing client reports a successful setup.
        billingClient.queryPurchases();
    }

    @Override
    public void onConsumeFinished(String sku, int responseCode) {
        Logger.log("LOG_TAG", "billing consume finished code " + responseCode);
    }

    @Override
    public void onPurchaseFailed(String sku, boolean error, boolean success) {
        // Only the error flag decides whether the view hears of the failure; the success argument
        // is not read.
        if (view != null && error) {
            Logger.log("LOG_TAG", "billing onPurchasesError " + sku);
            view.onPurchaseFailed();
        }
    }

    @Override
    public void onSetupFailed() {
        if (view != null) {
            // A setup failure reaches the view as a cancelled purchase.
            view.onPurchaseCanceled();
        }
    }

    @Override
    public void onVerifyResult(boolean success) {
        if (view != null) {
            view.onPurchaseResult(success);
        }
    }

    @Override
    public void queryProducts() {
        // Cached items are shown before the network request so the screen fills at once. The same
        // list later decides whether network results are shown directly.
        final List<BillingItem> cachedProducts = paymentManager.getCachedProducts();
        if (view != null) {
            view.showProducts(cachedProducts);
        }
        // The query runs on an io thread and delivers on the main thread, so the callbacks below
        // may touch the view.
        Subscription subscription = paymentManager
                .queryProducts(userManager.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProductModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        onQueryFailed();
                    }

                    @Override
                    public void onNext(ProductModel model) {

                        Logger.log("LOG_TAG", "billing product success ");
                        if (model != null && !ListUtils.isEmpty(model.getProducts())) {
                            if (view != null) {
                                // Raw products always go to showSkuDetails. Items built from them
                                // go to showProducts only when the cache was empty at the start of
                                // this call.
                                view.showSkuDetails(model.getProducts());
                            }
                            if (ListUtils.isEmpty(cachedProducts)) {
                                // nothing cached yet: show the network products at once
                                Logger.log("LOG_TAG", "show net first ");
                                view.showProducts(paymentManager.toBillingItems(model.getProducts()));
                            }

                        }
                    }
                });

        // Kept in the inherited compositeDisposable along with the presenter's other
        // subscriptions.
        compositeDisposable.add(subscription);
    }

    @Override
    public boolean isTrialAvailable() {
        return userManager.isUserIdMissing();
    }

    @Override
    public void restartService() {
        PangolinService.requestServer(VPNApplication.getInstance());
    }

    @Override
    public int getSubscriptionType() {
        return userManager.getRemainingDays();
    }

    @Override
    public boolean isTrialEnabled() {
        return userManager.isExpiringSoon();
    }

    @Override
    public boolean isLicenseValid() {
        return userManager.hasPendingRenewal();
    }

    /**
     * Saves the store price of each SKU that isYearlySku accepts, plus the one-month SKU, and
     * ignores every other SKU. In this code it is called only from the in-app query callback,
     * before items are built.
     */
    public void storePrices(List<SkuDetails> skuDetailsList) {
        for (SkuDetails skuDetails : skuDetailsList) {
            if (paymentManager.isYearlySku(skuDetails.getSku()) || "com.braviza.vpn.android.pro.1month".equals(skuDetails.getSku())) {
                // unit price
                paymentManager.saveUnitPrice(skuDetails.getSku(), skuDetails.getPrice());
            }
        }
    }
}
