/*
 * Sends a plain-text ACTION_SEND intent through a chooser titled with the app name, so the user
 * picks the receiving app each time.
 */
package com.braviza.vpn.android.pro.common.util;

import android.app.Activity;
import android.content.Intent;

import com.braviza.vpn.android.pro.R;

/**
 * Opens the system share sheet with a text.
 */
public class ShareUtils {

    public static void share(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
    }
}
