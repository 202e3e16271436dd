/*
 * Exercises LineSwitchActivity against a local HTTP API: cached rows, fetched rows, an empty and a
 * failed fetch, choosing a line as member and non-member, the refresh icon and user updates.
 * Before each test the line, selection and user prefs are emptied and the app is booted until a
 * selected line and a user record exist. A test that aims the API elsewhere does so through
 * pointApiAt, which clears the ApiClient singleton so the next screen builds a client on the new
 * base URL; close() destroys the screen and points the client back at Host.apiUrl(). Rows are
 * found among the RecyclerView's attached children, so only laid-out rows count.
 */
package com.braviza.vpn.android.pro.line;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.braviza.android.ssrlibrary.db.entity.NodeEntity;
import com.braviza.android.ssrlibrary.manager.NodeManager;
import com.braviza.vpn.android.pro.Host;
import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.billing.PrivilegesActivity;
import com.braviza.vpn.android.pro.common.network.ApiClient;
import com.braviza.vpn.android.pro.common.util.PreferenceHelper;
import com.braviza.vpn.android.pro.common.util.bus.BusFacade;
import com.braviza.vpn.android.pro.data.line.LineModel;
import com.braviza.vpn.android.pro.data.line2.ServerLineStore;
import com.braviza.vpn.android.pro.data.user.model.UserInfo;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStoreImpl;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The line switch screen against the API stand-in, after the app's first refresh round. */
@RunWith(RobolectricTestRunner.class)
public class LineSwitchActivityTest {

    /**
     * Pref keys used raw so a test can reset or rewrite the stored JSON without going through the
     * stores.
     */
    private static final String LINES = "PREFS_KEY_SERVER_LINES";
    private static final String SELECTED = "PREFS_KEY_SELECTED_LINE";
    private static final String USER = "PREFS_KEY_USER_INFO";

    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceHelper prefs = PreferenceHelper.getInstance();
    private ServerLineStore store;
    /**
     * The last opened screen; open() overwrites it, so a test that opens twice destroys the first
     * screen itself.
     */
    private ActivityController<LineSwitchActivity> controller;

    @Before
    public void refreshRound() {
        prefs.putString(LINES, "");
        prefs.putString(SELECTED, "");
        prefs.putString(USER, "");
        Host.boot();
        store = new ServerLineStore(app);
        // Waits for both because the tests read the selected line and the user record right away;
        // a new UserInfoStoreImpl on each poll reads the current prefs.
        Host.until(() -> store.getSelectedLine() != null && !new UserInfoStoreImpl(app).isUserInfoEmpty());
    }

    @After
    public void close() throws Exception {
        // Null when a test opened no screen.
        if (controller != null) {
            controller.destroy();
        }
        // Points the client back at the default server for whatever runs next.
        pointApiAt(Host.apiUrl());
    }

    @Test
    public void openingShowsCachedVipLinesAtOnceThenTheStandInsRows() throws Exception {
        // The cache holds one VIP line, rated in the worst band, and it is the selected one.
        store.saveLines(model("[{\"id\":2,\"name\":\"Cached\",\"country\":\"zz\",\"is_vip\":1,\"quality\":4}]"));
        // loadLines(false, null) reads the cache with no user; the single cached VIP line is the
        // first entry of GROUP_SPECIAL.
        store.saveSelectedLine(store.loadLines(false, null).get(ServerLineStore.GROUP_SPECIAL).get(0), user());
        // First with the API out of reach, so nothing but the cache can fill the list.
        java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        closed.close();
        pointApiAt("http://127.0.0.1:" + closed.getLocalPort() + "/");
        LineSwitchActivity cached = open();
        // Checked right after setup with no waiting, so the rows can only have come from the
        // cache.
        assertEquals(Arrays.asList("Cached"), names(cached));
        assertColours(row(cached, "Cached"), R.color.line_item_red, R.color.line_item_red);
        assertTrue(radio(row(cached, "Cached")).isChecked());
        controller.destroy();

        // The second screen uses the default server, whose reply replaces the cached row with
        // three lines.
        pointApiAt(Host.apiUrl());
        LineSwitchActivity a = open();
        Host.until(() -> names(a).equals(Arrays.asList("United States", "Japan", "Germany")));
        View us = row(a, "United States");
        assertEquals("New York", text(us, R.id.line_item_city_name_txt));
        assertEquals(View.VISIBLE, us.findViewById(R.id.line_item_city_name_txt).getVisibility());
        // getCreatedFromResId shows the flag was loaded from the country's mipmap resource.
        assertEquals(R.mipmap.ic_server_us, shadowOf(((android.widget.ImageView) us.findViewById(R.id.line_item_flag_img)).getDrawable()).getCreatedFromResId());
        // Only the units are fixed; the numbers themselves are not asserted.
        assertTrue(text(us, R.id.line_item_usage).endsWith("%") && text(us, R.id.line_item_latency).endsWith("ms"));
        assertColours(us, R.color.line_item_green, R.color.line_item_green);
        // The selection (id 2) carries over to the stand-in's line with that id; a non-member sees
        // the VIP overlay over every radio button.
        assertTrue(radio(row(a, "Japan")).isChecked());
        assertFalse(radio(us).isChecked());
        assertEquals(View.VISIBLE, us.findViewById(R.id.line_item_radiobtn_up_view).getVisibility());
    }

