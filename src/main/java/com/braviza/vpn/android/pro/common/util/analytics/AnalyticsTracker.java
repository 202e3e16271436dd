/*
 * Sends named events to AppsFlyer through a lazily created singleton; each event carries exactly
 * one key/value pair and uses the application instance as context.
 */
package com.braviza.vpn.android.pro.common.util.analytics;

import com.appsflyer.AppsFlyerLib;
import com.braviza.vpn.android.pro.VPNApplication;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker {
    private static AnalyticsTracker instance;

    public static AnalyticsTracker getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads from each creating one.
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker();
                }
            }
        }
        return instance;
    }

    public void trackEvent(String event, String extraKey, String extraValue) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(extraKey, extraValue);

        AppsFlyerLib.getInstance().trackEvent(VPNApplication.getInstance(), event, eventValue);
    }
}
