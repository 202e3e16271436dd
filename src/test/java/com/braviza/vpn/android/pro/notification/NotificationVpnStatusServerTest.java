/*
 * Robolectric tests that drive the VPN status notification through its states. They post events on
 * the shared bus, start and stop PangolinService, and run a small BigTextNotificationSender case.
 * Each check re-inflates the posted notification's RemoteViews with status() and reads texts,
 * visibilities and drawable resource ids from it. Bus posts go through post(), which calls
 * Host.pump afterwards so the notification has been rebuilt before the test reads it. Slower
 * changes, such as the service connecting, are awaited with Host.until.
 */
package com.braviza.vpn.android.pro.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviza.vpn.android.pro.Host;
import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.billing.BillingActivity;
import com.braviza.vpn.android.pro.common.util.PreferenceHelper;
import com.braviza.vpn.android.pro.common.util.bus.BusFacade;
import com.braviza.vpn.android.pro.data.line.Line;
import com.braviza.vpn.android.pro.data.line2.ServerLineStore;
import com.braviza.vpn.android.pro.data.notice.NotificationItem;
import com.braviza.vpn.android.pro.data.notificationsettings.NotificationSettingsImpl;
import com.braviza.vpn.android.pro.data.user.model.UserInfo;
import com.braviza.vpn.android.pro.data.user.model.UserInfoModel;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStoreImpl;
import com.braviza.vpn.android.pro.main.MainActivity;
import com.braviza.vpn.android.pro.service.PangolinService;
import com.braviza.vpn.android.pro.service.PangolinServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowVpnService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationVpnStatusServerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** The status notification's view as the status bar would show it, or null when none is posted. */
    private View status() {
        // Id 100 is the id these tests read as the status notification; getNotification gives null
        // when nothing with that id is posted, and status() passes that null on.
        Notification n = notifications.getNotification(100);
        // Applying the RemoteViews into a throwaway FrameLayout turns them into real views, so
        // findViewById and getVisibility work on them as on any layout.
        return n == null ? null : n.contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int image(View v, int id) {
        // getCreatedFromResId returns the resource the drawable was loaded from, so callers can
        // compare it directly with R.mipmap ids.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void post(String event) {
        BusFacade.getInstance().post(event);
        Host.pump();
    }

    @Test
    public void followsTheVpnState() {
        PangolinServiceTest.bootWithNode();
        Host.until(() -> status() != null);
        Line line = new ServerLineStore(app).getSelectedLine();
        // The expected text is the string resource, a space, the line name and a trailing space,
        // so an exact match also checks the separators around the name.
        String tapToConnect = app.getString(R.string.notification_tap_to_connect) + " " + line.getName() + " ";
        assertEquals(tapToConnect, text(status(), R.id.vpn_content));

        post("EVENT_NOTIFLCATION_OPEN_LOADING");
        View v = status();
        assertEquals(app.getString(R.string.notification_connecting_to) + " " + line.getName() + " ", text(v, R.id.vpn_content));
        assertEquals(View.VISIBLE, v.findViewById(R.id.notification_progressBar).getVisibility());

        PangolinService.connect(app);
        // The connected layout is built asynchronously after connect, so the test waits for
        // notification_start_layout to show before it reads the speeds and the flag.
        Host.until(() -> status().findViewById(R.id.notification_start_layout).getVisibility() == View.VISIBLE);
        v = status();
        assertEquals(View.GONE, v.findViewById(R.id.vpn_content).getVisibility());
        assertEquals("0.0B/s", text(v, R.id.vpn_uploading));
        assertEquals("0.0B/s", text(v, R.id.vpn_download));
        // getIdentifier returns 0 when no mipmap is named "ic_server_" plus the line's country,
        // and in that case the world icon is the expected fallback.
        int flag = app.getResources().getIdentifier("ic_server_" + line.getCountry(), "mipmap", app.getPackageName());
        assertEquals(flag != 0 ? flag : R.mipmap.ic_server_world, image(v, R.id.notification_banner_icon));

        PangolinService.disconnect(app);
        Host.until(() -> status().findViewById(R.id.vpn_content).getVisibility() == View.VISIBLE);
        assertEquals(tapToConnect, text(status(), R.id.vpn_content));

        // Loading followed by NO_LOAD_VIEW while disconnected must return to the tap-to-connect
        // text and hide the progress bar again.
        post("EVENT_NOTIFLCATION_OPEN_LOADING");
        post("EVENT_NOTIFLCATION_NO_LOAD_VIEW");
        assertEquals(tapToConnect, text(status(), R.id.vpn_content));
        assertEquals(View.GONE, status().findViewById(R.id.notification_progressBar).getVisibility());

        // CLOSE_VIEW removes the status notification entirely, so status() yields null.
        post("EVENT_NOTIFLCATION_CLOSE_VIEW");
        assertNull(status());
    }

    /** For a member with easy link on, the switch connects and disconnects through the two receivers. */
    @Test
    public void memberSwitchConnectsAndDisconnects() {
        PangolinServiceTest.bootWithNode();
        UserInfoStoreImpl users = new UserInfoStoreImpl(app);
        UserInfo user = users.getUserInfo();
        user.setVipStatus(2);
        UserInfoModel model = new UserInfoModel();
        model.setData(user);
        // The changed status only counts once it is saved back through a UserInfoModel into the
        // store.
        users.saveUserInfo(model);
        new NotificationSettingsImpl(app).setEasyLink(true);
        // The user has allowed the VPN.
        ShadowVpnService.setPrepareResult(null);
        post("EVENT_NOTIFLCATION_NO_LOAD_VIEW");
        // The switch appears only after NO_LOAD_VIEW rebuilds the notification with the member and
        // easy-link settings, and it starts in the off image.
        assertEquals(View.VISIBLE, status().findViewById(R.id.ic_switch).getVisibility());
        assertEquals(R.mipmap.switch_off, image(status(), R.id.ic_switch));

        status().findViewById(R.id.ic_switch).performClick();
        // Both conditions are needed, because the service reports connected before the
        // notification has switched to the connected layout and the on image.
        Host.until(() -> PangolinService.isVpnConnected() && status().findViewById(R.id.notification_start_layout).getVisibility() == View.VISIBLE);
        assertEquals(R.mipmap.switch_on, image(status(), R.id.ic_switch));

        status().findViewById(R.id.ic_switch).performClick();
        Host.until(() -> !PangolinService.isVpnConnected());
    }

    /** With no line selected, a traffic report posts nothing. */
    @Test
    public void trafficWithNoSelectedLinePostsNothing() {
        PangolinServiceTest.bootWithNode();
        Host.until(() -> status() != null);
        // The status notification posted at boot is closed first. Otherwise assertNull would fail
        // whatever updateTraffic does.
        post("EVENT_NOTIFLCATION_CLOSE_VIEW");
        PreferenceHelper.getInstance().putString("PREFS_KEY_SELECTED_LINE", "");
        NotificationVpnStatusServer service = Host.service(NotificationVpnStatusServer.class);
        // Traffic is enabled so that a missing notification can only come from the missing line,
        // not from traffic updates being off.
        service.setTrafficEnabled(true);
        service.updateTraffic(1024, 2048, 0, 0);
        assertNull(status());
    }

    @Test
    public void bigTextOpensBillingOnlyForItsId() {
        NotificationBuilders.BigTextNotificationSender sender = new NotificationBuilders.BigTextNotificationSender();
        // The two items differ only in text and id, so any difference in where their notifications
        // lead comes from the id.
        sender.send(app, new NotificationItem("t", "billing", true, new NotificationExtenders.NoOpNotificationExtender(), 10012));
        sender.send(app, new NotificationItem("t", "main", true, new NotificationExtenders.NoOpNotificationExtender(), 10013));
        assertEquals(BillingActivity.class.getName(),
                shadowOf(notifications.getNotification(10012).contentIntent).getSavedIntent().getComponent().getClassName());
        Notification main = notifications.getNotification(10013);
        assertEquals(MainActivity.class.getName(), shadowOf(main.contentIntent).getSavedIntent().getComponent().getClassName());
        // The big-text style stores the item's text under EXTRA_BIG_TEXT.
        assertEquals("main", main.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }
}
