/*
 * Keeps a boolean preference for the guide. isShown reads false until markShown writes true under
 * the same key, and no method here sets it back to false.
 */
package com.braviza.vpn.android.pro.data.guide;

import android.content.Context;

import com.braviza.vpn.android.pro.common.util.PreferenceHelper;

/**
 * Records whether the guide has been shown.
 */
public class GuideStore implements GuideState {
    private Context context;

    private PreferenceHelper prefs;

    public GuideStore(Context context) {
        this.context = context;
        prefs = PreferenceHelper.getInstance();
    }

    @Override public boolean isShown() {
        return prefs.getBoolean("PREFS_KEY_GUIDE_SHOWED", false);
    }

    @Override public void markShown() {
        prefs.putBoolean("PREFS_KEY_GUIDE_SHOWED", true);
    }
}
