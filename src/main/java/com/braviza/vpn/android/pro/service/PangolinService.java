/*
 * Background service that loads account and server-line data and drives the VPN engine bound from
 * SSRService. The static helpers send intents whose actions onStartCommand dispatches to
 * requestServerData, connectVpn or disconnectVpn. requestServerData asks the presenter for lines,
 * user info and products; showLines and showUserInfo each count one arrival, and onServerDataReady
 * saves and publishes once the counter reports its limit. Engine state and traffic reach the
 * service through IShadowsocksServiceCallback and are posted on BusFacade, while the static
 * shadowsocksService and connectedTime let other code query the connection without an instance.
 */
package com.braviza.vpn.android.pro.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.IShadowsocksServiceCallback;
import com.braviza.android.ssrlibrary.SSRService;
import com.braviza.vpn.android.pro.common.util.Counter;
import com.braviza.vpn.android.pro.common.util.Logger;
import com.braviza.vpn.android.pro.common.util.NetworkUtils;
import com.braviza.vpn.android.pro.common.util.bus.BusFacade;
import com.braviza.vpn.android.pro.data.billing.BillingRepositoryImpl;
import com.braviza.vpn.android.pro.data.connection.ConnectionStore;
import com.braviza.vpn.android.pro.data.initialize.InitializeStore;
import com.braviza.vpn.android.pro.data.line2.ServerLineStore;
import com.braviza.vpn.android.pro.data.line.LineModel;
import com.braviza.vpn.android.pro.data.notificationsettings.NotificationSettingsImpl;
import com.braviza.vpn.android.pro.data.traffic.FlagInfo;
import com.braviza.vpn.android.pro.data.traffic.TrafficInfo;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStoreImpl;
import com.braviza.vpn.android.pro.data.user.model.UserInfoModel;
import com.braviza.vpn.android.pro.notification.NotificationVpnStatusServer;

/**
 * ss service
 */

public class PangolinService extends Service implements PangolinServiceContract.PangolinServiceView {

    /**
     * The same event object is updated and posted on each state change, not a new one.
     */
    private final FlagInfo vpnStateEvent = new FlagInfo();
    private final TrafficInfo trafficEvent = new TrafficInfo();
    private PangolinServiceContract.PangolinServicePresenter presenter;
    private Counter counter;
    /**
     * Wall-clock start of the latest request round, used only for the elapsed-time log in
     * onServerDataReady.
     */
    private long requestStartTime;
    /**
     * Set while a connect request waits for the engine binding.
     */
    private boolean connectPending;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; static so
     * isVpnConnected works without a service instance.
     */
    private static IShadowsocksService shadowsocksService;
    /**
     * SystemClock.elapsedRealtime() when the engine last reported connected, 0 after it stopped;
     * static so a main screen opened later can time the running connection.
     */
    private static long connectedTime;

    /**
     * No action is set, so if the service is already running this only delivers a command that is
     * ignored.
     */
    public static void start(Context context) {
        final Intent service = new Intent(context, PangolinService.class);
        context.startService(service);
    }

    public static void connect(Context context) {
        final Intent service = new Intent(context, PangolinService.class);
        // The action strings here must match those compared in onStartCommand exactly.
        service.setAction("com.braviza.vpn.android.proACTION_CONNECT_VPN");
        context.startService(service);
    }

    public static void disconnect(Context context) {
        final Intent service = new Intent(context, PangolinService.class);
        service.setAction("com.braviza.vpn.android.proACTION_DISCONNECT_VPN");
        context.startService(service);
    }

