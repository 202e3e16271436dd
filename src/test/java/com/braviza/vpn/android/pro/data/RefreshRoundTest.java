/*
 * Tests the refresh round that PangolinService runs against a local API whose fixture files are in
 * stubs/apiserver. Host.boot() starts the round, and the test then reads its results from the
 * stores: the user, the lines and selected line, the cached products, the initialized flag, and
 * node 0 in NodeManager's database. It also counts EVENT_SERVER_REFRESHED posts on the EventBus.
 * The second test points ApiClient at a local HttpServer that answers every request with an error,
 * then turns the network off. setUp resets the preferences singleton and tearDown unregisters the
 * subscriber, so each test starts from its own state.
 */
package com.braviza.vpn.android.pro.data;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Base64;

import com.braviza.android.ssrlibrary.db.entity.NodeEntity;
import com.braviza.android.ssrlibrary.manager.NodeManager;
import com.braviza.vpn.android.pro.Host;
import com.braviza.vpn.android.pro.common.network.ApiClient;
import com.braviza.vpn.android.pro.common.util.PreferenceHelper;
import com.braviza.vpn.android.pro.data.billing.BillingRepositoryImpl;
import com.braviza.vpn.android.pro.data.billing.model.BillingItem;
import com.braviza.vpn.android.pro.data.initialize.InitializeStore;
import com.braviza.vpn.android.pro.data.line.Line;
import com.braviza.vpn.android.pro.data.line2.ServerLineStore;
import com.braviza.vpn.android.pro.data.notificationsettings.NotificationSettingsImpl;
import com.braviza.vpn.android.pro.data.user.model.UserInfo;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStoreImpl;
import com.braviza.vpn.android.pro.service.PangolinService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.FileReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The refresh round that PangolinService runs against the API (here the stand-in). */
@RunWith(RobolectricTestRunner.class)
public class RefreshRoundTest {

    /**
     * Subscriber for String events on the bus. A CopyOnWriteArrayList lets posts arrive on another
     * thread while the test iterates the list.
     */
    public static class Events {
        public final List<String> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(String event) {
            seen.add(event);
        }

        /**
         * Counts refresh posts; tests compare this with a count taken before an action, not with
         * an absolute value.
         */
        int refreshed() {
            int n = 0;
            for (String e : seen) {
                n += "EVENT_SERVER_REFRESHED".equals(e) ? 1 : 0;
            }
            return n;
        }
    }

    private final Events events = new Events();
    private Application app;

    /** Static singletons outlive a Robolectric test: point the preference helper at this test's app. */
    static void freshPreferences() throws Exception {
        // Clears the private "preferences" field of the singleton by reflection; if the field is
        // renamed, this throws and setUp fails.
        Field f = PreferenceHelper.class.getDeclaredField("preferences");
        f.setAccessible(true);
        f.set(PreferenceHelper.getInstance(), null);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.apiUrl();
        freshPreferences();
    }

