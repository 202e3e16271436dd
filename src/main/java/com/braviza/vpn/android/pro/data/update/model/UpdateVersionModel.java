/*
 * Gson envelope whose data object holds the update info; getData is null when the response has no
 * data key.
 */
package com.braviza.vpn.android.pro.data.update.model;

import com.google.gson.annotations.SerializedName;

public class UpdateVersionModel {

    @SerializedName("data")
    private UpdateVersionInfo data;

    public UpdateVersionInfo getData() {
        return data;
    }

    @Override
    public String toString() {
        return "UpdataVersionModel{data=" + data + "}";
    }

}
