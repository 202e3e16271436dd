/*
 * Hook through which a notification item adds its own settings to a builder and its wearable
 * extender before building.
 */
package com.braviza.vpn.android.pro.notification;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

public abstract class NotificationExtender {
    public abstract void extend(Context context,
                                NotificationCompat.Builder builder,
                                NotificationCompat.WearableExtender wearableExtender);

}
