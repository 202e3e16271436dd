package com.braviza.vpn.android.pro.base;

/**
 * A presenter's life: start when its view has it, destroy when the view goes away.
 */
public interface ConfirmCallback {
    void start();

    void destroy();
}
