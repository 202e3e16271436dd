/*
 * Wraps the product list response; Gson fills products from the data key, and getProducts returns
 * null when that key is absent, so callers check before iterating.
 */
package com.braviza.vpn.android.pro.data.billing.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductModel {
    @SerializedName("data")
    private List<Product> products = null;

    public List<Product> getProducts() {
        return products;
    }

    @Override
    public String toString() {
        return "ProductModel{" +
                "data=" + products +
                '}';
    }
}
