/*
 * Reads device, locale, ID and SIM facts from Build, Locale, Settings and the telephony service
 * without keeping any state. getDeviceInfo joins the other values into one line of text.
 */
package com.braviza.vpn.android.pro.common.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import java.util.Locale;

/**
 * Device, locale and id facts sent with requests and reports.
 */
public class DeviceUtils {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static boolean isRtl() {
        // The direction comes from the default locale, not from the current activity's
        // configuration.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == android.view.View.LAYOUT_DIRECTION_RTL;
    }

    /** Turkish writes the percent sign before the number ("%20"). */
    public static boolean isPercentPrefixLocale() {
        return "tr".equals(getLanguage());
    }

    /** The device's ANDROID_ID. */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** SIM country code, else the locale's country. */
    public static String getLocation(Context context) {
        // The telephony service may be null, and the SIM country can be empty when there is no
        // SIM; both cases fall through to the locale country.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = getCountry();
        }
        // Uppercasing with Locale.US keeps letters stable under locales with special casing, such
        // as Turkish. Examples: SIM "us" gives "US", and no SIM with an empty locale country gives
        // "".
        return country == null ? "" : country.toUpperCase(Locale.US);
    }

    public static String getDeviceInfo(Context context) {
        // Example output: "model=X, os=9, sdk=28, locale=en_US, location=US".
        return "model=" + getDeviceModel() + ", os=" + getOsVersion() + ", sdk=" + Build.VERSION.SDK_INT
                + ", locale=" + getLanguage() + "_" + getCountry() + ", location=" + getLocation(context);
    }

    public static boolean hasNavigationBar(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // A navigation bar is assumed only when the device has neither a permanent menu key nor a
        // hardware back key.
        return !hasMenuKey && !hasBackKey;
    }
}
