/*
 * Builds and posts notifications from a NotificationItem. buildNotification fills a builder
 * supplied by the caller with the item's title, text, status-bar icon, auto-cancel and tap target,
 * then lets the item's config extend it. BigTextNotificationSender creates that builder with a
 * big-text style and runs it through buildNotification. It then applies the wearable extender and
 * posts the result under the item's id.
 */
package com.braviza.vpn.android.pro.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.billing.BillingActivity;
import com.braviza.vpn.android.pro.data.notice.NotificationItem;
import com.braviza.vpn.android.pro.main.MainActivity;

public class NotificationBuilders {

    public static NotificationCompat.Builder buildNotification(Context context,
            NotificationCompat.Builder builder, NotificationCompat.WearableExtender wearableExtender,
            NotificationItem item) {
        builder.setContentTitle(item.title)
                .setContentText(item.text)
                .setSmallIcon(R.mipmap.ic_status_bar)
                .setAutoCancel(true)
                .setContentIntent(createContentIntent(context, item.id));
        // Runs after the base fields are set, so the item's config can override any of them or add
        // wearable options to the extender before it is applied.
        item.config.extend(context, builder, wearableExtender);
        return builder;
    }

    /**
     * Both branches pass request code 0 and flags 0. The two intents differ in target activity, so
     * the system keeps them as distinct PendingIntents.
     */
    public static PendingIntent createContentIntent(Context context, int messageId) {
        // This message id opens the billing screen, every other one the main screen.
        if (10012 == messageId) {
            Intent billingActivity = new Intent(context, BillingActivity.class);
            return PendingIntent.getActivity(context, 0, billingActivity, 0);
        } else {
            Intent activityIntent = new Intent(context, MainActivity.class);
            return PendingIntent.getActivity(context, 0, activityIntent, 0);
        }
    }

    public static class BigTextNotificationSender extends NotificationStyleBase {
        public void send(Context context, NotificationItem item) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle()
                    .setBigContentTitle(item.title)
                    .bigText(item.text);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
            builder.setStyle(bigTextStyle);
            NotificationBuilders.buildNotification(context, builder, wearableExtender, item);
            // The extender is applied only after buildNotification, so options the item's config
            // put on it are included. Notifying with item.id replaces any earlier notification
            // posted with the same id.
            builder.extend(wearableExtender);
            Notification notification = builder.build();
            NotificationManagerCompat.from(context).notify(item.id, notification);
        }
    }

}