    public static void requestServer(Context context) {
        final Intent service = new Intent(context, PangolinService.class);
        service.setAction("com.braviza.vpn.android.proACTION_REQUEST_SERVER");
        context.startService(service);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so other components reach the service only through startService
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before requestServerData resets it; the limit of 2 matches the two callbacks
        // that increment it, showUserInfo and showLines.
        counter = new Counter(2);
        final UserInfoStoreImpl userInfoSource = new UserInfoStoreImpl(this);
        final ServerLineStore linesSource = new ServerLineStore(this);
        final InitializeStore initializeStore = new InitializeStore(this);
        final BillingRepositoryImpl billingRepository = new BillingRepositoryImpl(this);
        final NotificationSettingsImpl vpnSettingsSource = new NotificationSettingsImpl(this);
        final ConnectionStore connectionStore = new ConnectionStore(this);
        // The constructor calls setPresenter, so presenter is set by the time requestServerData
        // uses it just below.
        new PangolinServicePresenterImpl(
                userInfoSource,
                linesSource,
                initializeStore,
                billingRepository,
                vpnSettingsSource,
                connectionStore,
                this);

        requestServerData();

        Logger.debug("LOG_TAG", "PangolinService onCreate");
        // A connect that arrives before this binding completes is kept by connectPending and run
        // in onServiceConnected.
        bindShadowsocks();
    }

