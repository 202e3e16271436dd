/*
 * Forwards events to AnalyticsTracker, substituting "click" for a null or empty key or value so
 * every event carries a non-empty pair.
 */
package com.braviza.vpn.android.pro.common.util.analytics;

import android.text.TextUtils;

public class EventTracker {

    public static void track(String event, String extraKey, String extraValue) {
        if (TextUtils.isEmpty(extraValue)) {
            extraValue = "click";
        }

        if (TextUtils.isEmpty(extraKey)) {
            extraKey = "click";
        }

        AnalyticsTracker.getInstance().trackEvent(event, extraKey, extraValue);
    }

}
