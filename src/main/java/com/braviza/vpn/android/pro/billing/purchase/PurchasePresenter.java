/*
 * Abstract base for purchase screens. Purchases arrive in onPurchasesReceived and are sent to
 * verifyOrder or verifySubscription according to their SKU. Each server check runs on an io thread
 * and delivers its result on the main thread. A successful check updates the cached UserInfo,
 * removes non-subscription products and calls onVerifyResult, which subclasses must implement.
 * Every Rx request is added to compositeDisposable, which destroy clears before shutting down the
 * billing client.
 */
package com.braviza.vpn.android.pro.billing.purchase;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.braviza.vpn.android.pro.common.util.Logger;
import com.braviza.vpn.android.pro.common.util.RxUtils;
import com.braviza.vpn.android.pro.data.billing.BillingClientManager;
import com.braviza.vpn.android.pro.data.billing.BillingRepository;
import com.braviza.vpn.android.pro.data.billing.model.OrderVerifyModel;
import com.braviza.vpn.android.pro.data.billing.model.OrderVerify;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStore;
import com.braviza.vpn.android.pro.data.user.model.UserInfo;
import com.braviza.vpn.android.pro.data.user.model.UserInfoModel;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import java.util.List;

/**
 * Base presenter for purchase screens: starts purchases through its own BillingClientManager and
 * hands returned purchases to paymentManager for verification before updating the stored user.
 */
public abstract class PurchasePresenter implements PurchaseContract.Presenter, BillingClientManager.Listener {

    /**
     * The activity builds the client manager and acts as a guard in onPurchasesReceived; purchases
     * are ignored while it is null.
     */
    private Activity activity;

    protected BillingRepository paymentManager;

    protected UserInfoStore userManager;

    protected BillingClientManager billingClient;

    /**
     * Shared with subclasses: PrivilegesPresenter adds its backend query here so that destroy
     * cancels it too.
     */
    protected CompositeSubscription compositeDisposable;

    /**
     * Each route keeps its own handle, so a new order check never cancels a pending subscription
     * check.
     */
    private Subscription orderDisposable;

    private Subscription subscribeDisposable;

    /**
     * Subclasses supply onVerifyResult and the remaining Listener callbacks, such as
     * onPurchaseFailed and onSetupFailed.
     */
    public PurchasePresenter(UserInfoStore userManager, BillingRepository paymentManager, Activity activity) {
        this.activity = activity;
        this.userManager = userManager;
        this.paymentManager = paymentManager;
        // The client manager is created here with this presenter as its Listener, so billing
        // results arrive back in this class.
        this.billingClient = new BillingClientManager(activity, this);
        this.compositeDisposable = new CompositeSubscription();
    }

    @Override
    public void launchPurchase(String sku, String billingType) {
        // The outcome arrives later through the Listener callbacks; this call returns nothing.
        billingClient.launchPurchaseFlow(sku, billingType);
    }

    @Override
    public boolean shouldShowCancelDialog() {
        return paymentManager.shouldShowCancelDialog();
    }

    @Override
    public void disableCancelDialog() {
        paymentManager.disableCancelDialog();
    }

    @Override
    public void onPurchasesReceived(List<Purchase> list, boolean verifySuccess) {
        // Verification sends the stored user id, so purchases are skipped without it, and also
        // when the activity is null or the list is null or empty.
        if (activity != null && !userManager.isUserIdMissing() && list != null && !list.isEmpty()) {
            for (Purchase data : list) {
                verifyPurchase(data, verifySuccess);
            }
        }
    }

    private void verifyPurchase(Purchase record, boolean verifySuccess) {
        Logger.log("LOG_TAG", "verifyAndConsumeOrder------------------------------------ ");

        // Trial SKUs go the subscription route and are never consumed; all other SKUs go the order
        // route and are consumed after a successful check.
        if (paymentManager.isTrialSku(record.getSku())) {
            Logger.log("LOG_TAG", " json  " + record.getOriginalJson() + "    signature   " + record.getSignature());
            verifySubscription(record, verifySuccess);
        } else {
            verifyOrder(record, verifySuccess);
        }
    }

