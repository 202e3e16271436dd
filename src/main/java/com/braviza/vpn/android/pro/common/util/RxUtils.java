package com.braviza.vpn.android.pro.common.util;

import reactive.m;

public class RxUtils {
    public static void dispose(m subscription) {
        // a_() is called only for a non-null subscription whose b() is false.
        if (subscription != null && !subscription.b()) {
            subscription.a_();
        }
    }
}