    @Test
    public void openingWithAnEmptyOrFailedFetchShowsItsViewAndATapReloads() throws Exception {
        // Empties the cache the boot's refresh round filled, so no cached rows can show while the
        // fetch is pending.
        prefs.putString(LINES, "");
        // The JDK's built-in HttpServer answers every path with a success reply whose data array
        // is empty, which the screen must show as no data rather than an error.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            byte[] body = "{\"code\":200,\"msg\":\"ok\",\"data\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The content length is the encoded byte count, not the string length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        empty.start();
        pointApiAt("http://127.0.0.1:" + empty.getAddress().getPort() + "/");
        LineSwitchActivity a = open();
        View noData = a.findViewById(R.id.common_no_data_layout);
        View noNetwork = a.findViewById(R.id.common_no_network_layout);
        Host.until(() -> noData.getVisibility() == View.VISIBLE);
        assertTrue(names(a).isEmpty());

        // The server goes away: a tap on the no-data view reloads, and the failure shows the
        // no-network view, which reloads on a tap as well.
        empty.stop(0);
        noData.performClick();
        // Checked right after the click: the progress bar shows and the no-data view hides before
        // any reply arrives.
        assertEquals(View.VISIBLE, a.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, noData.getVisibility());
        Host.until(() -> noNetwork.getVisibility() == View.VISIBLE);
        noNetwork.performClick();
        // The tap hides the view, and the wait then shows that a second failed load brought it
        // back.
        assertEquals(View.GONE, noNetwork.getVisibility());
        Host.until(() -> noNetwork.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aMemberChoosesALineAndANonMemberIsSentToPrivileges() {
        // The booted user is not a member, so tapping a row starts PrivilegesActivity instead of
        // choosing the line.
        LineSwitchActivity a = openWithStandInLines();
        row(a, "Germany").performClick();
        assertEquals(PrivilegesActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        controller.destroy();

        // setMember edits the stored user JSON; the selection is then saved from the member's view
        // of the lines, whose first special line is the United States row.
        setMember(true);
        store.saveSelectedLine(store.loadLines(true, user()).get(ServerLineStore.GROUP_SPECIAL).get(0), user());
        a = openWithStandInLines();
        assertTrue(radio(row(a, "United States")).isChecked());
        // Checking a radio button directly: "event_refresh_line" makes the list re-derive its
        // checks from the saved line, which clears the old one.
        radio(row(a, "Germany")).performClick();
        Host.pump();
        assertTrue(radio(row(a, "Germany")).isChecked());
        assertFalse(radio(row(a, "United States")).isChecked());
        // Germany's row carries id 3 in the server's reply, while Japan carries id 2.
        assertEquals(Integer.valueOf(3), store.getSelectedLine().getId());
        // Choosing a line also rewrites SSR node 0; the poll waits for its name and host to follow
        // the chosen line.
        Host.until(() -> node0() != null && "Germany".equals(node0().getName()));
        assertEquals("de-fra.lines.example", node0().getHost());
        // A member's choice must not open the privileges screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void refreshIconShowsTheErrorOfflineAndSpinsAndReratesOnline() {
        LineSwitchActivity a = openWithStandInLines();
        View refresh = a.findViewById(R.id.line_title_refresh);
        // A snapshot of each row's usage and latency text, compared after the re-rating.
        List<String> before = ratings(a);
        refresh.performClick();
        // 400 ms of main-looper time lets the spin animation turn the icon past 0 degrees.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(refresh.getRotation() > 0);
        // Five more seconds let the rating run finish before the rows are compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Host.pump();
        assertFalse(before.equals(ratings(a)));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the click toasts, shows the no-network view and hides the refresh
        // icon, all checked without a pump.
        shadowOf(cm).setActiveNetworkInfo(null);
        refresh.performClick();
        assertEquals(app.getString(R.string.no_network_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.common_no_network_layout).getVisibility());
        assertEquals(View.GONE, refresh.getVisibility());
    }

    @Test
    public void userUpdateReevaluatesTheVipOverlayAndUpCloses() {
        LineSwitchActivity a = openWithStandInLines();
        // Before the event the non-member's row carries the overlay; after EVENT_USER_UPDATE with
        // the edited record it is gone and the radio button is enabled.
        assertEquals(View.VISIBLE, row(a, "Japan").findViewById(R.id.line_item_radiobtn_up_view).getVisibility());
        setMember(true);
        BusFacade.getInstance().post("EVENT_USER_UPDATE");
        Host.pump();
        assertEquals(View.GONE, row(a, "Japan").findViewById(R.id.line_item_radiobtn_up_view).getVisibility());
        assertTrue(radio(row(a, "Japan")).isEnabled());

        // The toolbar's home item finishes the screen.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    private LineSwitchActivity open() {
        controller = Robolectric.buildActivity(LineSwitchActivity.class).setup();
        return controller.get();
    }

    private LineSwitchActivity openWithStandInLines() {
        LineSwitchActivity a = open();
        Host.until(() -> names(a).size() == 3);
        return a;
    }

    private UserInfo user() {
        return new UserInfoStoreImpl(app).getUserInfo();
    }

    /** SSR node 0, read off the main thread as Room requires. */
    private NodeEntity node0() {
        // The FutureTask runs on a new thread and get() blocks until it finishes; a read failure
        // is rethrown unchecked so it fails the test instead of reading as null.
        FutureTask<NodeEntity> read = new FutureTask<>(() -> NodeManager.getInstance(app).getNode(0));
        new Thread(read).start();
        try {
            return read.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static LineModel model(String lines) {
        return new Gson().fromJson("{\"data\":" + lines + "}", LineModel.class);
    }

    private void setMember(boolean member) {
        // Parses the stored user JSON; refreshRound has already made sure a record is stored.
        JsonObject user = new JsonParser().parse(prefs.getString(USER, "")).getAsJsonObject();
        // Only the stored record changes; a screen sees it when it next reads the user.
        user.addProperty("is_vip", member ? 2 : 0);
        prefs.putString(USER, user.toString());
    }

    /** Rebuilds the API client against another server (a new screen's stores pick it up). */
    private static void pointApiAt(String url) throws Exception {
        // Clears the private static instance by reflection so ApiClient builds a new client, then
        // sets the system property that client takes its base URL from; a screen already open
        // keeps its old client.
        Field instance = ApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, url);
    }

    private static List<View> rows(LineSwitchActivity a) {
        RecyclerView list = a.findViewById(R.id.line_switch_recycler);
        List<View> rows = new ArrayList<>();
        // The null check covers a screen without the recycler; only children holding
        // line_item_root count, so other rows are skipped.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.line_item_root) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static List<String> names(LineSwitchActivity a) {
        List<String> names = new ArrayList<>();
        for (View row : rows(a)) {
            names.add(text(row, R.id.line_item_country_name_txt));
        }
        return names;
    }

    private static List<String> ratings(LineSwitchActivity a) {
        List<String> ratings = new ArrayList<>();
        for (View row : rows(a)) {
            ratings.add(text(row, R.id.line_item_usage) + text(row, R.id.line_item_latency));
        }
        return ratings;
    }

    private static View row(LineSwitchActivity a, String name) {
        for (View row : rows(a)) {
            if (name.equals(text(row, R.id.line_item_country_name_txt))) {
                return row;
            }
        }
        // Throws rather than returning null so a missing row fails with its name.
        throw new AssertionError("no row " + name);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static RadioButton radio(View row) {
        return row.findViewById(R.id.line_item_radiobtn);
    }

    /**
     * Compares resolved colour ints, since getCurrentTextColor returns a colour and not a resource
     * id.
     */
    private void assertColours(View row, int usage, int latency) {
        assertEquals(ContextCompat.getColor(app, usage), ((TextView) row.findViewById(R.id.line_item_usage)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(app, latency), ((TextView) row.findViewById(R.id.line_item_latency)).getCurrentTextColor());
    }
}
