/*
 * Counts increments toward a fixed limit; isLimitReached is true only while the count equals the
 * limit exactly, and reset zeroes the count but keeps the limit.
 */
package com.braviza.vpn.android.pro.common.util;

public class Counter {
    private int count;

    private int limit;

    public Counter(int limit) {
        this.limit = limit;
    }

    public void increment() {
        count++;
    }

    public boolean isLimitReached() {
        return count == limit;
    }

    public void reset() {
        count = 0;
    }
}
