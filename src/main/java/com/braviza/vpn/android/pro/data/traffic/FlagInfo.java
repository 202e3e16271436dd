/*
 * Holds a single enabled flag; as a Boolean object it can be null as well as true or false.
 */
package com.braviza.vpn.android.pro.data.traffic;

public class FlagInfo {

    private Boolean enabled;

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
