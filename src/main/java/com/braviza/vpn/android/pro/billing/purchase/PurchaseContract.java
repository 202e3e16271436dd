package com.braviza.vpn.android.pro.billing.purchase;

import com.braviza.vpn.android.pro.base.ConfirmCallback;

public class BillingContract {

    /**
     * Operations the purchase screen exposes; it also receives the ConfirmCallback accept and
     * reject events.
     */
    public interface BillingView extends ConfirmCallback {

        void launchPurchase(String sku, String billingType);

        void disableCancelDialog();

        void onVerifyResult(boolean verifySuccess);

        boolean isBillingReady();
    }
}
