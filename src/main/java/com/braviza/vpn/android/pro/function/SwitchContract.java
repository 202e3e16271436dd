package com.braviza.vpn.android.pro.function;

import com.braviza.vpn.android.pro.base.ConfirmCallback;
import com.braviza.vpn.android.pro.base.ResultCallback;

public class SwitchContract {

    interface SwitchPresenter extends ConfirmCallback {

        void setNotificationShow(boolean show);

        void setAutoConnect(boolean autoConnect);

        void setEasyLink(boolean easyLink);

        boolean isConnected();
    }

    interface SwitchView extends ResultCallback<SwitchPresenter> {

        /**
         * Each update carries a realTime flag. SwitchViewPresenter.start passes false for all
         * three when it replays stored preferences.
         */
        void updateNotificationShow(boolean show, boolean realTime);

        void updateEasyLink(boolean easyLink, boolean realTime);

        void updateAutoConnect(boolean autoConnect, boolean realTime);
    }
}
