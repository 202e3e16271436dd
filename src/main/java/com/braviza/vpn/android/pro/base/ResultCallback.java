package com.braviza.vpn.android.pro.base;

/**
 * Hands one result of type T back to the caller.
 */
public interface ResultCallback<T> {
    void onResult(T t);
}
