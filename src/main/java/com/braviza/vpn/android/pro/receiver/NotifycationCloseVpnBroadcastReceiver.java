/*
 * Handles its broadcast by sending the disconnect action to PangolinService; the received intent's
 * contents are not read.
 */
package com.braviza.vpn.android.pro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braviza.vpn.android.pro.service.PangolinService;

/**
 * close notifycation Vpn receiver
 */

public class NotifycationCloseVpnBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PangolinService.disconnect(context);
    }

}
