/*
 * A Dialog built for an activity with an explicit theme resource; it adds no behaviour of its own.
 */
package com.braviza.vpn.android.pro.widget;

import android.app.Activity;
import android.app.Dialog;

/**
 * Dialog owned by an activity and drawn with the given theme; DialogUtils uses it for the forced
 * update prompt of the main screen.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }
}
