/*
 * Single shared wrapper around one private preferences file. ensurePreferences opens the file and
 * a single editor on first use, and every accessor calls it first. Each accessor is synchronized
 * on the instance, so two threads never run the lazy setup or the shared editor at once. Each put
 * writes through the shared editor and commits synchronously.
 */
package com.braviza.vpn.android.pro.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.braviza.vpn.android.pro.VPNApplication;

public class PreferenceHelper {

    /**
     * The instance is created when the class loads, but the preferences are fetched only on first
     * access.
     */
    private static final PreferenceHelper instance = new PreferenceHelper();

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public static PreferenceHelper getInstance() {
        return instance;
    }

    private void ensurePreferences() {
        if (preferences == null) {
            preferences = VPNApplication.getInstance().getSharedPreferences(
                    "Pangolin.SharedPreferences",
                    Context.MODE_PRIVATE
            );
            // This one editor is kept and reused for every put rather than created per call.
            editor = preferences.edit();
        }
    }



    public synchronized String getString(String key, String defaultValue) {
        ensurePreferences();
        return preferences.getString(key, defaultValue);
    }

    public synchronized void putString(String key, String value) {
        ensurePreferences();
        editor.putString(key, value);
        // commit writes on the calling thread; its success result is ignored.
        editor.commit();
    }


    public synchronized int getInt(String key, int defaultValue) {
        ensurePreferences();
        // Returns the default when the key is absent; a value stored under another type makes the
        // read throw ClassCastException.
        return preferences.getInt(key, defaultValue);
    }

    public synchronized void putInt(String key, int value) {
        ensurePreferences();
        editor.putInt(key, value);
        editor.commit();
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        ensurePreferences();
        return preferences.getBoolean(key, defaultValue);
    }

    public synchronized void putBoolean(String key, boolean value) {
        ensurePreferences();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
