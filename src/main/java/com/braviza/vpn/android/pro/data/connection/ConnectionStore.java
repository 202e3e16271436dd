/*
 * Persists connection-related flags and counters through the shared PreferenceHelper instance, one
 * preference key per value. The start-app list is stored as Gson JSON, and a sentinel string marks
 * an explicitly cleared list. Reading that list drops apps that are no longer installed, writes
 * the shortened list back and caches its size for getStartAppCount. The rate-dialog decision
 * combines the app's first install time, a never-show flag and a connected counter that
 * incrementConnectedCount raises.
 */
package com.braviza.vpn.android.pro.data.connection;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braviza.vpn.android.pro.common.util.ArrayUtil;
import com.braviza.vpn.android.pro.common.util.PackageUtils;
import com.braviza.vpn.android.pro.common.util.PreferenceHelper;
import com.braviza.vpn.android.pro.data.quickstartsource.model.AppInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** This class stores the connection-related data */
public class ConnectionStore implements ConnectionState {
    private Context context;
    private Gson gson;
    private PreferenceHelper prefs;

    /**
     * Size of the filtered list from the most recent getStartAppList call in this instance; it is
     * not persisted and stays 0 until that method has run.
     */
    private int startAppCount;

    public ConnectionStore(Context context) {
        this.context = context;
        prefs = PreferenceHelper.getInstance();
        gson = new Gson();
    }

    /* for cases: (1) for the first time; (2) clean up all app data. */
    @Override public boolean isFirstConnected() {
        // The default of true applies until setFirstConnected writes the key.
        return prefs.getBoolean("PREFS_KEY_FIRST_CONNECTED", true);
    }

    @Override public void setFirstConnected(boolean isFirstConnected) {
        prefs.putBoolean("PREFS_KEY_FIRST_CONNECTED", isFirstConnected);
    }

    @Override public List<AppInfo> getStartAppList() {
        String startAppString =
                prefs.getString("PREFS_KEY_START_APP_LIST", "");
        // No stored value means the list was never set and returns null; the sentinel that
        // setStartAppList writes for a null or empty list returns an empty list instead, so
        // callers can tell the two cases apart.
        if (TextUtils.isEmpty(startAppString)) {
            return null;
        } else {
            if ("START_APP_LIST_SET_NULL".equals(startAppString)) {
                return new ArrayList<>();
            }

            Type type = new TypeToken<List<AppInfo>>() {
            }.getType();
            ArrayList<AppInfo> fullList = gson.fromJson(startAppString, type);
            // A first entry with app id 0 makes the whole stored list read as unset (null).
            if (fullList.get(0).getAppId() == 0) {
                return null;
            } else {
                //===========================================================
                // delete uninstalled app info from the stored list
                ArrayList<AppInfo> filterList = new ArrayList<>();
                for (AppInfo appInfo : fullList) {
                    if (PackageUtils.isPackageInstalled(appInfo.getPackageName())) {
                        filterList.add(appInfo);
                    } else {
                        appInfo.setSelected(false);
                    }
                }
                // Preferences are rewritten only when an uninstalled app was dropped. Three stored
                // apps with one uninstalled give a two-item list that is saved and counted; if
                // every app was dropped, setStartAppList stores the cleared sentinel.
                if (filterList.size() != fullList.size()) {
                    setStartAppList(filterList);
                }
                startAppCount = filterList.size();
                //===========================================================
                return filterList;
            }
        }
    }

    @Override public void setStartAppList(List<AppInfo> startAppList) {
        // Null and empty both map to the sentinel, which getStartAppList turns back into an empty
        // list.
        if (startAppList == null || startAppList.isEmpty()) {
            prefs.putString("PREFS_KEY_START_APP_LIST",
                    "START_APP_LIST_SET_NULL");
        } else {
            prefs.putString("PREFS_KEY_START_APP_LIST", gson.toJson(startAppList));
        }
    }

    @Override public int getStartAppCount() {
        return startAppCount;
    }

    @Override public void disableRateDialog() {
        prefs.putBoolean("PREFS_KEY_NEVER_SHOW_RATE_DIALOG", true);
    }

    public boolean isNeverShowRateDialog() {
        return prefs.getBoolean("PREFS_KEY_NEVER_SHOW_RATE_DIALOG", false);
    }

    @Override public void incrementConnectedCount() {
        int count = readConnectedCount();
        // A missing counter reads as 0, so the first call stores 1.
        prefs.putInt("PREFS_KEY_CONNECTED_COUNT", ++count);
    }

    @Override public boolean shouldShowRateDialog() {
        long installTime = PackageUtils.getFirstInstallTime(context);
        // 4,320,000 ms is 72 minutes after first install. Before then, or once disableRateDialog
        // has run, no dialog is offered.
        if (System.currentTimeMillis() - installTime < 4320000L
                || isNeverShowRateDialog()) {
            return false;
        } else {
            int count = readConnectedCount();
            // True at the 11th connection, then at every 20th one after it. Count 31 gives 31 - 11
            // = 20 and 20 % 20 == 0, so true; 41 gives 30, false; 51 gives 40, true. Counts 12 to
            // 30 give false.
            if (count >= 11) {
                if (count == 11) {
                    return true;
                } else {
                    count -= 11;
                    if (count >= 20) {
                        return count % 20 == 0;
                    }
                }
            }
            return false;
        }
    }

    public int readConnectedCount() {
        return prefs.getInt("PREFS_KEY_CONNECTED_COUNT", 0);
    }

    @Override public String getBuyVipNotificationDate() {
        // Until a date is set, this returns whatever ArrayUtil.getToday() yields at call time.
        return prefs.getString("PREFS_KEY_SHOW_BUY_VIP_NOTIFACTION_DATE",
                ArrayUtil.getToday());
    }

    @Override public void setBuyVipNotificationDate(String date) {
        prefs.putString("PREFS_KEY_SHOW_BUY_VIP_NOTIFACTION_DATE", date);
    }
}
