/*
 * Process entry point: stores itself in a static field for global access, then initialises
 * AppsFlyerHelper, logs startup and starts PangolinService, in that order, on each process start.
 */
package com.braviza.vpn.android.pro;

import android.support.multidex.MultiDexApplication;

import com.braviza.vpn.android.pro.common.util.AppsFlyerHelper;
import com.braviza.vpn.android.pro.common.util.Logger;
import com.braviza.vpn.android.pro.service.PangolinService;

public class VPNApplication extends MultiDexApplication {

    /**
     * Null until onCreate assigns it, so getInstance returns null before the application object is
     * created.
     */
    private static VPNApplication instance = null;

    public static VPNApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppsFlyerHelper.init(this, false);
        Logger.info("LOG_TAG", "VPNApplication Start");
        PangolinService.start(this);
    }
}
