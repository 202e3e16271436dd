/*
 * Carries the verification result that Gson reads from the server's JSON: a VIP status plus two
 * times, mapped from the keys is_vip, vip_end_time and rs. The fields have no setters and keep
 * Java defaults when a key is missing.
 */
package com.braviza.vpn.android.pro.data.billing.model;

import com.google.gson.annotations.SerializedName;

public class OrderVerify {
    @SerializedName("is_vip")
    private int isVip;
    @SerializedName("vip_end_time")
    private long vipEndTime;
    @SerializedName("rs")
    private long vipExpireTime;

    public long getVipExpireTime() {
        return vipExpireTime;
    }

    public int getIsVip() {
        return isVip;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    @Override
    public String toString() {
        return "OrderVerify{" +
                "isVip=" + isVip +
                ", vipEndTime=" + vipEndTime +
                ", vipExpireTime=" + vipExpireTime +
                '}';
    }
}
