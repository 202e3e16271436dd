package com.braviza.vpn.android.pro.data.billing;

import com.braviza.vpn.android.pro.data.billing.model.BillingItem;
import com.braviza.vpn.android.pro.data.billing.model.OrderVerifyModel;
import com.braviza.vpn.android.pro.data.billing.model.Product;
import com.braviza.vpn.android.pro.data.billing.model.ProductModel;

import rx.Observable;

import java.util.List;

/**
 * Billing data source. Server verification calls return Observable streams, while the product
 * cache, unit prices and the cancel-dialog flag are kept on the device.
 */
public interface BillingRepository {
    Observable<OrderVerifyModel> verifyOrder(String purchaseData, String signature, int userId);
    Observable<ProductModel> queryProducts(int userId);
    void saveProducts(List<BillingItem> productList);
    /**
     * True only for the one trial sku that getTrialSku returns.
     */
    boolean isTrialSku(String sku);
    List<BillingItem> getCachedProducts();
    boolean isCacheEmpty();
    List<BillingItem> toBillingItems(List<Product> productList);
    String getTrialSku();
    void removeNonSubscriptions();
    boolean isYearlySku(String sku);
    Observable<OrderVerifyModel> verifySubscription(String purchaseToken, String sku, int userId);
    void saveUnitPrice(String sku, String price);
    String getUnitPrice(String sku);
    boolean shouldShowCancelDialog();
    void disableCancelDialog();
}