    public void bindShadowsocks() {
        Intent intent = new Intent(this, SSRService.class);
        intent.setAction("free.connect.unblock.vpn.fast.proxy.shield.SERVICE");
        // BIND_AUTO_CREATE creates SSRService if needed; the binding lasts until onDestroy unbinds
        // it.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can restart the service with a null intent; then nothing is dispatched.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        final String action = intent.getAction();
        if ("com.braviza.vpn.android.proACTION_REQUEST_SERVER".equals(action)) {
            requestServerData();
        } else if ("com.braviza.vpn.android.proACTION_CONNECT_VPN".equals(action)) {
            connectVpn();
        } else if ("com.braviza.vpn.android.proACTION_DISCONNECT_VPN".equals(action)) {
            disconnectVpn();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("LOG_TAG", "PangolinService onDestroy");
        // Clears the presenter's subscriptions so pending loads no longer call back into this
        // service.
        presenter.destroy();
        // Lets go of the engine as a disconnect would, then ends the binding.
        serviceConnection.onServiceDisconnected(null);
        unbindService(serviceConnection);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Stopping here when the task is removed leads to onDestroy, which releases the engine
        // binding.
        stopSelf();
        Logger.debug("LOG_TAG", "PangolinService onTaskRemoved");
    }

    @Override
    public void setPresenter(PangolinServiceContract.PangolinServicePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Save user info model
     *
     * @param info user info model
     */
    @Override
    public void showUserInfo(UserInfoModel info) {
        Logger.debug("LOG_TAG", "request server data  onUserInfoGot " + info);
        presenter.saveUserInfo(info);
        // Arrival order does not matter: lines first make the count 1 and onServerDataReady
        // returns early, then user info makes it 2 and the save runs.
        counter.increment();
        onServerDataReady();
    }

    /**
     * Save line model
     *
     * @param lines line model from server
     */
    @Override
    public void showLines(LineModel lines) {
        Logger.debug("LOG_TAG", "request server data  onLinesGot " + lines);
        presenter.saveLines(lines);
        counter.increment();
        onServerDataReady();
    }

    /**
     * Log the error
     */
    @Override
    public void showUserInfoError() {
        // Neither error callback counts, so a round where either load fails never reaches the save
        // and refresh steps.
        Logger.debug("LOG_TAG", "onUserInfoError ");
    }

    /**
     * Log the error
     */
    @Override
    public void showLinesError() {
        Logger.debug("LOG_TAG", "onLinesError ");
    }

    /**
     * Load info from server if network is available
     */
    public void requestServerData() {
        Logger.debug("LOG_TAG", "request server data");
        requestStartTime = System.currentTimeMillis();
        // Offline: the initialized flag is cleared and nothing is requested or reset.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            presenter.setInitialized(false);
            return;
        }
        // Reset before the loads so this round counts from zero. The products result is never
        // counted.
        counter.reset();
        presenter.loadLines();
        presenter.loadUserInfo();
        presenter.loadProducts();
    }

    /**
     * Save the lines and user info data once both have arrived
     */
    public void onServerDataReady() {
        // Returns until both lines and user info of this round have arrived.
        if (!counter.isLimitReached()) {
            return;
        }
        Logger.debug("LOG_TAG", "request server data  onServerDataGot ok");
        Logger.debug("LOG_TAG", " request server data use time " + (System.currentTimeMillis() - requestStartTime));
        // Server data is saved before the refresh event is posted and before the initialized flag
        // is computed.
        presenter.saveServerData();
        BusFacade.getInstance().post("EVENT_SERVER_REFRESHED");
        // Initialized only when both the user info store and the lines store hold data.
        presenter.setInitialized(!presenter.isUserInfoEmpty() && !presenter.isLinesEmpty());
        // hasServerLines reports membership; without it auto-connect is switched off.
        if (!presenter.hasServerLines()) {
            presenter.clearStateFlag();
        }
        if (presenter.isNotificationShow()) {
            NotificationVpnStatusServer.start(this);
        }
    }

    /**
     * Notify the UI traffic info has updated
     */
    public void updateTraffic(long uploadBytes, long downloadBytes, long trafficUsed, long expireTime) {
        // Fields are filled in argument order: txRate, rxRate, txTotal and rxTotal from the engine
        // callback become upload, download, traffic used and expire time.
        trafficEvent.setUploadBytes(uploadBytes);
        trafficEvent.setDownloadBytes(downloadBytes);
        trafficEvent.setTrafficUsed(trafficUsed);
        trafficEvent.setExpireTime(expireTime);
        BusFacade.getInstance().post(trafficEvent);
    }

    /**
     * Notify the UI the VPN state has updated
     *
     * @param connected is the vpn connection state
     */
    public void updateVpnState(Boolean connected) {
        // Every connected report adds to the connected count. elapsedRealtime is used because it
        // keeps counting through sleep and is not moved by clock changes.
        if (connected)
            presenter.incrementConnectedCount();
        connectedTime = connected ? SystemClock.elapsedRealtime() : 0;

        vpnStateEvent.setEnabled(connected);
        BusFacade.getInstance().post(vpnStateEvent);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            shadowsocksService = IShadowsocksService.Stub.asInterface(binder);
            try {
                // A failure to register is swallowed; the binding stays but no state or traffic
                // callbacks arrive.
                shadowsocksService.registerCallback(serviceCallback);
            } catch (RemoteException e) {
            }
            // A connect request that came before the binding is carried out now.
            if (connectPending) {
                connectVpn();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // The null check makes a repeat call do nothing.
            if (shadowsocksService != null) {
                try {
                    shadowsocksService.unregisterCallback(serviceCallback);
                } catch (RemoteException ignored) {
                }
                shadowsocksService = null;
            }
        }

    };

    private IShadowsocksServiceCallback serviceCallback = new IShadowsocksServiceCallback.Stub() {
        @Override
        public void stateChanged(int state, String profileName, String message) throws RemoteException {
            // State 2 is posted as connected and state 4 as not connected; any other state posts
            // nothing.
            if (state == 2) {
                updateVpnState(true);
            } else if (state == 4) {
                updateVpnState(false);
            }
        }

        @Override
        public void trafficUpdated(long txRate, long rxRate, long txTotal, long rxTotal) throws RemoteException {
            updateTraffic(txRate, rxRate, txTotal, rxTotal);
        }
    };


    private void connectVpn() {
        // Before the binding completes the request waits for it; a RemoteException drops the
        // request without notice.
        connectPending = shadowsocksService == null;
        if (shadowsocksService != null) {
            try {
                shadowsocksService.use(0);
            } catch (RemoteException ignored) {
            }
        }
    }

    private void disconnectVpn() {
        // Clears a connect that is still waiting for the binding, so onServiceConnected will not
        // run it.
        connectPending = false;
        if (shadowsocksService != null) {
            try {
                shadowsocksService.use(-1);
            } catch (RemoteException ignored) {
            }
        }
    }

    /**
     * 0 means no connection is running; otherwise callers can subtract it from
     * SystemClock.elapsedRealtime() to get the connection's duration.
     */
    public static long getConnectedTime() {
        return connectedTime;
    }

    public static boolean isVpnConnected() {
        boolean isConnected = false;
        try {
            // Reads state directly from the engine, using the same value 2 that stateChanged
            // treats as connected; an unbound service or a RemoteException gives false.
            if (shadowsocksService != null && shadowsocksService.getState() == 2) {
                isConnected = true;
            }
        } catch (RemoteException ignored) {
        }
        return isConnected;
    }

}
