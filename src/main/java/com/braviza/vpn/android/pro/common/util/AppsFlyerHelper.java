/*
 * Starts AppsFlyer tracking for the application with the key read from the string resources, then
 * turns the library's debug logging on or off; init only forwards to the private method.
 */
package com.braviza.vpn.android.pro.common.util;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.braviza.vpn.android.pro.R;

public class AppsFlyerHelper {

    public static void init(Application application, boolean enableLog) {
        initAppsFlyer(application, enableLog);
    }

    private static void initAppsFlyer(Application application, boolean enableLog) {
        AppsFlyerLib.getInstance().startTracking(application, application.getString(R.string.apps_flyer_id));
        AppsFlyerLib.getInstance().setDebugLog(enableLog);
    }
}
