/*
 * Shows or hides the soft keyboard for an activity through the input method service, and does
 * nothing if that service is unavailable.
 */
package com.braviza.vpn.android.pro.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {
    /**
     * Forces the keyboard to show up.
     */
    public static void showKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputMethodManager != null) {
            View viewToFocus = activity.getCurrentFocus();

            // With no focused view, a fresh View built from the activity is passed instead; it is
            // not attached to the window.
            if (viewToFocus == null) {
                viewToFocus = new View(activity);
            }

            // SHOW_FORCED asks for the keyboard even without an explicit user request.
            inputMethodManager.showSoftInput(viewToFocus, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Forces the keyboard to hide.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputMethodManager != null) {
            View viewToFocus = activity.getCurrentFocus();

            // The decor view stands in when nothing has focus, because hiding needs a window token
            // and the decor view belongs to the activity's window.
            if (viewToFocus == null) {
                viewToFocus = activity.getWindow().getDecorView();
            }

            inputMethodManager.hideSoftInputFromWindow(viewToFocus.getWindowToken(), 0);
        }
    }
}
