/*
 * Collects the query fields sent with API calls into a HashMap. The constructor fills in the
 * defaults, and each fluent setter overwrites one short key and returns this for chaining.
 * Subclasses add request-specific keys to the same protected map, and getMap returns that live map
 * rather than a copy.
 */
package com.braviza.vpn.android.pro.common.network;

import android.os.Build;
import android.text.TextUtils;

import com.braviza.vpn.android.pro.VPNApplication;
import com.braviza.vpn.android.pro.common.util.DeviceUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CommonParams implements Serializable {

    protected Map<String, Object> map = new HashMap<>();

    public CommonParams() {
        populateDefaults();
    }

    public CommonParams setLanguage(String value) {
        map.put("lan", value);
        return this;
    }

    public CommonParams setOsVersion(String value) {
        map.put("osv", value);
        return this;
    }

    public CommonParams setAppVersionCode(String value) {
        map.put("avc", value);
        return this;
    }

    public CommonParams setDeviceId(String value) {
        map.put("did", value);
        return this;
    }

    public CommonParams setLocation(String value) {
        map.put("loc", value);
        return this;
    }

    public CommonParams setPlatform(String value) {
        map.put("pl", value);
        return this;
    }

    public CommonParams setPid(String value) {
        map.put("pid", value);
        return this;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    /**
     * VPNApplication.getInstance() must already be available, because the language, device id and
     * location all come from it. Device id and location are added only when they are non-empty, so
     * a request can go out without "did" or "loc". The app version code is fixed at "4" and pid at
     * "2".
     */
    private void populateDefaults() {
        setLanguage(VPNApplication.getInstance().getResources().getConfiguration().locale.getLanguage());
        setAppVersionCode(String.valueOf(4));
        setOsVersion(String.valueOf(Build.VERSION.SDK_INT));

        String deviceId = DeviceUtils.getDeviceId(VPNApplication.getInstance());
        String location = DeviceUtils.getLocation(VPNApplication.getInstance());
        if (!TextUtils.isEmpty(deviceId)) {
            setDeviceId(deviceId);
        }
        if (!TextUtils.isEmpty(location)) {
            setLocation(location);
        }

        setPlatform("android");
        setPid("2");
    }
}
