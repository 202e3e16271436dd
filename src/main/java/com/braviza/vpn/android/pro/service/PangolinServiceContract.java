package com.braviza.vpn.android.pro.service;

import com.braviza.vpn.android.pro.base.ConfirmCallback;
import com.braviza.vpn.android.pro.base.ResultCallback;
import com.braviza.vpn.android.pro.data.line.LineModel;
import com.braviza.vpn.android.pro.data.user.model.UserInfoModel;

/**
 * PangolinService contract
 */

public interface PangolinServiceContract {
    /**
     * Each load reports back through either its success method or its error method.
     */
    interface PangolinServiceView extends ResultCallback<PangolinServicePresenter> {
        /**
         * Show the user info error
         */
        void showUserInfoError();

        /**
         * Show the user info
         */
        void showUserInfo(UserInfoModel userInfo);

        /**
         * show the lines
         */
        void showLines(LineModel lines);

        /**
         * Show the lines error
         */
        void showLinesError();

    }

    /**
     * Load methods start asynchronous requests whose results come back through the view.
     */
    interface PangolinServicePresenter extends ConfirmCallback {
        /**
         * Load lines
         */
        void loadLines();

        /**
         * Load user info
         */
        void loadUserInfo();

        /**
         * Called as each result arrives, before the other result is known.
         */
        void saveLines(LineModel info);

        void saveUserInfo(UserInfoModel info);

        /**
         * save server data
         */
        void saveServerData();

        boolean isLinesEmpty();

        boolean isUserInfoEmpty();

        /**
         * load products
         */
        void loadProducts();

        boolean hasServerLines();

        /**
         * clear the connection state data
         */
        void clearStateFlag();

        /**
         * increment the connected count
         */
        void incrementConnectedCount();

        boolean isNotificationShow();

        void setInitialized(boolean initialized);
    }
}
