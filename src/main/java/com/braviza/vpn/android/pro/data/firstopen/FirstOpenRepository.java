/*
 * Wraps two separate things: a network call that sends a user id through ApiService.clearTraffic,
 * and a first-open flag stored through the shared PreferenceHelper. The flag's getter and setter
 * use the same preference key, so whatever setFirstOpenVpn stores is what isFirstOpenVpn reads on
 * later calls.
 */
package com.braviza.vpn.android.pro.data.firstopen;

import android.content.Context;

import com.google.gson.Gson;
import com.braviza.vpn.android.pro.common.network.ApiClient;
import com.braviza.vpn.android.pro.common.network.ApiService;
import com.braviza.vpn.android.pro.common.util.PreferenceHelper;
import com.braviza.vpn.android.pro.data.firstopen.request.UserRequest;

import rx.Observable;

public class FirstOpenRepository {
    private Context context;
    private ApiService apiService;
    private Gson gson;
    private PreferenceHelper prefs;

    public FirstOpenRepository(Context context) {
        this.context = context;
        apiService = ApiClient.getInstance().getService();
        prefs = PreferenceHelper.getInstance();
        gson = new Gson();
    }

    public Observable<Object> fetchByUserId(int userId) {
        // The request map gets only user_id; time_zone is not set on this path.
        return apiService.clearTraffic(new UserRequest().setUserId(userId).getMap());
    }

    public boolean isFirstOpenVpn() {
        // Falls back to true when the key has never been written, so nothing stored reads as a
        // first open.
        return prefs.getBoolean("PREFS_KEY_NO_VIP_IS_FIRST_OPEN_VPN", true);
    }

    public void setFirstOpenVpn(boolean first) {
        prefs.putBoolean("PREFS_KEY_NO_VIP_IS_FIRST_OPEN_VPN", first);
    }
}
