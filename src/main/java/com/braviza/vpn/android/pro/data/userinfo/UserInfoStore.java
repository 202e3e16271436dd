/*
 * Fetches user info from the server, caches it, and answers account questions from the cached
 * copy. When nothing is cached, the implementation falls back to defaults such as false, -1 or 0.
 */
package com.braviza.vpn.android.pro.data.userinfo;

import com.braviza.vpn.android.pro.data.user.model.UserInfo;
import com.braviza.vpn.android.pro.data.user.model.UserInfoModel;

import rx.Observable;

public interface UserInfoStore {
    Observable<UserInfoModel> fetchUserInfo();

    void saveUserInfo(UserInfoModel model);

    UserInfo getUserInfo();

    boolean isUserInfoEmpty();

    boolean isMember();

    boolean isPremium();

    int getUserId();

    boolean isUserIdMissing();

    boolean isExpiringSoon();

    boolean hasPendingRenewal();

    boolean isVerified();

    boolean isTrial();

    int getRemainingDays();

}
