package com.braviza.vpn.android.pro.function;

import com.braviza.vpn.android.pro.base.ConfirmCallback;
import com.braviza.vpn.android.pro.base.ResultCallback;

public class SwitchContract {

    interface SwitchView extends ConfirmCallback {

        void setConnected(boolean isConnected);

        void setLoading(boolean loading);

        void setNoLoadView(boolean noLoadView);

        boolean isConnected();
    }

    interface SwitchPresenter extends ResultCallback<SwitchView> {

        /**
         * Each update carries a realTime flag. SwitchViewPresenter.start passes false for all
         * three when it replays stored preferences.
         */
        void updateLoading(boolean loading, boolean realTime);

        void updateConnected(boolean connected, boolean realTime);

        void updateNoLoadView(boolean noLoadView, boolean realTime);
    }
}
