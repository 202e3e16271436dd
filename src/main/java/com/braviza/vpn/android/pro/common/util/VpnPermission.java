package com.braviza.vpn.android.pro.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

public class VpnPermission {
    /**
     * Check if permission for VpnService is given.
     *
     * @return true if the VPN service is prepared, false otherwise
     */
    public static boolean isVpnPrepared(Context context) {
        // VpnService.prepare returns null once the user has granted consent for this app.
        return prepareVpn(context) == null;
    }

    /**
     * Allow the VpnService to establish a session.
     *
     * @return Intent to offer user permission to launch a system
     * dialog, or null if already prepared. Must be started via startActivityForResult().
     */
    public static Intent prepareVpn(Context context) {
        // A non-null intent means the consent dialog still has to be shown.
        return VpnService.prepare(context.getApplicationContext());
    }
}
