/*
 * Request parameters for user calls, built by chained setters that write into the map inherited
 * from CommonParams and return this.
 */
package com.braviza.vpn.android.pro.data.firstopen.request;

import com.google.gson.annotations.SerializedName;
import com.braviza.vpn.android.pro.common.network.CommonParams;

public class UserRequest extends CommonParams {
    @SerializedName("user_id")
    private int userId;
    @SerializedName("time_zone")
    private int time_zone;

    public UserRequest setUserId(int userId) {
        map.put("user_id", userId);
        return this;
    }

    public UserRequest setTimeZone(String timeZone) {
        // Unlike setUserId, this puts the value into the map as a String.
        map.put("time_zone", timeZone);
        return this;
    }
}
