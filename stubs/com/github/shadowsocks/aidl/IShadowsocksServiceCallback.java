// Stand-in for shadowsocks' AIDL interface IShadowsocksServiceCallback (the engine's state and
// traffic reports), which is not served from Maven. Written from its callers: only the members
// the app implements, as a local in-process Binder (no AIDL tooling).
package com.github.shadowsocks.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IShadowsocksServiceCallback extends IInterface {

    void stateChanged(int state, String profileName, String message) throws RemoteException;

    void trafficUpdated(long txRate, long rxRate, long txTotal, long rxTotal) throws RemoteException;

    /**
     * No onTransact here, so unlike generated AIDL code it takes no calls from another process.
     */
    abstract class Stub extends Binder implements IShadowsocksServiceCallback {
        private static final String DESCRIPTOR = "com.github.shadowsocks.aidl.IShadowsocksServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
