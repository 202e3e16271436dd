/*
 * Declares what the main screen and its presenter expose to each other. The Presenter answers
 * state queries and starts actions such as connecting, rating, feedback and server requests, and
 * it inherits the purchase presenter's methods. The View holds the display operations the
 * presenter calls back into.
 */
package com.braviza.vpn.android.pro.main;

import android.app.Activity;

import com.braviza.vpn.android.pro.base.ConfirmCallback;
import com.braviza.vpn.android.pro.base.ResultCallback;
import com.braviza.vpn.android.pro.billing.purchase.PurchaseContract;
import com.braviza.vpn.android.pro.data.line.Line;
import com.braviza.vpn.android.pro.data.quickstartsource.model.AppInfo;

import java.util.List;

/**
 * Only a holder for the two nested interfaces; it has no members of its own.
 */
public class MainContract {

    /**
     * The main presenter also launches and verifies purchases.
     */
    public interface Presenter extends ConfirmCallback, PurchaseContract.Presenter {

        /**
         * Presenter queries below return state without side effects, judging by their signatures.
         */
        int getStartAppCount();

        boolean shouldShowRateDialog();

        boolean isNotificationShow();

        boolean isDisconnecting();

        boolean isFirstConnected();

        boolean isTimeEnabled();

        boolean isVpnConnected();

        boolean isAutoConnect();

        boolean isNotInitialized();

        boolean isServiceRunning();

        boolean isLineSelected();

        Line getCurrentLine();

        boolean isVipUser();

        boolean isVipExpired();

        boolean isPremium();

        boolean isRated();

        int getRetryCount();

        void disableRateDialog();

        void showVipDialog();

        void showRateDialog();

        void showFeedback();

        void showConnected();

        void refreshLines();

        void setFirstConnected(boolean firstConnected);

        /**
         * The attach and detach billing calls come as a pair.
         */
        void attachBillingListener();

        void showRemainingTime(long time);

        void detachBillingListener();

        void showDisconnected();

        void showError(String error);

        void onDisconnect();

        void showQuickStartApps();

        /**
         * The caller supplies both the Activity and the request code.
         */
        void requestPermission(Activity activity, int code);

        void requestServer();
    }

    /**
     * The main screen, which the presenter hands itself to.
     */
    public interface View extends ResultCallback<Presenter> {

        /**
         * The display operations below are called by the presenter.
         */
        void showDisconnectedLayout();

        void showLoadingDialog();

        void showConnectedLayout();

        void onUpdateCheckFailed();

        void setAutoConnect(boolean on);

        /**
         * The remaining traffic arrives as a ready-formatted String, not a number.
         */
        void connectToServer(String remainingTraffic);

        /**
         * Both flags are worked out by the caller and passed in, so the View does not check
         * visibility or network itself.
         */
        void updateConnectState(boolean isActivityVisible, boolean isNetworkReady);

        void setAppList(List<AppInfo> list);

        /**
         * Takes the same three strings as showOptionalUpdateDialog: the message text, the button
         * label and the link.
         */
        void showForceUpdateDialog(String text, String btnText, String linkUrl);

        void showServerMessage(String message);

        void showOptionalUpdateDialog(String text, String btnText, String linkUrl);
    }

}
