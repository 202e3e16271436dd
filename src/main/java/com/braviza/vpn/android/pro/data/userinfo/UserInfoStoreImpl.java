/*
 * Caches the user record as JSON under one preference key and answers account questions from it.
 * fetchUserInfo only returns the server Observable. The cache changes only when a caller passes
 * the result to saveUserInfo, so queries made before that see the previous cache or an empty one.
 * Most queries go through getUserInfo, which reads and parses the stored JSON again on every call
 * and returns a fixed fallback when nothing is stored.
 */
package com.braviza.vpn.android.pro.data.userinfo;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.braviza.vpn.android.pro.common.network.ApiClient;
import com.braviza.vpn.android.pro.common.network.ApiService;
import com.braviza.vpn.android.pro.common.util.ArrayUtil;
import com.braviza.vpn.android.pro.common.util.PreferenceHelper;
import com.braviza.vpn.android.pro.data.firstopen.request.UserRequest;
import com.braviza.vpn.android.pro.data.user.model.UserInfo;
import com.braviza.vpn.android.pro.data.user.model.UserInfoModel;

import rx.Observable;

public class UserInfoStoreImpl implements UserInfoStore {
    private Context context;
    private ApiService apiService;
    private Gson gson;
    private PreferenceHelper prefs;
    private String userInfoKey = "PREFS_KEY_USER_INFO";

    public UserInfoStoreImpl(Context context) {
        this.context = context;
        apiService = ApiClient.getInstance().getService();
        gson = new Gson();
        prefs = PreferenceHelper.getInstance();
    }

    @Override
    public Observable<UserInfoModel> fetchUserInfo() {
        String timeZone = ArrayUtil.getTimeZone();
        // The request carries only time_zone, taken from ArrayUtil.getTimeZone; no user id is
        // sent.
        return apiService.getUser(new UserRequest().setTimeZone(timeZone).getMap());
    }

    @Override
    public void saveUserInfo(UserInfoModel model) {
        // A null model or null data is ignored, which leaves any earlier cached record in place
        // rather than clearing it.
        if (model == null || model.getData() == null) {
            return;
        }
        prefs.putString(userInfoKey, gson.toJson(model.getData()));
    }

    @Override
    public UserInfo getUserInfo() {
        String json = prefs.getString(userInfoKey, "");
        // An empty stored string means nothing is cached, so callers get null without Gson being
        // called.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, UserInfo.class);
    }

    @Override
    public boolean isUserInfoEmpty() {
        return TextUtils.isEmpty(prefs.getString(userInfoKey, ""));
    }

    @Override
    public boolean isMember() {
        UserInfo info = getUserInfo();
        if (info == null) {
            return false;
        }
        return info.isVipValid();
    }

    @Override
    public boolean isPremium() {
        UserInfo info = getUserInfo();
        if (info == null) {
            return false;
        }
        return info.isLifetimeVip();
    }

    @Override
    public int getUserId() {
        UserInfo info = getUserInfo();
        if (info == null) {
            // -1 is the no-record value that isUserIdMissing checks, so a stored id of -1 also
            // reads as missing.
            return -1;
        }
        return info.getUserId();
    }

    @Override
    public boolean isUserIdMissing() {
        return getUserId() == -1;
    }

    @Override
    public boolean isExpiringSoon() {
        // getRemainingDays returns 0 when nothing is cached, so this is true when nothing is
        // stored; 7 days gives true and 8 gives false.
        return getRemainingDays() <= 7;
    }

    @Override
    public boolean hasPendingRenewal() {
        UserInfo info = getUserInfo();
        if (info == null) {
            return false;
        }
        // Reports the cached isBlocked flag, or false when no record is cached.
        return info.isBlocked();
    }

    @Override
    public boolean isVerified() {
        UserInfo info = getUserInfo();
        if (info == null) {
            return false;
        }
        return info.isFreeUser();
    }

    @Override
    public boolean isTrial() {
        UserInfo info = getUserInfo();
        if (info == null) {
            return false;
        }
        return info.isDisabled();
    }

    @Override
    public int getRemainingDays() {
        UserInfo info = getUserInfo();
        if (info == null) {
            return 0;
        }
        return info.getRemainingDays();
    }
}
