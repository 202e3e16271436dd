/*
 * Wraps the server response whose data key holds the verification result; getData returns null
 * when that key is absent.
 */
package com.braviza.vpn.android.pro.data.billing.model;

import com.google.gson.annotations.SerializedName;

public class OrderVerifyModel {
    @SerializedName("data")
    private OrderVerify data;

    public OrderVerify getData() {
        return data;
    }

    @Override
    public String toString() {
        return "OrderVarifyModel{" +
                "data=" + data +
                '}';
    }
}
