package com.braviza.vpn.android.pro.data.connection;

import com.braviza.vpn.android.pro.data.quickstartsource.model.AppInfo;

import java.util.List;

/** the interface of connection related */
public interface ConnectionState {

    /** {@code true} This account connected for the first time. {@code false} otherwise */
    boolean isFirstConnected();

    /** after the first connection, call this to set no longer it. */
    void setFirstConnected(boolean isFirstConnected);

    /**
     * May return null when nothing usable is stored, an empty list after an explicit clear, or the
     * stored apps that are still installed.
     */
    List<AppInfo> getStartAppList();

    /**
     * pass {@code null} to reset it to not selected apps.
     */
    void setStartAppList(List<AppInfo> list);

    /**
     * In ConnectionStore this is the size from the last getStartAppList() call, not a fresh count.
     */
    int getStartAppCount();

    /**
     * store a record that the rate dialog should never be shown
     */
    void disableRateDialog();

    /**
     * whether it's time to show a rate dialog
     *
     * @return {@code true} will show.
     */
    boolean shouldShowRateDialog();

    /**
     * increments the connected counter
     */
    void incrementConnectedCount();

    String getBuyVipNotificationDate();

    void setBuyVipNotificationDate(String date);
}
