/*
 * Sends every message to the Android log at the matching priority. It also appends a "LEVEL/tag:
 * message" line to one static list, which is capped at MAX_LINES and drops its oldest lines first.
 */
package com.braviza.vpn.android.pro.common.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes to the Android log and keeps the lines of the current connection session, which
 * clear() drops when a session ends.
 */
public class Logger {

    private static final int MAX_LINES = 200;
    private static final List<String> lines = new ArrayList<>();

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
        keep("V", tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
        keep("D", tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
        keep("I", tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
        keep("W", tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
        keep("E", tag, msg);
    }

    public static synchronized void clear() {
        lines.clear();
    }

    /**
     * Synchronized on the class, so clear() and keep() called from different threads never
     * interleave on the ArrayList.
     */
    private static synchronized void keep(String level, String tag, String msg) {
        if (lines.size() >= MAX_LINES) {
            // At the cap, the oldest line is removed before the new one is added, so the list
            // never grows past 200 entries. Removing index 0 shifts every remaining entry.
            lines.remove(0);
        }
        lines.add(level + "/" + tag + ": " + msg);
    }
}
