/*
 * Looks up a mipmap resource id by name in the app's fixed package, returning 0 when no resource
 * has that name.
 */
package com.braviza.vpn.android.pro.common.util;

import com.braviza.vpn.android.pro.VPNApplication;

public class MipmapResolver {
    public static int getMipmapId(String resName) {
        return VPNApplication.getInstance().getResources().getIdentifier(resName, "mipmap", "com.braviza.vpn.android.pro");
    }
}
