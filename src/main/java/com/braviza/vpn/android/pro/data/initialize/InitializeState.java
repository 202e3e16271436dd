/*
 * Reads and writes one persisted flag saying whether initialization completed.
 */
package com.braviza.vpn.android.pro.data.initialize;

public interface InitializeState {
    void setInitialized(boolean init);

    boolean isInitialized();
}
