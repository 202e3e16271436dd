/*
 * Converts density-independent sizes to pixels and reads the screen size and system bar heights
 * from the context's display metrics and the platform's "android" dimen resources. A bar height is
 * 0 when the platform defines no such resource.
 */
package com.braviza.vpn.android.pro.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp to pixel conversion.
 */
public class DimensionUtil {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds non-negative input to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getDimensionPixelSize(context, id);
    }

    public static int getNavigationBarResourceId(Context context) {
        return context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
    }

    public static int getNavigationBarHeight(Context context) {
        return getDimensionPixelSize(context, getNavigationBarResourceId(context));
    }

    /** 0 for an unknown (0) resource id. */
    public static int getDimensionPixelSize(Context context, int resId) {
        // getIdentifier returns 0 when nothing matches, so this check keeps Resources from being
        // asked for an invalid id.
        return resId == 0 ? 0 : context.getResources().getDimensionPixelSize(resId);
    }
}
