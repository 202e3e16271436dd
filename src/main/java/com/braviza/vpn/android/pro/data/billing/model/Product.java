/*
 * Mirrors one entry of the server's product list JSON as read by Gson. toBillingItems turns it
 * into a BillingItem through getFormattedPrice, isSubscribe, getDay, getMonth and getDiscount.
 */
package com.braviza.vpn.android.pro.data.billing.model;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class Product {
    @SerializedName("sku")
    private String sku;
    @SerializedName("month")
    private int month;
    @SerializedName("discount")
    private float discount;
    @SerializedName("intro")
    private String intro;
    @SerializedName("price")
    private String price;
    @SerializedName("currency")
    private String currency;
    @SerializedName("subscribe")
    private int subscribe;
    @SerializedName("day")
    private int day;
    @SerializedName("unit_price")
    private String unitPrice;

    public String getSku() {
        return sku;
    }

    public String getFormattedPrice(){
        // Prefixes the currency to unit_price rounded to two decimals: currency USD and unit_price
        // 4.5 give USD4.50. A missing or non-numeric unit_price makes Float.parseFloat throw.
        return currency + String.format(Locale.ENGLISH,"%.2f", Float.parseFloat(unitPrice));
    }

    public int getMonth() {
        return month;
    }

    public float getDiscount() {
        return discount;
    }

    public boolean isSubscribe() {
        // Only the value 1 counts as a subscription; 0 or any other number gives false.
        return subscribe == 1;
    }

    public int getDay() {
        return day;
    }

    @Override
    public String toString() {
        return "Product{" +
                "sku='" + sku + '\'' +
                ", month=" + month +
                ", discount=" + discount +
                ", intro='" + intro + '\'' +
                ", price='" + price + '\'' +
                ", currency='" + currency + '\'' +
                '}';
    }
}
