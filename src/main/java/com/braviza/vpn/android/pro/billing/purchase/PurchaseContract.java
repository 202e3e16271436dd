/*
 * Holds the presenter interface that every purchase screen's presenter implements, including
 * PurchasePresenter.
 */
package com.braviza.vpn.android.pro.billing.purchase;

import com.braviza.vpn.android.pro.base.ConfirmCallback;

public class PurchaseContract {

    /**
     * What a presenter that buys offers its screen, besides the ConfirmCallback start and destroy.
     */
    public interface Presenter extends ConfirmCallback {

        /**
         * billingType is the store product type; callers in this code pass "subs".
         */
        void launchPurchase(String sku, String billingType);

        void disableCancelDialog();

        void onVerifyResult(boolean verifySuccess);

        boolean shouldShowCancelDialog();
    }
}
