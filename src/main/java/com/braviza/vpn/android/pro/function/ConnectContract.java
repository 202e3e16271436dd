/*
 * Pairs a connect-screen presenter, which can open a store page from a Context, with a view that
 * shows a version string.
 */
package com.braviza.vpn.android.pro.function;

import android.content.Context;

import com.braviza.vpn.android.pro.base.ConfirmCallback;
import com.braviza.vpn.android.pro.base.ResultCallback;

public class ConnectContract {

    interface ConnectPresenter extends ConfirmCallback {

        void openStorePage(Context context);

    }

    interface ConnectView extends ResultCallback<ConnectPresenter> {

        void showVersion(String version);

    }

}
