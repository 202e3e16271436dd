/*
 * Stateless static helpers; each method works alone on the default time zone, the clock or the
 * value it is given.
 */
package com.braviza.vpn.android.pro.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helpers: day strings ("yyyy-MM-dd") for once-a-day reminders, the time zone sent
 * with requests, and the hour/minute/second split of a duration.
 */
public class ArrayUtil {

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * Null-safe comparison: two nulls count as equal, and null never equals a non-null string.
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Example: for 3725 seconds, getHours gives 1, getMinutes gives 125 / 60 = 2 and getSeconds
     * gives 5, which format as "01:02:05".
     */
    public static long getHours(long seconds) {
        return seconds / 3600;
    }

    public static long getMinutes(long seconds) {
        return seconds % 3600 / 60;
    }

    public static long getSeconds(long seconds) {
        return seconds % 60;
    }

    /** Two digits at least: 5 gives "05". */
    public static String format(long value) {
        // Values of 10 or more are returned as they are, so 123 stays "123".
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
