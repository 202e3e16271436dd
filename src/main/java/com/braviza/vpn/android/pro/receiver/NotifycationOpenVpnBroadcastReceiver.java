/*
 * Handles its broadcast by starting PangolinService, then sending it the connect action and
 * posting EVENT_NOTIFLCATION_OPEN_LOADING on BusFacade.
 */
package com.braviza.vpn.android.pro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braviza.vpn.android.pro.VPNApplication;
import com.braviza.vpn.android.pro.common.util.bus.BusFacade;
import com.braviza.vpn.android.pro.data.line2.ServerLineRepository;
import com.braviza.vpn.android.pro.data.line2.ServerLineStore;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStore;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStoreImpl;
import com.braviza.vpn.android.pro.service.PangolinService;

/**
 * open vpn receiver
 */

public class NotifycationOpenVpnBroadcastReceiver extends BroadcastReceiver {

    private UserInfoStore userInfoSource;
    private ServerLineRepository linesSource;


    @Override
    public void onReceive(Context context, Intent intent) {
        // A plain start carries no action, so onStartCommand dispatches nothing for it; if the
        // service was not running, its onCreate starts a server-data round and binds the engine.
        PangolinService.start(context);

        linesSource = new ServerLineStore(context);
        userInfoSource = new UserInfoStoreImpl(context);

        // connectVpn waits for the Shadowsocks binding if it has not completed yet.
        PangolinService.connect(VPNApplication.getInstance());

        BusFacade.getInstance().post("EVENT_NOTIFLCATION_OPEN_LOADING");
    }
}
