/*
 * Adds a "user_id" entry, stored as an Integer, to the common query map that CommonParams builds.
 */
package com.braviza.vpn.android.pro.common.network;

import com.google.gson.annotations.SerializedName;

public class UserParams extends CommonParams{

    @SerializedName("user_id")
    private int userId;

    public UserParams setUserId(int value) {
        map.put("user_id", value);
        return this;
    }
}
