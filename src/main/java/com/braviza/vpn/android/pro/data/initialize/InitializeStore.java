/*
 * Backs the initialization flag with a boolean preference through the shared PreferenceHelper
 * instance. isInitialized reads false until setInitialized(true) writes the key, and
 * setInitialized(false) clears it again.
 */
package com.braviza.vpn.android.pro.data.initialize;

import android.content.Context;

import com.braviza.vpn.android.pro.common.util.PreferenceHelper;

public class InitializeStore implements InitializeState {
    private Context context;

    private PreferenceHelper prefs;

    public InitializeStore(Context context) {
        this.context = context;
        prefs = PreferenceHelper.getInstance();
    }

    @Override public void setInitialized(boolean init) {
        prefs.putBoolean("PREFS_KEY_INITIALIZE_OK", init);
    }

    @Override public boolean isInitialized() {
        return prefs.getBoolean("PREFS_KEY_INITIALIZE_OK", false);
    }
}
