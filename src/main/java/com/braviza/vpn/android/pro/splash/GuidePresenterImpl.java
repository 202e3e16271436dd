/*
 * Connects PurchasePresenter's billing flow to the guide view. The constructor passes the user
 * store, billing repository and activity to the parent, then registers itself with the view.
 * Billing callbacks turn into view calls: a verify result becomes onPurchaseResult, a setup
 * failure becomes onInitFailure, and a purchase failure becomes onPayFailure. launchSubscription
 * buys the trial SKU. isUserIdMissing and requestServer pass through to the user store and
 * PangolinService.
 */
package com.braviza.vpn.android.pro.splash;

import android.app.Activity;

import com.braviza.vpn.android.pro.VPNApplication;
import com.braviza.vpn.android.pro.billing.purchase.PurchasePresenter;
import com.braviza.vpn.android.pro.data.billing.BillingRepository;
import com.braviza.vpn.android.pro.data.guide.GuideState;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStore;
import com.braviza.vpn.android.pro.service.PangolinService;

/**
 * Guide presenter that forwards billing callbacks from PurchasePresenter to the view.
 */
public class GuidePresenterImpl extends PurchasePresenter implements GuideContract.GuidePresenter {


    private GuideState guideState;
    private UserInfoStore userManager;
    private GuideContract.GuideView view;


    public GuidePresenterImpl(GuideState guideState, UserInfoStore userManager, BillingRepository paymentManager, GuideContract.GuideView view, Activity activity) {
        super(userManager, paymentManager, activity);
        this.guideState = guideState;
        this.userManager = userManager;
        this.view = view;
        // The view holds the presenter from here on, which is why SplashActivity can create this
        // object without keeping it.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void destroy() {
        // All teardown belongs to PurchasePresenter; this class adds none.
        super.destroy();
    }


    @Override
    public void onVerifyResult(boolean returnSuccess) {
        // Every callback checks view for null before calling it.
        if (view != null) {
            view.onPurchaseResult(returnSuccess);
        }
    }

    @Override
    public void onSetupSuccess() {
    }

    @Override
    public void onPurchaseFailed(String sku, boolean isCanceld, boolean developorMessage) {
        // onPayFailure is called only when isCanceld is true; sku and developorMessage are not
        // read.
        if (view != null && isCanceld) {
            view.onPayFailure();
        }
    }

    @Override
    public void onSetupFailed() {
        if (view != null) {
            view.onInitFailure();
        }
    }

    @Override
    public void launchSubscription() {
        // "subs" is the Google Play Billing type for subscriptions. paymentManager is inherited
        // from PurchasePresenter.
        launchPurchase(paymentManager.getTrialSku(), "subs");
    }

    @Override
    public boolean isUserIdMissing(){
        return userManager.isUserIdMissing();
    }

    @Override
    public void requestServer() {
        // The application instance is passed instead of the activity.
        PangolinService.requestServer(VPNApplication.getInstance());
    }
}
