/*
 * Fetches update information from the server and stores, in preferences, one version number
 * recorded as checked. The two parts are independent: fetching records nothing, so a caller that
 * wants a version remembered must call setCheckedVersion itself.
 */
package com.braviza.vpn.android.pro.data.update;

import android.content.Context;

import com.braviza.vpn.android.pro.common.network.ApiClient;
import com.braviza.vpn.android.pro.common.network.ApiService;
import com.braviza.vpn.android.pro.common.util.PreferenceHelper;
import com.braviza.vpn.android.pro.data.update.model.UpdateVersionModel;

import rx.Observable;

public class UpdateRepository {
    private Context context;
    private ApiService apiService;
    private PreferenceHelper prefs;

    public UpdateRepository(Context context) {
        this.context = context;
        apiService = ApiClient.getInstance().getService();
        prefs = PreferenceHelper.getInstance();
    }

    public Observable<UpdateVersionModel> fetchUpdateInfo() {
        return apiService.getAppVersion(ApiClient.getInstance().createParams());
    }

    public int getCheckedVersion() {
        // Returns -1 until a version has been stored.
        return prefs.getInt("PREFS_KEY_CHECK_OVER_UPDATA_VERSIONN", -1);
    }

    public void setCheckedVersion(int checkedVersion) {
        prefs.putInt("PREFS_KEY_CHECK_OVER_UPDATA_VERSIONN", checkedVersion);
    }
}
