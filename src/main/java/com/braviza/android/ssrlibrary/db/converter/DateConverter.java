/*
 * Converts between Date and epoch-millisecond Long in both directions, passing null through
 * unchanged so nullable date columns round-trip.
 */
package com.braviza.android.ssrlibrary.db.converter;

import java.util.Date;

public class DateConverter {
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
