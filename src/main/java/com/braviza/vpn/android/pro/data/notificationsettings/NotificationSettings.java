/*
 * Reads the notification display and auto-connect switches, and writes the auto-connect switch.
 */
package com.braviza.vpn.android.pro.data.notificationsettings;

public interface NotificationSettings {
    boolean isNotificationShow();

    boolean isAutoConnect();

    void setAutoConnect(boolean isAutoConnect);
}
