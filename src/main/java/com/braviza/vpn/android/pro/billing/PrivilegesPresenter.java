/*
 * Backs the privileges screen. startFreeTrial shows cached items, then fetches backend products on
 * an io thread and handles them on the main thread. processProducts splits the products into
 * subscription and one-time SKUs and sends both store queries at once. Each store callback
 * rebuilds its own list and sets its loaded flag, and publishIfReady merges the two lists and
 * shows them only when both flags are true. Purchase verification comes from PurchasePresenter,
 * and this class only relays the results and billing status to the view.
 */
package com.braviza.vpn.android.pro.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.braviza.vpn.android.pro.billing.purchase.PurchasePresenter;
import com.braviza.vpn.android.pro.common.util.ListUtils;
import com.braviza.vpn.android.pro.common.util.Logger;
import com.braviza.vpn.android.pro.data.billing.BillingRepository;
import com.braviza.vpn.android.pro.data.billing.model.BillingItem;
import com.braviza.vpn.android.pro.data.billing.model.Product;
import com.braviza.vpn.android.pro.data.billing.model.ProductModel;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStore;
import com.braviza.vpn.android.pro.data.user.model.UserInfo;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads backend billing items, fills in their prices from Play Billing and pushes the merged list
 * to the view. It also relays purchase and verification results to the view.
 */
public class PrivilegesPresenter extends PurchasePresenter implements PrivilegesContract.Presenter {
    /**
     * This is the same store the parent holds as userManager; here it supplies the user id and the
     * membership flags.
     */
    private UserInfoStore settings;
    private PrivilegesContract.View view;

    /**
     * The merged list that is saved and shown; processProducts clears it and publishIfReady clears
     * it again before refilling.
     */
    private List<BillingItem> products = new ArrayList<>();

    /**
     * Each per-type list is cleared at the start of its own callback, so repeated store answers
     * replace items instead of piling up duplicates.
     */
    private List<BillingItem> inAppProducts = new ArrayList<>();
    private List<BillingItem> subsProducts = new ArrayList<>();
    /**
     * These flags are the only link between the two independent store callbacks; they decide when
     * publishIfReady may merge.
     */
    private boolean inAppLoaded;
    private boolean subsLoaded;

    public PrivilegesPresenter(UserInfoStore settings,
                             BillingRepository billingRepository,
                             PrivilegesContract.View view) {
        // The view is cast to Activity, so it must be one, or construction fails with
        // ClassCastException.
        super(settings, billingRepository, (Activity) view);
        this.settings = settings;
        this.view = view;
        // The view is handed this presenter during construction, so it can call back as soon as
        // the constructor returns.
        this.view.setPresenter(this);
    }

