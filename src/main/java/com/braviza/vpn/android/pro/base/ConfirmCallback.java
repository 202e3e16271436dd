package com.braviza.vpn.android.pro.base;

/**
 * Two-way outcome of a confirmation: accept or reject.
 */
public interface ConfirmCallback {
    void onAccept();

    void onReject();
}
