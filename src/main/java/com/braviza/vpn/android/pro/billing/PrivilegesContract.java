/*
 * Declares the view and presenter roles of the privileges screen. The presenter adds trial,
 * subscription and purchase-state queries to PurchaseContract.Presenter, and the view receives
 * product lists and purchase outcomes.
 */
package com.braviza.vpn.android.pro.billing;

import com.braviza.vpn.android.pro.base.ConfirmCallback;
import com.braviza.vpn.android.pro.base.ResultCallback;
import com.braviza.vpn.android.pro.billing.purchase.PurchaseContract;
import com.braviza.vpn.android.pro.data.billing.model.BillingItem;

import java.util.List;

public interface PrivilegesContract {
    /**
     * Implemented by PrivilegesActivity, which receives its presenter through setPresenter.
     */
    interface View extends ResultCallback<Presenter> {
        void showProducts(List<BillingItem> productList);

        void onPurchaseResult(boolean success);

        /**
         * PrivilegesActivity offers a retry when shouldRetry is true and reads success only when
         * it is false.
         */
        void onSubscriptionStatus(boolean success, boolean shouldRetry);

        void onInitFailed();
    }

    interface Presenter extends ConfirmCallback, PurchaseContract.Presenter {
        boolean isFreeTrial();

        void startFreeTrial();

        boolean isReady();

        boolean isSubscribable();

        boolean isPurchased();

        void subscribe();
    }
}
