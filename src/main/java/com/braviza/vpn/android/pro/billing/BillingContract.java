/*
 * Declares the view and presenter roles of the billing screen. The presenter loads products and
 * purchase state, then pushes products, load errors and purchase outcomes back through the view's
 * callbacks.
 */
package com.braviza.vpn.android.pro.billing;

import com.braviza.vpn.android.pro.base.ConfirmCallback;
import com.braviza.vpn.android.pro.base.ResultCallback;
import com.braviza.vpn.android.pro.data.billing.model.BillingItem;
import com.braviza.vpn.android.pro.data.billing.model.Product;

import java.util.List;

public interface BillingContract {

    /**
     * Views receive their presenter through setPresenter, which BillingPresenter calls from its
     * constructor.
     */
    interface View extends ResultCallback<Presenter> {
        void showProducts(List<BillingItem> productList);

        void onPurchaseResult(boolean success);

        void showSkuDetails(List<Product> productList);

        void onLoadError();

        void onLoadEmpty();

        void onPurchaseFailed();

        void onPurchaseCanceled();
    }

    interface Presenter extends ConfirmCallback {
        boolean isTrialEnabled();

        void restartService();

        int getSubscriptionType();

        void queryProducts();

        /**
         * BillingPresenter answers this by querying store details for the listed SKUs, or by
         * showing the list as is when its billing client is not connected.
         */
        void setSkuList(List<Product> productList);

        boolean isLicenseValid();

        boolean hasPremium();

        boolean isTrialAvailable();

    }
}
