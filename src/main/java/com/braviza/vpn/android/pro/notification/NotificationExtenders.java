/*
 * Holds stock NotificationExtender implementations. The no-op one leaves the builder and wearable
 * extender untouched, so items keep only the base fields.
 */
package com.braviza.vpn.android.pro.notification;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

public class NotificationExtenders{
    public static class NoOpNotificationExtender extends NotificationExtender {
        @Override
        public void extend(Context context, NotificationCompat.Builder builder, NotificationCompat.WearableExtender wearableExtender) {
        }
    }

}
