/*
 * Holds one product as the app caches and shows it: sku, display price, discount as a whole
 * percent, use time and a subscription flag. toBillingItems fills it from a server Product, and
 * Gson stores lists of it as JSON under the product cache key by reading and writing the private
 * fields directly.
 */
package com.braviza.vpn.android.pro.data.billing.model;

public class BillingItem extends BaseModel {
    /**
     * sort has no accessor and is read only by toString.
     */
    private int sort, discount, useTime;
    private String price, sku;
    private boolean isSubscription; // whether the item is a subscription

    public boolean isSubscription() {
        return isSubscription;
    }

    public void setSubscription(boolean subscription) {
        isSubscription = subscription;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    @Override
    public String toString() {
        return "BillingItem{" +
                "sort=" + sort +
                ", discount=" + discount +
                ", useTime=" + useTime +
                ", price='" + price + '\'' +
                ", sku='" + sku + '\'' +
                ", isSubscription=" + isSubscription +
                '}';
    }
}
