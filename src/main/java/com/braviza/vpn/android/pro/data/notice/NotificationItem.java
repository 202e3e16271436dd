/*
 * Holds one notification's title, text, clearable flag, NotificationExtender config and id; every
 * field is final and is set once in the constructor.
 */
package com.braviza.vpn.android.pro.data.notice;

import com.braviza.vpn.android.pro.notification.NotificationExtender;

public class NotificationItem {
    public final CharSequence title;
    public final CharSequence text;
    public final boolean clearable;
    public final NotificationExtender config;
    public final int id;

    public NotificationItem(CharSequence title, CharSequence text, boolean clearable, NotificationExtender config, int id) {
        this.title = title;
        this.text = text;
        this.clearable = clearable;
        this.config = config;
        this.id = id;
    }
}
