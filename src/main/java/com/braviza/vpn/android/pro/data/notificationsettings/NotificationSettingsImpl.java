/*
 * Backs the notification settings with PreferenceHelper. Each getter reads its key on every call
 * with a fixed fallback, and each setter writes the key directly, so this object caches nothing.
 * It adds an easy-link switch and a notification-show setter beyond the interface, and those can
 * be reached only through the concrete type.
 */
package com.braviza.vpn.android.pro.data.notificationsettings;

import android.content.Context;

import com.braviza.vpn.android.pro.common.util.PreferenceHelper;

public class NotificationSettingsImpl implements NotificationSettings {
    private Context context;
    private PreferenceHelper prefs;
    private String notificationShowKey = "notification_is_show";
    /**
     * These boolean fields serve only as fallbacks for keys that were never written; the setters
     * do not change them.
     */
    private boolean notificationShow = true;
    private String autoConnectKey = "open_application_automatic_connection";
    private boolean autoConnect = false;
    private String easyLinkKey = "setting_open_application_easy_link";
    private boolean easyLink = false;

    public NotificationSettingsImpl(Context context) {
        this.context = context;
        prefs = PreferenceHelper.getInstance();
    }

    @Override
    public boolean isNotificationShow() {
        return prefs.getBoolean(notificationShowKey, notificationShow);
    }

    public void setNotificationShow(boolean notificationShow) {
        prefs.putBoolean(notificationShowKey, notificationShow);
    }

    @Override
    public boolean isAutoConnect() {
        return prefs.getBoolean(autoConnectKey, autoConnect);
    }

    @Override
    public void setAutoConnect(boolean isAutoConnect) {
        prefs.putBoolean(autoConnectKey, isAutoConnect);
    }

    public boolean isEasyLink() {
        return prefs.getBoolean(easyLinkKey, easyLink);
    }

    public void setEasyLink(boolean isEasyLink) {
        prefs.putBoolean(easyLinkKey, isEasyLink);
    }
}
