/*
 * Adds purchase verification entries to the common query map. Each setter writes the in-app
 * purchase data, its signature or the user id into the inherited map, using the same keys the
 * @SerializedName annotations name.
 */
package com.braviza.vpn.android.pro.common.network;

import com.google.gson.annotations.SerializedName;

public class PurchaseParams extends CommonParams{

    @SerializedName("user_id")
    private int userId;

    @SerializedName("INAPP_PURCHASE_DATA")
    private String purchaseData;

    @SerializedName("INAPP_DATA_SIGNATURE")
    private String dataSignature;

    @SerializedName("order_no")
    private String orderNo;

    public PurchaseParams setPurchaseData(String value) {
        map.put("INAPP_PURCHASE_DATA", value);
        return this;
    }

    public PurchaseParams setDataSignature(String value) {
        map.put("INAPP_DATA_SIGNATURE", value);
        return this;
    }

    public PurchaseParams setUserId(int value) {
        map.put("user_id", value);
        return this;
    }
}
