// Stand-in for shadowsocks' AIDL interface IShadowsocksService (the VPN engine's control
// binder), which is not served from Maven. Written from its callers: only the members the app
// calls, as a local in-process Binder (no AIDL tooling, no cross-process proxy).
package com.github.shadowsocks.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IShadowsocksService extends IInterface {

    /** Starts the profile with this id; -1 stops the running one. */
    void use(int profileId) throws RemoteException;

    /** The engine's current state (2 connected, 4 stopped). */
    int getState() throws RemoteException;

    void registerCallback(IShadowsocksServiceCallback cb) throws RemoteException;

    void unregisterCallback(IShadowsocksServiceCallback cb) throws RemoteException;

    abstract class Stub extends Binder implements IShadowsocksService {
        private static final String DESCRIPTOR = "com.github.shadowsocks.aidl.IShadowsocksService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The interface behind a binder from onServiceConnected, or null. */
        public static IShadowsocksService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A binder without a local interface, as from another process, gives null here, where
            // generated AIDL code wraps it in a proxy.
            return local instanceof IShadowsocksService ? (IShadowsocksService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
