/*
 * Shows short toasts from string resources through one toast created lazily on the application
 * context.
 */
package com.braviza.vpn.android.pro.common.util;

import android.widget.Toast;

import com.braviza.vpn.android.pro.VPNApplication;

public class ToastUtils {
    private static Toast toast;

    private static Toast getToast() {
        if (toast == null) {
            toast = Toast.makeText(VPNApplication.getInstance(), "", Toast.LENGTH_SHORT);
        }
        return toast;
    }

    public static void showToast(int id) {
        // Each call sets new text on the same toast instance before showing it.
        getToast().setText(id);
        getToast().show();
    }
}
