/*
 * Covers MainActivity end to end on a 360x640 dp xhdpi screen: opening, the connect button and
 * timer, line switching, the VIP button, the drawer, the quick-start grid, update dialogs, the
 * rate prompt, the buy-VIP reminder and bus events, then MainPresenter's rules through freshly
 * built presenters. Each test boots the app, and open() builds a screen and waits until the first
 * server round has filled the line name and the user record. Every controller goes into opened so
 * tearDown can pause, stop and destroy it. Waiting goes through waitFor, which alternates
 * main-looper time, Host.pump and real sleeps, because connection and database work runs on other
 * threads.
 */
package com.braviza.vpn.android.pro.main;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.braviza.android.ssrlibrary.manager.NodeManager;
import com.braviza.vpn.android.pro.Host;
import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.billing.PrivilegesActivity;
import com.braviza.vpn.android.pro.common.util.PreferenceHelper;
import com.braviza.vpn.android.pro.common.util.bus.BusFacade;
import com.braviza.vpn.android.pro.data.billing.BillingRepositoryImpl;
import com.braviza.vpn.android.pro.data.connection.ConnectionStore;
import com.braviza.vpn.android.pro.data.firstopen.FirstOpenRepository;
import com.braviza.vpn.android.pro.data.initialize.InitializeStore;
import com.braviza.vpn.android.pro.data.line.Line;
import com.braviza.vpn.android.pro.data.line2.ServerLineStore;
import com.braviza.vpn.android.pro.data.notificationsettings.NotificationSettingsImpl;
import com.braviza.vpn.android.pro.data.quickstartsource.model.AppInfo;
import com.braviza.vpn.android.pro.data.traffic.TrafficInfo;
import com.braviza.vpn.android.pro.data.update.UpdateRepository;
import com.braviza.vpn.android.pro.data.update.model.UpdateVersionModel;
import com.braviza.vpn.android.pro.data.user.model.UserInfo;
import com.braviza.vpn.android.pro.data.user.model.UserInfoModel;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStoreImpl;
import com.braviza.vpn.android.pro.function.AboutActivity;
import com.braviza.vpn.android.pro.function.HelpActivity;
import com.braviza.vpn.android.pro.function.SettingActivity;
import com.braviza.vpn.android.pro.line.LineSwitchActivity;
import com.braviza.vpn.android.pro.quickstart.QuickStartActivity;
import com.braviza.vpn.android.pro.service.PangolinService;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as the app builds it: the API stand-in answers the server round and the update
 * check, the engine stand-in connects. One test for each part of the screen, then the
 * presenter's rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    private Application app;
    /**
     * Controllers to shut down after the test, in the order opened; only screens built through
     * controller() are listed.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.boot();
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> c : opened) {
            // Runs each screen down in the lifecycle order Android uses.
            c.pause().stop().destroy();
        }
    }

    // Opening
    @Test
    public void openingShowsLineUserVipButtonAndOfflineDialog() {
        MainActivity a = open();
        Line line = new ServerLineStore(a).getSelectedLine();
        assertEquals(line.getName(), text(a, R.id.main_select_line_item_name_txt));
        assertNotNull(a.getSupportActionBar());
        assertEquals(a.getString(R.string.function_draw_user_type), a.mUserTypeText.getText().toString());
        assertEquals(View.VISIBLE, a.mVIPBtn.getVisibility());
        assertEquals(a.getString(R.string.common_try_free), a.mVIPBtnTxt.getText().toString());
        // At 640 dp and xhdpi (2x) the display is 1280 px tall, so the bar must be taller than
        // 1024 px before any connect.
        assertTrue(a.mMainAppbarlayout.getLayoutParams().height > a.getResources().getDisplayMetrics().heightPixels * 0.8);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Kept so it can be restored later, when the broadcast reports the network as back.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A disconnected Wi-Fi info makes the second screen find no network and show the settings
        // dialog during setup.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        MainActivity offline = controller(Robolectric.buildActivity(MainActivity.class).setup()).get();
        // Other dialogs may be among those shown, so only AlertDialogs are considered.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog).findFirst().get();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(offline).getNextStartedActivity().getAction());
        // The positive button opens system settings without closing the dialog; it closes only
        // when the network returns.
        assertTrue(dialog.isShowing());
        shadowOf(cm).setActiveNetworkInfo(online);
        // The connectivity broadcast tells the screen the network is back, and the pump lets it
        // dismiss the dialog.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.pump();
        assertFalse(dialog.isShowing());
    }

    // Connect button
    @Test
    public void connectSendsNonMemberToPrivilegesConnectsAndDisconnectsAMember() {
        MainActivity a = open();
        // A non-member's connect tap starts PrivilegesActivity instead of connecting.
        tap(a, R.id.main_connect_btn_img);
        assertEquals(PrivilegesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        makeMember();
        connect(a);
        assertEquals(View.VISIBLE, a.mTimeRoot.getVisibility());
        assertEquals(View.GONE, a.mVIPBtn.getVisibility());
        assertTrue(a.mRecycler.getAdapter().getItemCount() > 0);
        // Kept to show that disconnecting makes the bar taller again.
        int expandedHeight = a.mMainAppbarlayout.getLayoutParams().height;
        assertTrue(expandedHeight < a.getResources().getDisplayMetrics().heightPixels * 0.8);

        tap(a, R.id.main_connect_btn_img);
        // Disconnecting finishes off the main thread, so the test polls PangolinService before
        // letting the animations settle.
        waitFor(() -> !PangolinService.isVpnConnected());
        settle();
        assertEquals(View.GONE, a.mTimeRoot.getVisibility());
        assertTrue(a.mMainAppbarlayout.getLayoutParams().height > expandedHeight);
    }

    @Test
    public void connectedTimeCountsFromTheConnectAndStopsOnDisconnect() {
        MainActivity a = open();
        makeMember();
        startConnect(a);
        // 65 s of main-looper time reads as 00:01:05: one minute and five seconds, with hours
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertEquals("00:01:05", a.mTimeView.getText().toString());

        tap(a, R.id.main_connect_btn_img);
        waitFor(() -> !PangolinService.isVpnConnected());
        settle();
        // After the disconnect the clock must stand still: five more seconds leave the text as it
        // was.
        String stopped = a.mTimeView.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(stopped, a.mTimeView.getText().toString());

        // A second connect counts from zero again, so 3 s reads 00:00:03, not the earlier total
        // plus three.
        startConnect(a);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:00:03", a.mTimeView.getText().toString());
    }

    // Line row
    @Test
    public void lineRowOpensLineSwitchAndAnotherLineReconnects() throws Exception {
        MainActivity a = open();
        makeMember();
        connect(a);
        tap(a, R.id.main_select_line_item_view);
        Intent lineSwitch = shadowOf(a).getNextStartedActivity();
        assertEquals(LineSwitchActivity.class.getName(), lineSwitch.getComponent().getClassName());

        // A line other than the connected one; its server host is what the reconnect must hand the
        // engine.
        Line other = new Gson().fromJson("{\"id\":4,\"name\":\"Singapore\",\"server\":\"sg-sin.lines.example\",\"country\":\"sg\",\"is_vip\":0}", Line.class);
        // The screen is stopped as when it leaves for LineSwitchActivity; the result arrives while
        // it is stopped, and the reconnect is expected once it resumes.
        opened.get(0).pause().stop();
        new ServerLineStore(a).saveSelectedLine(other, new UserInfoStoreImpl(a).getUserInfo());
        // The RESULT_OK result disconnects at once: the timer row is hidden before the screen
        // resumes.
        shadowOf(a).receiveResult(lineSwitch, Activity.RESULT_OK, null);
        assertEquals(View.GONE, a.mTimeRoot.getVisibility());
        opened.get(0).restart().resume();
        waitFor(() -> a.mTimeRoot.getVisibility() == View.VISIBLE);
        // engineHost reads node 0's host off the main thread; the wait ends only when the engine
        // is connected to the new line's server.
        waitFor(() -> PangolinService.isVpnConnected() && "sg-sin.lines.example".equals(engineHost()));
        settle();
        assertEquals(View.VISIBLE, a.mTimeRoot.getVisibility());
        assertEquals("Singapore", text(a, R.id.main_select_line_item_name_txt));
    }

    // VIP button
    @Test
    public void vipButtonStartsPurchaseOrAsksServerWithoutUserId() {
        MainActivity a = open();
        a.mVIPBtn.performClick();
        // the billing stand-in cancels every purchase flow: the try-again dialog follows
        waitFor(() -> shown(R.id.dialog_billing_try_again_btn, View.VISIBLE) != null);

        // With the stored user cleared there is no user id, so the VIP tap asks the server for one
        // instead of starting a purchase, and the screen is busy until the reply.
        PreferenceHelper.getInstance().putString("PREFS_KEY_USER_INFO", "");
        Host.pump();
        a.mVIPBtn.performClick();
        assertTrue(a.isBusy());
        waitFor(() -> !a.isBusy());
        assertFalse(new UserInfoStoreImpl(a).isUserIdMissing());
    }

    // Drawer
    @Test
    public void drawerItemsOpenTheirScreensAndBackClosesTheDrawerFirst() {
        MainActivity a = open();
        // items and expected are paired by index; screens are matched by class name and outside
        // intents by a fragment of their action and data.
        int[] items = {R.id.nav_setting, R.id.nav_help, R.id.nav_about, R.id.nav_vip, R.id.nav_feedback, R.id.nav_share, R.id.nav_rate, R.id.nav_pangolin_vpn};
        String[] expected = {SettingActivity.class.getName(), HelpActivity.class.getName(), AboutActivity.class.getName(),
                PrivilegesActivity.class.getName(), Intent.ACTION_SENDTO, Intent.ACTION_CHOOSER, "play.google.com", "onelink"};
        for (int i = 0; i < items.length; i++) {
            tap(a, items[i]);
            Intent started = shadowOf(a).getNextStartedActivity();
            // Intents with no component are described by action and data, so one check serves both
            // kinds.
            String seen = started.getComponent() != null ? started.getComponent().getClassName() : started.getAction() + " " + started.getData();
            assertTrue(seen + " for item " + i, seen.contains(expected[i]));
        }
        // false opens without animation, so isDrawerOpen is true at once.
        a.mDrawerLayout.openDrawer(GravityCompat.START, false);
        assertTrue(a.mDrawerLayout.isDrawerOpen(GravityCompat.START));
        // The first back only starts closing the drawer.
        a.onBackPressed();
        for (int i = 0; i < 10; i++) {
            // the drawer slides shut over a few drawn frames
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The bitmap matches the 720x1280 px screen; what is drawn into it is thrown away.
            a.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888)));
        }
        assertFalse(a.mDrawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(a.isFinishing());
        // With the drawer shut, the second back finishes the screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    // Quick-start grid
    @Test
    public void quickStartGridFillsOnConnectLaunchesAppsOpensPickerAndRefreshes() {
        // Five installed packages, the first also given a launcher activity so its grid cell has
        // something to start.
        Host.install("com.android.chrome", "Chrome");
        Host.install("org.example.one", "One");
        Host.install("org.example.two", "Two");
        Host.install("org.example.three", "Three");
        Host.install("org.example.four", "Four");
        ComponentName chrome = new ComponentName("com.android.chrome", "com.android.chrome.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chrome);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chrome, launcher);
        MainActivity a = open();
        // Waits until the presenter has stored the quick-start list before connecting.
        waitFor(() -> new ConnectionStore(a).getStartAppList() != null);
        makeMember();
        connect(a);
        // Measures and lays out at 720x1280 so the RecyclerView binds a view holder for every
        // position.
        layout(a);
        // Five items: the four apps of the stored list plus the picker cell at position 4.
        assertEquals(5, a.mRecycler.getAdapter().getItemCount());
        a.mRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The launch is read from the application's shadow rather than the activity's.
        assertEquals("com.android.chrome", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        a.mRecycler.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(QuickStartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // the picker stores its choice and announces it on the way back
        List<AppInfo> chosen = new ConnectionStore(a).getStartAppList().subList(0, 1);
        new ConnectionStore(a).setStartAppList(new ArrayList<>(chosen));
        BusFacade.getInstance().post("EVENT_QUICK_START_UPDATA_LIST");
        Host.pump();
        // One app plus the picker cell gives 2.
        assertEquals(2, a.mRecycler.getAdapter().getItemCount());
    }

    // Update check (the stand-in offers version 4 and forces below 1)
    @Test
    public void updateCheckForcesUnclosableDialogBelowTheForcedVersion() {
        // A version code of 0 is below the forcing threshold of 1, so the dialog that comes is the
        // forced one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        MainActivity a = open();
        // The forced dialog is the one whose dialog_updata_privileges view is GONE; in the
        // optional one it is visible.
        waitFor(() -> shown(R.id.dialog_updata_privileges, View.GONE) != null);
        Dialog dialog = shown(R.id.dialog_updata_privileges, View.GONE);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // A forced update stores no checked version; -1 is also what the next test reads when
        // nothing was checked.
        assertEquals(-1, new UpdateRepository(a).getCheckedVersion());
    }

    // Rate prompt and the buy-VIP reminder
    @Test
    public void ratePromptAfterConnectWhenDue() {
        // The stored connected count is preset so that this connect makes the prompt due.
        PreferenceHelper.getInstance().putInt("PREFS_KEY_CONNECTED_COUNT", 10);
        MainActivity a = open();
        makeMember();
        connect(a);
        Dialog rate = shown(R.id.dialog_rate_rate_now_btn, View.VISIBLE);
        // Rate now opens the store page and closes the dialog; the next clicks go straight to the
        // closed dialog's views.
        rate.findViewById(R.id.dialog_rate_rate_now_btn).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().contains("play.google.com"));
        assertFalse(rate.isShowing());
        rate.findViewById(R.id.dialog_rate_feedback_btn).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(a).getNextStartedActivity().getAction());
        rate.findViewById(R.id.dialog_rate_no_ask_txt).performClick();
        // No-ask clears the flag that decides whether the prompt shows.
        assertFalse(new ConnectionStore(a).shouldShowRateDialog());
    }

    @Test
    public void buyVipReminderTwentyMinutesAfterANonMembersConnectOncePerDay() {
        // Auto-connect on, the first-connected flag off and an old reminder date: the boot's
        // server round tries to connect, and no reminder has been used today.
        new NotificationSettingsImpl(app).setAutoConnect(true);
        new ConnectionStore(app).setFirstConnected(false);
        new ConnectionStore(app).setBuyVipNotificationDate("2000-01-01");
        MainActivity a = open();
        // the server round's auto-connect reached the non-member's connect: the privileges screen
        assertEquals(PrivilegesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // At 19 minutes there is no reminder and at 21 there is one, so it is posted between the
        // two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(19));
        assertNull(shadowOf(notifications()).getNotification(10012));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertNotNull(shadowOf(notifications()).getNotification(10012));
        notifications().cancelAll();
        // a second attempt the same day schedules none
        new NotificationSettingsImpl(app).setAutoConnect(true);
        BusFacade.getInstance().post("EVENT_SERVER_REFRESHED");
        Host.pump();
        assertEquals(PrivilegesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // 21 minutes passes the same mark, yet nothing is posted because today's reminder date is
        // already stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
        assertNull(shadowOf(notifications()).getNotification(10012));
    }

    // Events
    @Test
    public void eventsRefreshTheScreenAndStartTheSpinner() {
        MainActivity a = open();
        makeMember();
        BusFacade.getInstance().post("EVENT_USER_UPDATE");
        Host.pump();
        assertEquals(a.getString(R.string.function_draw_user_type_vip), a.mUserTypeText.getText().toString());
        assertEquals(View.GONE, a.mVIPBtn.getVisibility());
        // The loading event starts the connect spinner without a tap.
        BusFacade.getInstance().post("EVENT_NOTIFLCATION_OPEN_LOADING");
        Host.pump();
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_connect_rotation_img).getVisibility());
        tap(a, R.id.main_connect_btn_img);
        // busy connecting: the tap is ignored
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(PangolinService.isVpnConnected());

        // a non-member's traffic report: no quota left, shown as 0M
        saveUser("0");
        a.mMainConnectView.requestStop();
        settle();
        // An empty TrafficInfo for a non-member is expected to show as 0M.
        BusFacade.getInstance().post(new TrafficInfo());
        Host.pump();
        assertEquals("0M", a.mRemainingTraffic.getText().toString());
    }

    // ---- the presenter's rules ----

    @Test
    public void vipButtonFollowsTheUserRecord() {
        MainActivity a = open();
        // cases and texts pair by index: 0 shows try-free, -1 the upgrade text, while 1 and an
        // empty record hide the button.
        String[] cases = {"0", "-1", "1", null};
        String[] texts = {a.getString(R.string.common_try_free), a.getString(R.string.dialog_upgrade_ok), null, null};
        for (int i = 0; i < cases.length; i++) {
            saveUser(cases[i]);
            // refreshAll reads the record again directly, with no event or pump.
            a.refreshAll();
            assertEquals("case " + cases[i], texts[i] == null ? View.GONE : View.VISIBLE, a.mVIPBtn.getVisibility());
            if (texts[i] != null) {
                assertEquals(texts[i], a.mVIPBtnTxt.getText().toString());
            }
        }
        saveUser("0");
        // The connected layout hides the VIP button even for a non-member.
        a.showConnectedLayout();
        assertEquals(View.GONE, a.mVIPBtn.getVisibility());
    }

    @Test
    public void autoConnectNeedsTheSettingAnEarlierConnectAndNoConnection() {
        MainActivity a = open();
        NotificationSettingsImpl settings = new NotificationSettingsImpl(a);
        ConnectionStore store = new ConnectionStore(a);
        // Each row is {auto-connect setting, first-connected flag, whether a start is expected};
        // only the setting on with the flag off starts anything.
        boolean[][] cases = {{true, false, true}, {false, false, false}, {true, true, false}};
        for (boolean[] c : cases) {
            settings.setAutoConnect(c[0]);
            store.setFirstConnected(c[1]);
            BusFacade.getInstance().post("EVENT_SERVER_REFRESHED");
            Host.pump();
            // Consumes the started intent so the next case starts from none.
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals("setting " + c[0] + " first " + c[1], c[2], started != null);
        }
    }

    @Test
    public void quickStartIsPaddedToFourWithoutDuplicatesOrWithWhatIsInstalled() {
        // open() has already stored a list; quickStartList clears it so each call builds a new
        // one.
        MainActivity a = open();
        Host.install("com.android.chrome", "Chrome");
        Host.install("org.example.one", "One");
        List<AppInfo> few = quickStartList(a);
        // With only two packages installed the list holds those two rather than four, the
        // launcher-ready package first.
        assertEquals(2, few.size());
        assertEquals("com.android.chrome", few.get(0).getPackageName());

        Host.install("org.example.two", "Two");
        Host.install("org.example.three", "Three");
        Host.install("org.example.four", "Four");
        List<AppInfo> apps = quickStartList(a);
        assertEquals(4, apps.size());
        assertEquals("com.android.chrome", apps.get(0).getPackageName());
        HashSet<String> packages = new HashSet<>();
        for (AppInfo app : apps) {
            // HashSet.add returns false on a repeat, so each package may appear once; every entry
            // must come back selected.
            assertTrue(packages.add(app.getPackageName()));
            assertTrue(app.isSelected());
        }
    }

    @Test
    public void updateCheckOptionalStoresTheVersionNewerAsksNothingFailureReachesTheView() {
        // A version code of 10 is above the offered version 4, so the first round stores nothing.
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        self.versionCode = 10;
        MainActivity a = open();
        assertEquals(-1, new UpdateRepository(a).getCheckedVersion());
        // At 2 the offer is newer and optional (2 is not below 1), and the installed version 2 is
        // stored as checked.
        self.versionCode = 2;
        newPresenter(a, null);
        waitFor(() -> new UpdateRepository(a).getCheckedVersion() == 2);
        // The optional dialog shows the dialog_updata_privileges view, and clicking it closes the
        // dialog.
        Dialog optional = shown(R.id.dialog_updata_privileges, View.VISIBLE);
        optional.findViewById(R.id.dialog_updata_privileges).performClick();
        assertFalse(optional.isShowing());

        // no newer version than the one checked: the server is not asked
        boolean[] asked = {false};
        // defer sets asked only if the presenter subscribes, which it must not do at version 2
        // with 2 already checked.
        newPresenter(a, Observable.defer(() -> {
            asked[0] = true;
            return Observable.empty();
        }));

        // At 3 the stored check is older, so the presenter asks, and the error reply reaches the
        // view as a toast.
        self.versionCode = 3;
        newPresenter(a, Observable.error(new IllegalStateException("offline")));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.google_play_initialize_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(asked[0]);
    }

    // ---- helpers ----

    /** Opens the screen and waits for the first server round (lines and user record). */
    private MainActivity open() {
        // setup runs the activity from create through resume; the controller is kept for tearDown.
        MainActivity a = controller(Robolectric.buildActivity(MainActivity.class).setup()).get();
        waitFor(() -> !text(a, R.id.main_select_line_item_name_txt).isEmpty() && new UserInfoStoreImpl(a).getUserInfo() != null);
        return a;
    }

    private ActivityController<MainActivity> controller(ActivityController<MainActivity> c) {
        opened.add(c);
        return c;
    }

    /** A member tap on the connect button, through the engine's connected report and the animations. */
    static void connect(MainActivity a) {
        startConnect(a);
        settle();
        assertEquals(View.VISIBLE, a.mTimeRoot.getVisibility());
    }

    /** A member tap on the connect button, until the engine's connected report reaches the app. */
    private static void startConnect(MainActivity a) {
        tap(a, R.id.main_connect_btn_img);
        // VpnService.prepare returns an intent while consent is missing, and the screen is then
        // expected to have started it for a result.
        if (VpnService.prepare(a) != null) {
            // the system's VPN consent, granted
            ShadowActivity.IntentForResult consent = shadowOf(a).getNextStartedActivityForResult();
            // The screen must ask with request code 0.
            assertEquals(0, consent.requestCode);
            // Later prepare calls return null, as after granted consent, before the result is
            // delivered.
            ShadowVpnService.setPrepareResult(null);
            shadowOf(a).receiveResult(consent.intent, Activity.RESULT_OK, null);
            Host.pump();
        }
        // getConnectedTime turns positive once the engine's connected report arrives.
        waitFor(() -> PangolinService.getConnectedTime() > 0);
    }

    static void makeMember() {
        UserInfoStoreImpl users = new UserInfoStoreImpl(RuntimeEnvironment.getApplication());
        UserInfo user = users.getUserInfo();
        // 30 days is 30 × 86400 = 2,592,000 s of membership; the end time is in seconds since the
        // epoch.
        user.setVipStatus(1);
        user.setVipEndTime(System.currentTimeMillis() / 1000 + 30 * 86400);
        user.setRemainingSeconds(30 * 86400);
        UserInfoModel model = new UserInfoModel();
        model.setData(user);
        // Saved through the store so the record is written the way the app writes it.
        users.saveUserInfo(model);
    }

    private void saveUser(String vipStatus) {
        // A null vipStatus writes an empty record; otherwise a user with one day (86400 s) left,
        // and is_vip inserted unquoted so "-1" stays a number.
        PreferenceHelper.getInstance().putString("PREFS_KEY_USER_INFO", vipStatus == null ? ""
                : "{\"id\":7,\"is_vip\":" + vipStatus + ",\"vip_end_time\":" + (System.currentTimeMillis() / 1000 + 86400) + ",\"rs\":86400}");
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Each tap is followed by a pump so work it queued has run before the caller checks.
        Host.pump();
    }

    /** Runs the spinner's last turn and the layout animations. */
    static void settle() {
        // 4 × 700 ms = 2.8 s of main-looper time, with a pump after each step.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            Host.pump();
        }
    }

    static void waitFor(BooleanSupplier condition) {
        // The 60 s limit is real time, while each turn also moves the main looper on by 20 ms;
        // both are needed because some work runs on real threads.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 60 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Host.pump();
            try {
                // Gives those threads real time to make progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The showing dialog that holds the view id with the given visibility, or null. */
    private static Dialog shown(int id, int visibility) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // isShowing passes over dismissed dialogs, and the visibility check tells apart
            // dialogs that share the view id.
            if (d.isShowing() && d.findViewById(id) != null && d.findViewById(id).getVisibility() == visibility) {
                return d;
            }
        }
        return null;
    }

    private android.app.NotificationManager notifications() {
        return (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }

    private String engineHost() {
        try {
            // Returns null on any failure, including before node 0 exists, so waitFor keeps
            // polling.
            return Executors.newSingleThreadExecutor().submit(() -> NodeManager.getInstance(app).getNode(0).getHost()).get();
        } catch (Exception e) {
            return null;
        }
    }

    /** The screen's presenter built again as initPresenter builds it, optionally with a fixed update reply. */
    private static MainPresenter newPresenter(MainActivity a, Observable<UpdateVersionModel> updateReply) {
        // A null reply keeps the real repository; otherwise an anonymous subclass returns the
        // given Observable from fetchUpdateInfo.
        UpdateRepository updates = updateReply == null ? new UpdateRepository(a) : new UpdateRepository(a) {
            @Override
            public Observable<UpdateVersionModel> fetchUpdateInfo() {
                return updateReply;
            }
        };
        // Building the presenter is enough to start its work; the update tests never use the
        // returned object.
        return new MainPresenter(new ConnectionStore(a), new ServerLineStore(a), new UserInfoStoreImpl(a), new NotificationSettingsImpl(a),
                new InitializeStore(a), new BillingRepositoryImpl(a), new FirstOpenRepository(a), updates, a);
    }

    /** The quick-start list a fresh presenter builds when none is stored. */
    private static List<AppInfo> quickStartList(MainActivity a) {
        ConnectionStore store = new ConnectionStore(a);
        // Clearing the stored list makes the new presenter build one from what is installed.
        PreferenceHelper.getInstance().putString("PREFS_KEY_START_APP_LIST", "");
        newPresenter(a, Observable.empty());
        waitFor(() -> store.getStartAppList() != null);
        return store.getStartAppList();
    }
}
