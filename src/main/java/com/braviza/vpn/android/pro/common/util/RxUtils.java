package com.braviza.vpn.android.pro.common.util;

import rx.Subscription;

public class RxUtils {
    public static void dispose(Subscription subscription) {
        // unsubscribe() is called only for a non-null subscription that is still subscribed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
