package com.braviza.vpn.android.pro.splash;

import com.braviza.vpn.android.pro.base.ConfirmCallback;
import com.braviza.vpn.android.pro.base.ResultCallback;

public interface GuideContract {

    /**
     * start and destroy come from ConfirmCallback. The view checks isUserIdMissing before
     * calling launchSubscription.
     */
    interface GuidePresenter extends ConfirmCallback {

        void launchSubscription();

        boolean isUserIdMissing();

        void requestServer();
    }

    /**
     * The view receives its presenter through setPresenter.
     */
    interface GuideView extends ResultCallback<GuidePresenter> {


        void onPurchaseResult(boolean returnSuccess);

        void onInitFailure();

        void onPayFailure();
    }
}
