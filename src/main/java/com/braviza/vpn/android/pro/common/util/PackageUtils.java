/*
 * Wraps PackageManager queries about this app and other installed packages, turning a missing
 * package into a fallback value (false, null or -1) instead of an exception. Lookups for other
 * packages go through the application instance, while the install-time and store helpers use the
 * passed context. The installed-app listing builds an AppInfo per package through buildAppInfo and
 * keeps only entries that are not system apps and not this app. A fixed list of packages is
 * reclassified as non-system first.
 */
package com.braviza.vpn.android.pro.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.braviza.vpn.android.pro.VPNApplication;
import com.braviza.vpn.android.pro.data.quickstartsource.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * App related helper methods.
 */
public final class PackageUtils {
    /**
     * Check if an app is installed.
     *
     * @param packageName the package name
     * @return <code>true</code> if an app is installed, <code>false</code> otherwise
     */
    public static boolean isPackageInstalled(String packageName) {
        // Only null or empty names are rejected here, so a whitespace-only name is still looked up
        // and ends in a not-found branch.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                // The returned info is discarded; reaching the next line means the package exists.
                // NameNotFoundException or any runtime exception from the lookup falls through to
                // false.
                VPNApplication.getInstance().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Launch an app.
     *
     * @param packageName the package name
     */
    public static void launchApp(String packageName) {
        // isBlank rejects null, empty and whitespace-only names before any lookup.
        if (!isBlank(packageName)) {
            Intent i = VPNApplication.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);

            // getLaunchIntentForPackage returns null when the package has no launchable activity,
            // and then nothing is started.
            if (i != null) {
                VPNApplication.getInstance().startActivity(i);
            }
        }
    }

    public static Drawable getAppIcon(String packageName) {
        // Returns null for a blank name or a package that is not installed.
        if (!isBlank(packageName)) {
            try {
                PackageManager pm = VPNApplication.getInstance().getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);

                if (packageInfo != null) {
                    return packageInfo.applicationInfo.loadIcon(pm);
                }
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Get the version code of the current app.
     *
     * @return the version code, <code>-1</code> if the app cannot be found
     */
    public static int getCurrentVersionCode() {
        return getVersionCode(VPNApplication.getInstance().getPackageName());
    }

    /**
     * Get the version code of a specific app.
     *
     * @param packageName the app's package name
     * @return the version code, <code>-1</code> if the app cannot be found
     */
    public static int getVersionCode(String packageName) {
        // Blank or unknown names give -1; only the version code field of the looked-up info is
        // read.
        if (!isBlank(packageName)) {
            try {
                PackageInfo info = VPNApplication.getInstance()
                        .getPackageManager()
                        .getPackageInfo(packageName, 0);

                if (info != null) {
                    return info.versionCode;
                }
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    /**
     * Unlike the other lookups there is no blank check here. A package that cannot be found yields
     * null, and a found one is marked selected.
     */
    public static AppInfo getAppInfo(String packageName) {
        AppInfo info = null;
        try {
            PackageManager pm = VPNApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            info = buildAppInfo(pm, packageInfo, true);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Returns null when either argument is null. Otherwise it copies name, label, source path,
     * version and system status into a new AppInfo.
     */
    private static AppInfo buildAppInfo(PackageManager pm, PackageInfo packageInfo, boolean selected) {
        AppInfo result = null;

        if (pm != null && packageInfo != null) {
            ApplicationInfo app = packageInfo.applicationInfo;

            String packageName = packageInfo.packageName;
            String label = app.loadLabel(pm).toString();
            String sourceDir = app.sourceDir;
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            // FLAG_SYSTEM is one bit of the flags mask, so any flags value with that bit set gives
            // true whatever the other bits are.
            boolean system = (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

            // Handle some system apps differently by considering them as
            // third party apps.
            if (system) {
                // Seven listed package names count as non-system so that they pass the system
                // filter in getInstalledApps; every other system package stays system.
                system = !(packageName.equals("com.google.android.googlequicksearchbox") ||
                        packageName.equals("com.google.android.apps.maps") ||
                        packageName.equals("com.android.chrome") ||
                        packageName.equals("com.android.vending") ||
                        packageName.equals("com.google.android.gm") ||
                        packageName.equals("com.google.android.apps.docs") ||
                        packageName.equals("com.google.android.youtube"));
            }

            result = new AppInfo(1, selected, packageName, label, sourceDir, versionName, versionCode, system);
        }

        return result;
    }

    /**
     * Get a list of the installed apps as {@link AppInfo}s.
     *
     * @return the {@link List} of installed apps as {@link AppInfo}s
     */
    public static List<AppInfo> getInstalledApps() {
        List<AppInfo> result = new ArrayList<>();
        PackageManager pm = VPNApplication.getInstance().getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);

        for (PackageInfo packageInfo : packageInfos) {
            // Every package is converted with selected set to false, and the result keeps the
            // package manager's order.
            AppInfo app = buildAppInfo(pm, packageInfo, false);

            // Drops null results, system apps and this app itself.
            if (app != null && !app.isSystem() && !app.getPackageName().equals(VPNApplication.getInstance().getPackageName())) {
                result.add(app);
            }
        }

        return result;
    }

    /**
     * Returns true for null, empty or whitespace-only strings; e.g. " \t" is blank, " a" is not.
     */
    private static boolean isBlank(String string) {
        if (string != null) {
            int length = string.length();

            for (int i = 0; i < length; i++) {
                if (!Character.isWhitespace(string.charAt(i))) {
                    return false;
                }
            }

            return true;
        }

        return true;
    }

    /**
     * 获取程序第一次安装时间
     */
    public static long getFirstInstallTime(Context context) {
        // Stays -1 when the lookup fails; otherwise it holds the first install time in
        // milliseconds since the epoch.
        long firstInstallTime = -1;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            firstInstallTime = packageInfo.firstInstallTime;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return firstInstallTime;
    }

    public static void openStorePage(Context context) {
        // Builds a view intent for the store's details page of this app's own package name.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));

        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or the
        // platform refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // If no app handles the intent, the resulting exception is not caught here and reaches the
        // caller.
        context.startActivity(intent);
    }
}
