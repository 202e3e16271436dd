/*
 * Process-wide observable that pushes connectivity changes to its observers. A broadcast receiver
 * for the connectivity action is registered when an observer is added and unregistered when the
 * last one leaves, so nothing listens while no one observes. Each matching broadcast marks the
 * monitor changed and sends observers a Boolean taken from NetworkUtils.isConnected.
 */
package com.braviza.vpn.android.pro.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.Observable;
import java.util.Observer;

public class NetworkMonitor extends Observable {

    private static NetworkMonitor instance;
    private static final Object lock = new Object();

    private Context context;
    private ConnectivityReceiver receiver;

    private NetworkMonitor(Context context) {
        super();

        this.receiver = new ConnectivityReceiver();
        // The application context is kept so the singleton does not hold on to a caller's
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * 保证多线程安全
     */
    public static NetworkMonitor getInstance(Context context) {
        // Double-checked creation under the lock; only the first caller's context is used and
        // later contexts are ignored.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new NetworkMonitor(context);
                }
            }
        }

        return instance;
    }

    @Override
    public void addObserver(Observer o) {
        // Observable ignores an observer that is already present, so adding one twice still leaves
        // a single entry.
        super.addObserver(o);

        // The registered flag stops a second observer from registering the receiver again.
        if (this.countObservers() > 0 && !receiver.isRegistered()) {
            receiver.register(this.context);
        }
    }

    @Override
    public synchronized void deleteObserver(Observer o) {
        super.deleteObserver(o);

        // Unregisters only once the observer set is empty, matching the single registration.
        if (this.countObservers() == 0 && receiver.isRegistered()) {
            receiver.unregister(this.context);
        }
    }

    /**
     * 注册监听网状态
     */
    class ConnectivityReceiver extends BroadcastReceiver {

        /**
         * Mirrors whether this receiver is currently registered; the monitor checks it before
         * registering or unregistering.
         */
        private boolean registered = false;

        public boolean isRegistered() {
            return this.registered;
        }

        public void unregister(Context context) {
            if (context != null) {
                context.unregisterReceiver(this);
                this.registered = false;
            }
        }

        public void register(Context context) {
            if (context != null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(this, intentFilter);
                this.registered = true;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // setChanged is required because notifyObservers does nothing unless the changed
                // flag is set, and notifyObservers clears it again.
                setChanged();
                notifyObservers(Boolean.valueOf(NetworkUtils.isConnected(context)));
            }
        }
    }
}
