/*
 * Implements the billing data source by pairing server calls with on-device storage. Verification
 * and product queries build parameter maps and pass them to the shared ApiService, returning its
 * Observables unchanged. The product list is cached as Gson JSON under one preference key, which
 * saveProducts, getCachedProducts, isCacheEmpty and removeNonSubscriptions all read or write. Unit
 * prices live only in this instance's map, while the cancel-dialog flag is a stored preference.
 */
package com.braviza.vpn.android.pro.data.billing;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braviza.vpn.android.pro.common.network.ApiClient;
import com.braviza.vpn.android.pro.common.network.ApiService;
import com.braviza.vpn.android.pro.common.network.PurchaseParams;
import com.braviza.vpn.android.pro.common.network.UserParams;
import com.braviza.vpn.android.pro.common.util.PreferenceHelper;
import com.braviza.vpn.android.pro.data.billing.model.BillingItem;
import com.braviza.vpn.android.pro.data.billing.model.OrderVerifyModel;
import com.braviza.vpn.android.pro.data.billing.model.Product;
import com.braviza.vpn.android.pro.data.billing.model.ProductModel;

import rx.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingRepositoryImpl implements BillingRepository {
    private Context context;
    private ApiService billingApi;
    private PreferenceHelper prefs;
    private Gson gson;
    /**
     * Held in memory only, so prices saved here are not shared with other instances.
     */
    private Map<String, String> unitPrices = new HashMap<>();

    /**
     * Takes the API service and preference helper from their shared singletons; one Gson instance
     * serves every cache read and write.
     */
    public BillingRepositoryImpl(Context context){
        this.context = context;
        billingApi = ApiClient.getInstance().getService();
        prefs = PreferenceHelper.getInstance();
        gson = new Gson();
    }

    /**
     * Send purchase info to server to verify the order
     *
     * @param purchaseData purchase data
     * @param signature purchase signature
     * @param userId user's id that made this purchase
     * @return verification result from the server
     */
    @Override
    public Observable<OrderVerifyModel> verifyOrder(String purchaseData, String signature, int userId) {
        return billingApi.verifyOrder(new PurchaseParams()
                .setDataSignature(signature)
                .setPurchaseData(purchaseData)
                .setUserId(userId)
                .getMap());
    }

    @Override
    public Observable<ProductModel> queryProducts(int userId) {
        return billingApi.getProductList(new UserParams().setUserId(userId).getMap());
    }

    @Override
    public void saveProducts(List<BillingItem> productList) {
        // Null or empty input returns without writing, so an earlier cached list is kept rather
        // than cleared.
        if ( productList == null || productList.isEmpty() ) return;
        String data = gson.toJson(productList);
        prefs.putString("PREFS_KEY_PRODUCT_LIST", data);
    }

    @Override
    public List<BillingItem> getCachedProducts() {
        // An absent key reads back as the empty string, which maps to null rather than an empty
        // list.
        String data = prefs.getString("PREFS_KEY_PRODUCT_LIST","");
        if ( TextUtils.isEmpty(data) ) return null;
        else return gson.fromJson(data, new TypeToken<List<BillingItem>>() {}.getType() );
    }

    @Override
    public boolean isTrialSku(String sku) {
        // Matches only the exact string getTrialSku returns; a null sku yields false.
        return "com.braviza.vpn.android.pro.subscribe7days".equals(sku);
    }

    @Override
    public boolean isCacheEmpty() {
        List<BillingItem> billingItems = getCachedProducts();
        // Treats both a missing cache and a stored empty list as empty.
        return billingItems == null || billingItems.isEmpty();
    }

    @Override
    public List<BillingItem> toBillingItems(List<Product> productList) {
        List<BillingItem> billingItems = new ArrayList<>();
        for ( Product product : productList ){
            BillingItem billingItem = new BillingItem();
            billingItem.setSku(product.getSku());
            // Subscriptions measure duration in days and other products in months, so the unit of
            // useTime depends on the subscription flag.
            billingItem.setUseTime(product.isSubscribe() ? product.getDay() : product.getMonth());
            // The fractional discount becomes a whole percentage, truncated toward zero: 0.25
            // becomes 25.
            billingItem.setDiscount((int)(product.getDiscount() * 100));
            billingItem.setPrice(product.getFormattedPrice());
            billingItem.setSubscription(product.isSubscribe());
            billingItems.add(billingItem);
        }
        return billingItems;
    }

    @Override
    public String getTrialSku() {
        return "com.braviza.vpn.android.pro.subscribe7days";
    }

    @Override
    public void removeNonSubscriptions() {
        // The loops below take every item flagged as a subscription out of the cached list and
        // keep the others.
        List<BillingItem> items = getCachedProducts();
        List<BillingItem> subscriptions = new ArrayList<>();
        for ( BillingItem item : items )
            if ( item.isSubscription() ) subscriptions.add(item);

        for ( BillingItem sub : subscriptions ) {
            // Removal uses the identity equality BillingItem inherits, which finds each item
            // because it came from this same list.
            if ( items.contains(sub) ) items.remove(sub);
        }

        // If nothing remains, saveProducts writes nothing and the previous list stays cached.
        saveProducts(items);
    }

    /**
     * Send subscription purchase to server for verification
     *
     * @param purchaseData purchase data
     * @param signature purchase signature
     * @param userId current user's id
     * @return verification result from the server
     */
    @Override
    public Observable<OrderVerifyModel> verifySubscription(String purchaseData, String signature, int userId) {
        // Same parameter map as verifyOrder, but sent to the subscribe endpoint.
        return billingApi.subscribe(new PurchaseParams()
                .setDataSignature(signature)
                .setPurchaseData(purchaseData)
                .setUserId(userId)
                .getMap());
    }

    @Override
    public boolean isYearlySku(String sku) {
        return "com.braviza.vpn.android.pro.1_12months".equals(sku);
    }

    @Override
    public void saveUnitPrice(String sku, String price) {
        unitPrices.put(sku, price);
    }

    @Override
    public String getUnitPrice(String sku) {
        String price;
        // The 12months SKU reads the price stored under the 1_12months key, 1month reads its own
        // key, and every other sku gets an empty string.
        if ( "com.braviza.vpn.android.pro.12months".equals(sku) ) price = unitPrices.get("com.braviza.vpn.android.pro.1_12months");
        else if ( "com.braviza.vpn.android.pro.1month".equals(sku) ) price = unitPrices.get("com.braviza.vpn.android.pro.1month");
        else price = "";
        // A price never saved comes back null from the map and is returned as the empty string, so
        // callers never receive null.
        if ( TextUtils.isEmpty(price) ) return "";
        return price;
    }

    @Override
    public boolean shouldShowCancelDialog() {
        // Defaults to true until disableCancelDialog stores false.
        return prefs.getBoolean("PREFS_KEY_SHOW_CANCEL_DIALOG", true);
    }

    @Override
    public void disableCancelDialog() {
        prefs.putBoolean("PREFS_KEY_SHOW_CANCEL_DIALOG", false);
    }
}
