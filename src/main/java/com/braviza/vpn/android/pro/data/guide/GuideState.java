/*
 * Reads and sets a persisted flag saying whether the guide was shown.
 */
package com.braviza.vpn.android.pro.data.guide;

public interface GuideState {

    boolean isShown();

    void markShown();
}
