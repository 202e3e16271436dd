package com.braviza.vpn.android.pro.billing.purchase;

import com.braviza.vpn.android.pro.base.ConfirmCallback;

public class PurchaseContract {

    /**
     * Operations the purchase screen exposes; it also receives the ConfirmCallback accept and
     * reject events.
     */
    public interface Presenter extends ConfirmCallback {

        void launchPurchase(String sku, String billingType);

        void disableCancelDialog();

        void onVerifyResult(boolean verifySuccess);

        boolean shouldShowCancelDialog();
    }
}
