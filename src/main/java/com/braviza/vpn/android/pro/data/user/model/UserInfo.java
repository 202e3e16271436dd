/*
 * Maps a user JSON object to fields through Gson's SerializedName keys: an id, a name, a VIP
 * status, port, password, method, protocol and obfs values with their params, and VIP timing. The
 * integer vipStatus drives every status check. 0 is free, 1 is VIP until vipEndTime, 2 is lifetime
 * VIP, -1 and -2 are disabled, and -2 alone is blocked. vipEndTime is held in seconds;
 * getVipEndTimeMillis turns it into milliseconds, and isVipValid compares that with the current
 * clock.
 */
package com.braviza.vpn.android.pro.data.user.model;

import com.google.gson.annotations.SerializedName;

public class UserInfo {
    @SerializedName("id")
    private Integer userId;

    @SerializedName("is_vip")
    private Integer vipStatus;

    @SerializedName("port")
    private Integer port;

    @SerializedName("password")
    private String password;

    @SerializedName("method")
    private String method;

    @SerializedName("protocol")
    private String protocol;

    @SerializedName("protocol_param")
    private String protocolParam;

    @SerializedName("obfs")
    private String obfs;

    @SerializedName("obfs_param")
    private String obfsParam;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("vip_end_time")
    private long vipEndTime;

    @SerializedName("rs")
    private long remainingSeconds;

    /**
     * Status 1 counts only while the clock is before the end time. For example, vipEndTime 100
     * becomes 100000 ms, so the result is true only while currentTimeMillis is below 100000.
     * Status 2 is valid with no time check.
     */
    public boolean isVipValid() {
        return (vipStatus == 1 && System.currentTimeMillis() < getVipEndTimeMillis()) || vipStatus == 2;
    }

    public boolean isFreeUser() {
        return vipStatus == 0;
    }

    public boolean isDisabled() {
        return vipStatus == -1 || vipStatus == -2;
    }

    /**
     * -2 also satisfies isDisabled, so a blocked user is always a disabled one too.
     */
    public boolean isBlocked() {
        return vipStatus == -2;
    }

    /**
     * Rounds remaining seconds up to whole days. 90000 s is about 1.04 days and gives 2; exactly
     * 86400 gives 1, and 0 gives 0.
     */
    public int getRemainingDays() {
        // Any started day counts as a whole day
        return (int) Math.ceil(remainingSeconds / 86400.0);
    }

    public void setRemainingSeconds(long remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    public Integer getUserId() {
        return userId;
    }

    public boolean isLifetimeVip() {
        return vipStatus == 2;
    }

    public void setVipStatus(Integer vipStatus) {
        this.vipStatus = vipStatus;
    }

    public Integer getPort() {
        return port;
    }

    public String getPassword() {
        return password;
    }

    public String getMethod() {
        return method;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getProtocolParam() {
        return protocolParam;
    }

    public String getObfs() {
        return obfs;
    }

    public String getObfsParam() {
        return obfsParam;
    }

    /**
     * A lifetime VIP gets Long.MAX_VALUE, which no clock time reaches. Otherwise the seconds are
     * multiplied by 1000 to match the scale of System.currentTimeMillis.
     */
    public long getVipEndTimeMillis() {
        return isLifetimeVip() ? Long.MAX_VALUE : vipEndTime * 1000;
    }

    public void setVipEndTime(long vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "userId=" + userId +
                ", isVip=" + vipStatus +
                ", port=" + port +
                ", passwd='" + password + '\'' +
                ", method='" + method + '\'' +
                ", protocol='" + protocol + '\'' +
                ", protocolPararm='" + protocolParam + '\'' +
                ", obfs='" + obfs + '\'' +
                ", obfsParam='" + obfsParam + '\'' +
                ", name='" + userName + '\'' +
                ", vipEndTime=" + vipEndTime +
                '}';
    }
}
