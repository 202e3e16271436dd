package com.braviza.vpn.android.pro.quickstart;

import com.braviza.vpn.android.pro.base.ConfirmCallback;
import com.braviza.vpn.android.pro.base.ResultCallback;
import com.braviza.vpn.android.pro.data.quickstartsource.model.AppInfo;

import java.util.List;

/**
 * Quick Start
 */

public class QuickStartContract {
    /**
     * Receives its presenter through setPresenter, which the presenter's constructor calls.
     */
    public interface QuickStartView extends ResultCallback<QuickStartPresenter> {
        /**
         * Show content
         */
        void showContent();

        /**
         * Show app list
         */
        void showAppList(List<AppInfo> apps);

        /**
         * Close screen
         */
        void closeScreen();
    }

    /**
     * start runs when the view stores this presenter; destroy runs from the activity's
     * onDestroy.
     */
    public interface QuickStartPresenter extends ConfirmCallback {
        /**
         * Load app list
         */
        void loadApps();

        /**
         * save selected apps
         */
        void saveSelectedApps(List<AppInfo> apps);
    }
}