    /** Host.boot() starts a new process's bus: listen on that one. */
    private void boot() {
        Host.boot();
        // Registering after boot attaches the subscriber to the bus that boot created; registering
        // earlier would miss the refresh posts.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        // Unregisters so the subscriber is not left on the bus after the test.
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void roundStoresBothResultsSelectsALineAndWritesNodeZero() throws Exception {
        // Auto-connect is switched on before boot; the round turns it off because the new user is
        // not a member, as asserted below.
        new NotificationSettingsImpl(app).setAutoConnect(true);
        InitializeStore init = new InitializeStore(app);
        boot();
        // Set once both results are stored (the round may end before boot() returns).
        Host.until(init::isInitialized);

        UserInfoStoreImpl users = new UserInfoStoreImpl(app);
        UserInfo user = users.getUserInfo();
        assertTrue(users.getUserId() > 0);
        assertTrue(users.isVerified());          // a new device is a free user
        assertFalse(users.isMember());
        ServerLineStore lines = new ServerLineStore(app);
        assertFalse(lines.isLinesEmpty());
        Line selected = lines.getSelectedLine();
        JsonObject source = null;
        // Finds the fixture entry with the selected line's id, to compare it with what the store
        // kept.
        for (JsonElement e : read("lines.json")) {
            if (e.getAsJsonObject().get("id").getAsInt() == selected.getId()) {
                source = e.getAsJsonObject();
            }
        }
        assertEquals(1, source.get("is_vip").getAsInt());   // the default pick is a special line
        assertEquals(source.get("name").getAsString(), selected.getName());
        assertFalse(new NotificationSettingsImpl(app).isAutoConnect());   // not a member

        // Node 0 is written asynchronously, so the test waits until its host equals the selected
        // line's server.
        Host.until(() -> {
            NodeEntity node = nodeZero();
            return node != null && selected.getServer().equals(node.getHost());
        });
        NodeEntity node = nodeZero();
        assertEquals(selected.getName(), node.getName());
        assertEquals((int) user.getPort(), node.getRemotePort());
        // The stored user keeps the password Base64-encoded; decoded as UTF-8, it must equal the
        // node's password.
        assertEquals(new String(Base64.decode(user.getPassword(), Base64.DEFAULT), StandardCharsets.UTF_8), node.getPassword());
        assertEquals(user.getMethod(), node.getMethod());

        BillingRepositoryImpl products = new BillingRepositoryImpl(app);
        // Products are cached later than the user and lines; the cache holds one item per fixture
        // product.
        Host.until(() -> !products.isCacheEmpty());
        List<BillingItem> cached = products.getCachedProducts();
        assertEquals(read("products.json").size(), cached.size());

        // A later round posts the refresh and keeps the user's line.
        int before = events.refreshed();
        // A second round must post exactly one refresh and keep both the selected line and the
        // user id.
        PangolinService.requestServer(app);
        Host.until(() -> events.refreshed() == before + 1);
        assertEquals(selected.getId(), lines.getSelectedLine().getId());
        assertEquals(user.getUserId(), users.getUserInfo().getUserId());
    }

    @Test
    public void errorReplyLeavesStoresAndOfflineOnlyClearsInitialized() throws Exception {
        UserInfoStoreImpl users = new UserInfoStoreImpl(app);
        ServerLineStore lines = new ServerLineStore(app);
        InitializeStore init = new InitializeStore(app);
        // The flag starts set, so the test can show that error replies leave it alone and only
        // going offline clears it.
        init.setInitialized(true);
        assertNull(users.getUserInfo());

        // An API that answers every request with an error envelope.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            byte[] body = "{\"code\":500,\"msg\":\"maintenance\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        ExecutorService pool = Executors.newSingleThreadExecutor();
        failing.setExecutor(pool);
        failing.start();
        try {
            useApi("http://127.0.0.1:" + failing.getAddress().getPort() + "/");
            boot();
            // Both handlers log under "LOG_TAG"; the messages matched include a trailing space.
            Host.until(() -> logged("onUserInfoError ") && logged("onLinesError "));
        } finally {
            // In finally, so the normal API URL is restored and the server and its thread are
            // stopped even if the wait times out.
            useApi(Host.apiUrl());
            failing.stop(0);
            pool.shutdown();
        }
        assertNull(users.getUserInfo());
        assertTrue(lines.isLinesEmpty());
        assertTrue(new BillingRepositoryImpl(app).isCacheEmpty());
        assertTrue(init.isInitialized());
        assertEquals(0, events.refreshed());

        // Offline: nothing is requested, only the initialized flag drops.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        PangolinService.requestServer(app);
        // The flag drops on the first pump. The sleep and second pump give any request time to
        // arrive, so the empty stores show nothing was fetched.
        Host.pump();
        assertFalse(init.isInitialized());
        Thread.sleep(300);
        Host.pump();
        assertNull(users.getUserInfo());
        assertTrue(lines.isLinesEmpty());
        assertEquals(0, events.refreshed());
    }

    /**
     * The match is exact, so the message must be equal, not just contained.
     */
    private static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LOG_TAG")) {
            if (msg.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    /** ApiClient reads the API setting once: rebuild it on the next use. */
    private static void useApi(String url) throws Exception {
        // The property is set first, then the singleton is cleared, so the next ApiClient use
        // builds a client with the new URL.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, url);
        Field f = ApiClient.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Room rejects queries on the main thread, so the read runs on a one-off executor and the test
     * blocks on its result; any failure becomes IllegalStateException.
     */
    private NodeEntity nodeZero() {
        ExecutorService db = Executors.newSingleThreadExecutor();   // Room refuses the main thread
        try {
            return db.submit(() -> NodeManager.getInstance(app).getNode(0)).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            db.shutdown();
        }
    }

    private static JsonArray read(String name) throws Exception {
        // The path is relative to the working directory, so these tests need to run from the
        // module root.
        try (FileReader reader = new FileReader("stubs/apiserver/" + name)) {
            return new Gson().fromJson(reader, JsonArray.class);
        }
    }
}