    @Override
    public void startFreeTrial() {
        // Cached items are shown at once so the screen is not empty while the backend request
        // runs.
        final List<BillingItem> cachedProducts = paymentManager.getCachedProducts();

        // If there is no view or no cache, nothing is shown until the backend answers.
        if (view != null && !ListUtils.isEmpty(cachedProducts)) {
            //直接获取当前的价格
            view.showProducts(cachedProducts);
        }

        // 请求后台配置的计费项
        Subscription disposable = paymentManager.queryProducts(settings.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProductModel>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        // A failed backend request calls onQueryFailed, which has an empty body
                        // here, so any cached items stay on screen.
                        onQueryFailed();
                    }

                    @Override
                    public void onNext(ProductModel productModel) {

                        Logger.info("LOG_TAG", "billing product success ");
                        // A null model or an empty product list is ignored, and whatever the cache
                        // showed stays as it is.
                        if (productModel != null
                                && !ListUtils.isEmpty(productModel.getProducts())) {
                            // Store pricing runs whether or not cached items were shown, so
                            // publishIfReady later replaces the list on screen with store prices.
                            processProducts(productModel.getProducts());

                            //直接获取的没有值，需要显示网络获取到的
                            if (ListUtils.isEmpty(cachedProducts)) {
                                Logger.info("LOG_TAG", "show net first ");
                                // With no cache, the backend items appear at once through
                                // toBillingItems, without store prices, until publishIfReady
                                // replaces them.
                                view.showProducts(paymentManager.toBillingItems(productModel.getProducts()));
                            }
                        }
                    }
                });

        // Registering the request lets destroy clear it, so a late backend answer no longer
        // reaches the view.
        compositeDisposable.add(disposable);
    }

    /**
     * Splits backend products by their subscription flag, then queries the store for each group.
     * Store results reach the view only after both callbacks have succeeded.
     */
    public void processProducts(List<Product> tempProducts) {
        //商品SKU分为两部分：订阅商品和一次性商品
        products.clear();

        // Example: backend products A (subscribe) and B (not) give subscription SKUs [A] and
        // in-app SKUs [B] plus the extra SKU added below.
        List<String> inAppProductSkus = new ArrayList<>();
        List<String> subsProductSkus = new ArrayList<>();

        for (Product billingItem : tempProducts) {
            if (billingItem.isSubscribe()) {
                subsProductSkus.add(billingItem.getSku());
            } else {
                inAppProductSkus.add(billingItem.getSku());
            }
        }
        //额外加入一次性商品
        inAppProductSkus.add("com.braviza.vpn.android.pro.1_12months");

        // With no connection, the backend prices are saved as they are and nothing is sent to the
        // view from here.
        if (billingClient.isConnected()) {
            // Both queries are sent one after the other without waiting, and their answers can
            // come back in either order; the loaded flags handle that.
            queryInAppProducts(tempProducts, inAppProductSkus);
            querySubscriptions(tempProducts, subsProductSkus);
        } else {
            // products was cleared above, so the saved list holds exactly the items from this
            // backend response.
            products.addAll(paymentManager.toBillingItems(tempProducts));
            paymentManager.saveProducts(products);
        }
    }

    private void querySubscriptions(final List<Product> tempProducts,
                                    List<String> productSkuList) {
        Logger.info("LOG_TAG", "" + productSkuList);
        billingClient.querySkuDetails("subs",
                productSkuList,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        // On a non-OK code, onQueryFailed runs and subsLoaded is left unchanged.
                        if (responseCode == BillingResponse.OK) {
                            Logger.info("LOG_TAG", "query subs response  " + skuDetailsList.size());
                            // With no view, the answer is dropped: subsProducts is not rebuilt and
                            // the flag is not set.
                            if (view != null) {
                                subsProducts.clear();

                                // The outer loop runs over backend products, so the backend order
                                // is kept. A product matching several store entries yields one
                                // item for each.
                                for (Product product : tempProducts) {
                                    for (SkuDetails sku : skuDetailsList) {
                                        if (product.getSku().equals(sku.getSku())) {
                                            BillingItem item = new BillingItem();
                                            item.setSku(sku.getSku());
                                            // Subscription items take their use time from getDay,
                                            // while in-app items take theirs from getMonth.
                                            item.setUseTime(product.getDay());
                                            // Turns a fraction into a whole percent, truncated by
                                            // the cast: 0.25 becomes 25.
                                            item.setDiscount((int)(product.getDiscount() * 100));
                                            // Subscription prices come straight from the store's
                                            // formatted price string for that SKU.
                                            item.setPrice(sku.getPrice());
                                            item.setSubscription(true);
                                            subsProducts.add(item);
                                        }
                                    }
                                }
                                // Set only on a success response with a view attached.
                                // publishIfReady waits for both flags.
                                subsLoaded = true;
                                publishIfReady();
                            }
                        } else {
                            onQueryFailed();
                        }
                    }
                });
    }

    private void queryInAppProducts(final List<Product> tempProducts, List<String> productSkuList) {
        billingClient.querySkuDetails("inapp",
                productSkuList,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        if (responseCode == BillingResponse.OK) {
                            if (view != null) {
                                // inAppProducts is rebuilt from scratch on every successful
                                // answer.
                                inAppProducts.clear();
                                // Must run before the loop, since getUnitPrice reads the prices
                                // saved here.
                                storePrices(skuDetailsList);
                                for (Product product : tempProducts) {
                                    for (SkuDetails sku : skuDetailsList) {
                                        // Yearly SKUs only feed the stored prices; they never
                                        // become list items.
                                        if (!paymentManager.isYearlySku(sku.getSku())) {
                                            // Only backend products whose SKU matches a store
                                            // entry become items; backend products the store did
                                            // not return are left out.
                                            if (product.getSku().equals(sku.getSku())) {
                                                BillingItem item = new BillingItem();
                                                item.setSku(sku.getSku());
                                                // In-app items take their use time in months, unlike
                                                // subscriptions.
                                                item.setUseTime(product.getMonth());
                                                item.setDiscount((int)(product.getDiscount() * 100));
                                                // storePrices saved prices only for yearly SKUs and
                                                // the one-month SKU, so for any other in-app SKU the
                                                // price is whatever getUnitPrice returns for a key
                                                // that was never saved.
                                                item.setPrice(paymentManager.getUnitPrice(sku.getSku()));
                                                inAppProducts.add(item);
                                            }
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
     * Example: subsProducts [S1] and inAppProducts [I1, I2] give products [S1, I1, I2], which is
     * saved and then shown.
     */
    private void publishIfReady() {
        if (inAppLoaded && subsLoaded) {
            products.clear();
            // Subscriptions go first, then in-app items. The renderer styles rows by their
            // distance from the end, so this order decides which rows get highlighted.
            if (!subsProducts.isEmpty()) {
                products.addAll(subsProducts);
            }
            if (!inAppProducts.isEmpty()) {
                products.addAll(inAppProducts);
            }
            // saveProducts is called even when both lists are empty.
            paymentManager.saveProducts(products);
            if (!products.isEmpty()) {
                view.showProducts(products);
            } else {
                // onNoProducts has an empty body, so an empty result leaves the current screen
                // unchanged.
                onNoProducts();
            }
        }
    }

    /**
     * Saves prices only for yearly SKUs and the one-month SKU, keyed by detail.getSku().
     */
    public void storePrices(List<SkuDetails> skuDetailsList) {
        // Example: for store details one-month, yearly and six-month, only the first two are
        // saved; the rest are skipped.
        for (SkuDetails detail : skuDetailsList) {
            if (paymentManager.isYearlySku(detail.getSku())
                    || "com.braviza.vpn.android.pro.1month".equals(detail.getSku())) {
                paymentManager.saveUnitPrice(detail.getSku(), detail.getPrice());
            }
        }
    }


    @Override
    public boolean isFreeTrial() {
        // The answer comes from the stored user's isLifetimeVip flag.
        UserInfo userInfo = settings.getUserInfo();
        // When no user info is stored, the user does not count as on a free trial.
        return userInfo == null ? false : userInfo.isLifetimeVip();
    }

    private void onQueryFailed() {
    }

    private void onNoProducts() {
    }

    @Override
    public boolean isReady() {
        // isReady maps to the store's verified flag, isSubscribable to its trial flag, and
        // isPurchased to its member flag.
        return settings.isVerified();
    }

    @Override
    public boolean isSubscribable() {
        return settings.isTrial();
    }

    @Override
    public boolean isPurchased() {
        return settings.isMember();
    }

    @Override
    public void subscribe() {
        // The purchase comes back through onPurchasesReceived in the parent, which sends it down
        // the subscription route because it is a trial SKU.
        launchPurchase(paymentManager.getTrialSku(), "subs");
    }

    @Override
    public void onVerifyResult(boolean success) {
        // The parent calls this after a server check succeeds; success is the flag the caller
        // passed in, not a value taken from the server.
        if (view != null) {
            view.onPurchaseResult(success);
        }
    }

    @Override
    public void onSetupSuccess() {

    }

    @Override
    public void onPurchaseFailed(String sku, boolean subscribing, boolean verified) {
        // Nothing reaches the view when both subscribing and verified are false.
        if (view != null && (subscribing || verified)) {
            view.onSubscriptionStatus(subscribing, verified);
        }
    }

    @Override
    public void onSetupFailed() {
        // A failed billing client setup reaches the view as an init failure.
        if (view != null) {
            view.onInitFailed();
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        // The parent's destroy clears all pending requests, including the backend query added in
        // startFreeTrial, and shuts down the billing client.
        super.destroy();
    }

}
