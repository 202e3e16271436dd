package com.braviza.vpn.android.pro.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import com.braviza.android.ssrlibrary.SSRService;
import com.braviza.android.ssrlibrary.manager.NodeManager;
import com.braviza.vpn.android.pro.Host;
import com.braviza.vpn.android.pro.data.connection.ConnectionStore;
import com.braviza.vpn.android.pro.data.traffic.FlagInfo;
import com.braviza.vpn.android.pro.data.traffic.TrafficInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PangolinServiceTest {

    /** What reaches the bus: the VPN state as posted, and traffic reports. */
    public static class Seen {
        public final List<Object> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(FlagInfo e) {
            events.add(e.getEnabled());
        }

        @Subscribe
        public void on(TrafficInfo e) {
            events.add(e);
        }

        @Subscribe
        public void on(String e) {
            events.add(e);
        }

        public boolean sawTraffic() {
            for (Object e : events) {
                if (e instanceof TrafficInfo) {
                    return true;
                }
            }
            return false;
        }
    }

    private final Seen seen = new Seen();

    /** Starts the app's services and waits until the refresh round is over and has written node 0. */
    public static void bootWithNode() {
        Application app = RuntimeEnvironment.getApplication();
        Host.boot();
        // The node database refuses the main thread.
        ExecutorService db = Executors.newSingleThreadExecutor();
        Host.until(() -> {
            try {
                return db.submit(() -> NodeManager.getInstance(app).getNode(0) != null).get();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        db.shutdown();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(seen);
    }

    @Test
    public void connectsDisconnectsAndStopsWithItsTask() {
        Application app = RuntimeEnvironment.getApplication();
        bootWithNode();
        EventBus.getDefault().register(seen);
        ConnectionStore store = new ConnectionStore(app);
        int count = store.readConnectedCount();
        assertFalse(PangolinService.isVpnConnected());

        PangolinService.connect(app);
        Host.until(() -> seen.events.contains(Boolean.TRUE) && seen.sawTraffic());
        assertTrue(PangolinService.isVpnConnected());
        assertEquals(count + 1, store.readConnectedCount());

        PangolinService.disconnect(app);
        Host.until(() -> seen.events.contains(Boolean.FALSE));
        assertFalse(PangolinService.isVpnConnected());

        PangolinService service = Host.service(PangolinService.class);
        service.onTaskRemoved(null);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** A connect while the engine is away waits for it; stopped, the service lets the engine go. */
    @Test
    public void connectWaitsForTheEngineAndAStoppedServiceLetsItGo() {
        Application app = RuntimeEnvironment.getApplication();
        bootWithNode();
        List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
        ServiceConnection binding = bound.get(bound.size() - 1);
        ComponentName engine = new ComponentName(app, SSRService.class);
        binding.onServiceDisconnected(engine);
        app.sendBroadcast(new Intent("free.vpn.iphide.vanish.vpnmaster.fast.unblock.proxy.OPEN_VPN"));
        Host.pump();
        assertFalse(PangolinService.isVpnConnected());
        // The engine's process is back and the binding reconnects.
        binding.onServiceConnected(engine, Robolectric.buildService(SSRService.class).create().get().onBind(null));
        Host.until(PangolinService::isVpnConnected);

        int unbound = shadowOf(app).getUnboundServiceConnections().size();
        Host.stop(PangolinService.class);
        assertEquals(unbound + 1, shadowOf(app).getUnboundServiceConnections().size());
        assertFalse(PangolinService.isVpnConnected());
    }
}
