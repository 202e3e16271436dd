package com.braviza.vpn.android.pro.base;

/**
 * A view that its presenter hands itself to.
 */
public interface ResultCallback<T> {
    void setPresenter(T t);
}
