package com.braviza.vpn.android.pro.main;

import android.app.Activity;

import com.braviza.vpn.android.pro.base.ConfirmCallback;
import com.braviza.vpn.android.pro.base.ResultCallback;
import com.braviza.vpn.android.pro.billing.purchase.PurchaseContract;
import com.braviza.vpn.android.pro.data.line.Line;
import com.braviza.vpn.android.pro.data.quickstartsource.model.AppInfo;

import java.util.List;

/**
 * Groups the main screen's view and presenter interfaces.
 */
public class MainContract {

    /**
     * The main presenter also starts and ends purchases.
     */
    public interface Presenter extends ConfirmCallback, PurchaseContract.Presenter {

        int getConnectState();

        boolean isConnected();

        boolean isConnecting();

        boolean isDisconnecting();

        boolean isAutoConnect();

        boolean isTimeEnabled();

        boolean isShowingAd();

        boolean isFirstRun();

        boolean hasNetwork();

        boolean isServiceRunning();

        boolean isLineSelected();

        Line getCurrentLine();

        boolean isVipUser();

        boolean isVipExpired();

        boolean isPremium();

        boolean isRated();

        int getRetryCount();

        void toggleConnection();

        void showVipDialog();

        void showRateDialog();

        void showFeedback();

        void checkUpdate();

        void refreshLines();

        void setLoading(boolean state);

        void loadUserInfo();

        void showRemainingTime(long time);

        void updateTraffic();

        void showNotification();

        void showError(String error);

        void onDisconnect();

        void openSettings();

        void requestPermission(Activity activity, int code);

        void startConnect();
    }

    /**
     * The main screen, which the presenter hands itself to.
     */
    public interface View extends ResultCallback<Presenter> {

        void release();

        void loadSettings();

        void refreshStatus();

        void checkVipStatus();

        void setAutoConnect(boolean on);

        void connectToServer(String serverId);

        void updateConnectState(boolean isActivityVisible, boolean isNetworkReady);

        void setAppList(List<AppInfo> list);

        void saveServerInfo(String ip, String country, String name);

        void showServerMessage(String message);

        void logEvent(String event, String id, String text);
    }

}
