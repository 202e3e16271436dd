/*
 * Wraps a UserInfo under the JSON key "data", so Gson can read a response whose user object sits
 * inside that field; toString embeds the nested UserInfo's own text.
 */
package com.braviza.vpn.android.pro.data.user.model;

import com.google.gson.annotations.SerializedName;

public class UserInfoModel {

    @SerializedName(value = "data")
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "UserInfoModel{" +
                "data=" + data +
                '}';
    }
}
