/*
 * Holds upload and download byte counts, a traffic limit, the traffic used and an expiry time as
 * plain long values, with no logic linking them. trafficLimit can only be read here: with no
 * setter, it stays 0 on any instance built through this class's own methods.
 */
package com.braviza.vpn.android.pro.data.traffic;

public class TrafficInfo {

    private long uploadBytes;

    private long downloadBytes;

    private long trafficLimit;

    private long trafficUsed;

    private long expireTime;

    public long getUploadBytes() {
        return uploadBytes;
    }

    public void setUploadBytes(long uploadBytes) {
        this.uploadBytes = uploadBytes;
    }

    public long getDownloadBytes() {
        return downloadBytes;
    }

    public void setDownloadBytes(long downloadBytes) {
        this.downloadBytes = downloadBytes;
    }

    public long getTrafficLimit() {
        return trafficLimit;
    }

    public void setTrafficUsed(long trafficUsed) {
        this.trafficUsed = trafficUsed;
    }

    public long getTrafficUsed() {
        return trafficUsed;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