    /**
     * 验证订单，成功后更新用户信息并消耗商品。
     */
    private void verifyOrder(Purchase record, boolean verifySuccess) {
        Logger.log("LOG_TAG", " main start verifyOrder  sku " + record.getSku());
        // Any pending order verification is disposed first, so at most one is in flight; in a
        // batch, a later order replaces an earlier one still waiting.
        RxUtils.dispose(orderDisposable);
        // The server gets the raw purchase JSON, its signature and the stored user id.
        orderDisposable = paymentManager.verifyOrder(record.getOriginalJson(), record.getSignature(), userManager.getUserId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<OrderVerifyModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure nothing is saved or consumed, and onPurchaseFailed receives the
                        // caller's verifySuccess flag.
                        onPurchaseFailed("main check order error " + e.getMessage(), verifySuccess, false);
                    }

                    @Override
                    public void onNext(OrderVerifyModel result) {
                        Logger.log("LOG_TAG", " main verifyOrder  success  sku " + record.getSku());
                        // The cached user may be null; the check below covers that case.
                        UserInfo user = userManager.getUserInfo();
                        OrderVerify data = result.getData();
                        // VIP fields are copied only when a cached user exists; removal,
                        // consumption and the result callback run either way.
                        if (user != null) {
                            // Three fields are copied; the remaining seconds are taken from
                            // getVipExpireTime.
                            user.setVipStatus(data.getIsVip());
                            user.setVipEndTime(data.getVipEndTime());
                            user.setRemainingSeconds(data.getVipExpireTime());

                            // The modified user is wrapped in a new model because saveUserInfo
                            // accepts a UserInfoModel.
                            UserInfoModel updateModel = new UserInfoModel();
                            updateModel.setData(user);
                            userManager.saveUserInfo(updateModel);
                        }
                        // Non-subscription products are removed after every successful order
                        // check, whether or not a cached user existed.
                        paymentManager.removeNonSubscriptions();
                        // Consumption waits for a successful server check, so a failed check
                        // leaves the purchase token unconsumed.
                        billingClient.consumePurchase(record.getPurchaseToken());
                        // The flag passed in is forwarded; nothing from the server response
                        // affects it.
                        onVerifyResult(verifySuccess);
                    }
                });
        // Adding the request to the composite lets destroy cancel a check that is still pending.
        compositeDisposable.add(orderDisposable);
    }

    /**
     * Same flow as verifyOrder but through paymentManager.verifySubscription, with no consume step
     * because subscription purchases are not consumed.
     */
    private void verifySubscription(Purchase record, boolean verifySuccess) {
        Logger.log("LOG_TAG", "main start verifySubscribe  sku " + record.getSku());
        // Disposing first keeps at most one subscription check in flight.
        RxUtils.dispose(subscribeDisposable);
        subscribeDisposable = paymentManager.verifySubscription(record.getOriginalJson(), record.getSignature(), userManager.getUserId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<OrderVerifyModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // As in the order route, a failure passes verified as false and the
                        // caller's flag as subscribing.
                        onPurchaseFailed("main verifySubscribe error " + e.getMessage(), verifySuccess, false);
                    }

                    @Override
                    public void onNext(OrderVerifyModel result) {
                        Logger.log("LOG_TAG", " main verifySubscribe  success  sku " + record.getSku());
                        UserInfo user = userManager.getUserInfo();
                        OrderVerify data = result.getData();
                        if (user != null) {
                            user.setVipStatus(data.getIsVip());
                            user.setVipEndTime(data.getVipEndTime());
                            user.setRemainingSeconds(data.getVipExpireTime());

                            UserInfoModel updateModel = new UserInfoModel();
                            updateModel.setData(user);
                            userManager.saveUserInfo(updateModel);
                        }
                        // After a subscription check, non-subscription products are removed just
                        // as after an order check.
                        paymentManager.removeNonSubscriptions();
                        onVerifyResult(verifySuccess);
                    }
                });
        compositeDisposable.add(subscribeDisposable);
    }

    @Override
    public void destroy() {
        // clear unsubscribes every pending request so no callback runs against the view after this
        // point, and the composite stays usable.
        compositeDisposable.clear();
        // Destroying ends billing for this presenter; the client manager is created only in the
        // constructor, so it is not recreated here.
        billingClient.destroy();
    }

    @Override
    public void start() {
    }

    @Override
    public void onConsumeFinished(String msg, int code) {
    }
}
