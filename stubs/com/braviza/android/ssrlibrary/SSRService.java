// Stand-in for the VPN engine com.braviza.android.ssrlibrary.SSRService (a VpnService running a
// shadowsocksR tunnel), which cannot run here. A plain Service whose binder starts node 0 from
// the node database that the refresh round writes, and reports the states the app reads
// (2 connected, 4 stopped) to registered callbacks. It opens no tunnel and moves no traffic:
// its one traffic report is all zeros.
package com.braviza.android.ssrlibrary;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.braviza.android.ssrlibrary.db.entity.NodeEntity;
import com.braviza.android.ssrlibrary.manager.NodeManager;
import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.IShadowsocksServiceCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SSRService extends Service {

    static final int CONNECTED = 2;
    static final int STOPPED = 4;

    private final List<IShadowsocksServiceCallback> callbacks = new CopyOnWriteArrayList<>();
    /** The node database may not be read on the main thread; the engine works on its own one. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private volatile int state = STOPPED;

    private final IShadowsocksService.Stub binder = new IShadowsocksService.Stub() {
        @Override
        public void use(final int profileId) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    if (profileId < 0) {
                        report(STOPPED, null, null);
                        return;
                    }
                    NodeEntity node = NodeManager.getInstance(SSRService.this).getNode(profileId);
                    if (node == null) {
                        report(STOPPED, null, "no node " + profileId);
                        return;
                    }
                    report(CONNECTED, node.getName(), null);
                    for (IShadowsocksServiceCallback cb : callbacks) {
                        try {
                            cb.trafficUpdated(0, 0, 0, 0);
                        } catch (RemoteException ignored) {
                        }
                    }
                }
            });
        }

        @Override
        public int getState() {
            return state;
        }

        @Override
        public void registerCallback(IShadowsocksServiceCallback cb) {
            callbacks.add(cb);
        }

        @Override
        public void unregisterCallback(IShadowsocksServiceCallback cb) {
            callbacks.remove(cb);
        }
    };

    private void report(int newState, String profileName, String message) {
        state = newState;
        for (IShadowsocksServiceCallback cb : callbacks) {
            try {
                cb.stateChanged(newState, profileName, message);
            } catch (RemoteException ignored) {
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        worker.shutdownNow();
        super.onDestroy();
    }
}
