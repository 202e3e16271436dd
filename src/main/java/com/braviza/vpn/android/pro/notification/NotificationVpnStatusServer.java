/*
 * Keeps one ongoing VPN status notification current from a started service. It switches between
 * three RemoteViews states: tap-to-connect, connecting with a progress bar, and live upload and
 * download speeds with the server's flag. Event-bus messages drive it: string events pick the
 * state, FlagInfo turns speed updates on or off, and TrafficInfo feeds speeds through
 * updateTraffic. Every state is posted under one shared id, so it replaces the previous one, and
 * the first post promotes the service to foreground. hideNotification cancels the notification and
 * drops foreground, and it also runs on destroy.
 */
package com.braviza.vpn.android.pro.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.VPNApplication;
import com.braviza.vpn.android.pro.common.util.FileSizeUtils;
import com.braviza.vpn.android.pro.common.util.MipmapResolver;
import com.braviza.vpn.android.pro.common.util.VpnPermission;
import com.braviza.vpn.android.pro.common.util.bus.BusFacade;
import com.braviza.vpn.android.pro.data.traffic.FlagInfo;
import com.braviza.vpn.android.pro.data.traffic.TrafficInfo;
import com.braviza.vpn.android.pro.data.notificationsettings.NotificationSettingsImpl;
import com.braviza.vpn.android.pro.data.line2.ServerLineStore;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStoreImpl;
import com.braviza.vpn.android.pro.data.user.model.UserInfo;
import com.braviza.vpn.android.pro.main.MainActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationVpnStatusServer extends Service {

    /**
     * All three stores are created in onCreate, and the show and update methods read them, so they
     * must not run before onCreate.
     */
    private UserInfoStoreImpl statusStore;
    private NotificationSettingsImpl preferences;

    private ServerLineStore serverStore;

    /**
     * One id serves all three states, so each notify replaces whatever status view is showing, and
     * startForeground and cancel act on that same notification.
     */
    private int notificationId = 100;
    /**
     * Becomes true after the first startForeground call, so the call is not repeated until
     * hideNotification stops foreground and resets it.
     */
    private boolean foreground = false;

    /**
     * onCreate, and with it the first tap-to-connect view and bus registration, runs only when the
     * service is not already running.
     */
    public static void start(Context context) {
        context.startService(new Intent(context, NotificationVpnStatusServer.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is used only as a started service; binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = new NotificationSettingsImpl(this);
        serverStore = new ServerLineStore(this);
        statusStore = new UserInfoStoreImpl(this);

        // Shows the idle view right away if the user has notifications on. Registration comes
        // after the stores are created, so no bus event arrives before they exist.
        if (preferences.isNotificationShow()) {
            showTapToConnectNotification();
        }
        BusFacade.getInstance().register(this);
    }


    private boolean isHidden(){
        // Hidden when no server line is selected or no user id is stored. The show methods return
        // early in that case, before they read the selected line's name or country.
        return serverStore.getSelectedLine() == null || statusStore.isUserIdMissing();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TrafficInfo e) {
        updateTraffic(e.getUploadBytes(), e.getDownloadBytes(), e.getTrafficUsed(), e.getExpireTime());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagInfo e) {
        setTrafficEnabled(e.getEnabled());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // The three string events map to hide, tap-to-connect and connecting; any other string is
        // ignored.
        if (TextUtils.equals(event, "EVENT_NOTIFLCATION_CLOSE_VIEW")) {
            hideNotification();
        } else if (TextUtils.equals(event, "EVENT_NOTIFLCATION_NO_LOAD_VIEW")) {
            showTapToConnectNotification();
        } else if (TextUtils.equals(event, "EVENT_NOTIFLCATION_OPEN_LOADING")) {
            showConnectingNotification();
        }
    }

    public boolean isConnected() {

        UserInfo userInfo = statusStore.getUserInfo();
        // True only when stored user info exists and reports a valid VIP status; missing user info
        // counts as false. Together with the easy-link preference, it decides whether the on/off
        // switch is shown.
        return userInfo == null ? false : userInfo.isVipValid();
    }

    public void showTrafficNotification(String country, String upload, String download) {
        if (isHidden()) {
            return;
        }

        // In the speeds state the status text and progress bar are hidden, the speed row is shown,
        // and the flag banner replaces the plain icon.
        RemoteViews contentViews = new RemoteViews(VPNApplication.getInstance().getPackageName(), R.layout.notification);
        contentViews.setViewVisibility(R.id.vpn_content, View.GONE);
        contentViews.setViewVisibility(R.id.notification_progressBar, View.GONE);
        contentViews.setViewVisibility(R.id.notification_start_layout, View.VISIBLE);
        contentViews.setTextViewText(R.id.vpn_download, download);
        contentViews.setTextViewText(R.id.vpn_uploading, upload);
        contentViews.setViewVisibility(R.id.notification_banner_icon, View.VISIBLE);
        contentViews.setViewVisibility(R.id.notification_icon, View.GONE);
        if (!TextUtils.isEmpty(country)) {
            // The country code names a flag mipmap. For example, "us" looks up ic_server_us. If
            // no such resource exists (id 0), the world icon is used instead.
            int id = MipmapResolver.getMipmapId("ic_server_" + country);
            if (id == 0) {
                id = R.mipmap.ic_server_world;
            }
            contentViews.setImageViewResource(R.id.notification_banner_icon, id);
        } else {
            contentViews.setImageViewResource(R.id.notification_banner_icon, R.mipmap.ic_server_world);
        }
        NotificationManager notificationManager = (NotificationManager) VPNApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(VPNApplication.getInstance());
        // With easy link on for a VIP user, the switch shows as on and tapping it sends the
        // CLOSE_VPN broadcast. No content intent is set on the notification itself. Otherwise the
        // switch is hidden and tapping the notification opens MainActivity.
        if (isConnected() && preferences.isEasyLink()) {
            contentViews.setViewVisibility(R.id.ic_switch, View.VISIBLE);
            contentViews.setImageViewResource(R.id.ic_switch, R.mipmap.switch_on);
            Intent btnClose = new Intent();
            btnClose.setAction("free.vpn.iphide.vanish.vpnmaster.fast.unblock.proxy.CLOSE_VPN");
            PendingIntent intentNoAd = PendingIntent.getBroadcast(getBaseContext(), 0, btnClose, 0);
            contentViews.setOnClickPendingIntent(R.id.ic_switch, intentNoAd);
            notification = builder.setOngoing(true)
                    .setContent(contentViews)
                    .setSmallIcon(R.mipmap.ic_status_bar)
                    .build();

        } else {
            contentViews.setViewVisibility(R.id.ic_switch, View.GONE);
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
            notification = builder.setContentIntent(pi)
                    .setOngoing(true)
                    .setContent(contentViews)
                    .setSmallIcon(R.mipmap.ic_status_bar).build();
        }
        assert notificationManager != null;
        notificationManager.notify(notificationId, notification);
        // Only the first post promotes the service to foreground; later posts just replace the
        // notification through notify.
        if (!foreground) {
            startForeground(notificationId, notification);
            foreground = true;
        }
    }


    public void showTapToConnectNotification() {
        // Unlike showTrafficNotification, this checks the notification preference itself, because
        // onCreate, string events and setTrafficEnabled call it directly.
        if (!preferences.isNotificationShow()) {
            return;
        }
        if (isHidden()) {
            return;
        }
        RemoteViews contentViews = new RemoteViews(VPNApplication.getInstance().getPackageName(), R.layout.notification);
        contentViews.setViewVisibility(R.id.notification_banner_icon, View.GONE);
        contentViews.setViewVisibility(R.id.notification_icon, View.VISIBLE);
        contentViews.setViewVisibility(R.id.vpn_content, View.VISIBLE);
        contentViews.setViewVisibility(R.id.notification_progressBar, View.GONE);

        contentViews.setViewVisibility(R.id.notification_start_layout, View.GONE);
        contentViews.setImageViewResource(R.id.notification_icon, R.mipmap.ic_notify_close);
        // The resource text gets "%s" appended, which is then filled with the line name padded by
        // spaces. For a line named Tokyo, the text ends in " Tokyo ".
        contentViews.setTextViewText(R.id.vpn_content, String.format(VPNApplication.getInstance().getString(R.string.notification_tap_to_connect) + "%s", " " + serverStore.getSelectedLine().getName() + " "));
        Notification notification;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(VPNApplication.getInstance());
        NotificationManager notificationManager = (NotificationManager) VPNApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (isConnected() && preferences.isEasyLink()) {
            // The off-state switch that sends OPEN_VPN appears only once VPN permission is
            // prepared. Without that permission the view falls back to opening MainActivity, as in
            // the case without easy link.
            if (VpnPermission.isVpnPrepared(VPNApplication.getInstance()) == true) {
                contentViews.setViewVisibility(R.id.ic_switch, View.VISIBLE);
                contentViews.setImageViewResource(R.id.ic_switch, R.mipmap.switch_off);
                Intent btnClose = new Intent();
                btnClose.setAction("free.vpn.iphide.vanish.vpnmaster.fast.unblock.proxy.OPEN_VPN");
                PendingIntent intentNoAd = PendingIntent.getBroadcast(getBaseContext(), 0, btnClose, 0);
                contentViews.setOnClickPendingIntent(R.id.ic_switch, intentNoAd);
                notification = builder.setOngoing(true)
                        .setContent(contentViews)
                        .setSmallIcon(R.mipmap.ic_status_bar)
                        .build();

            } else {
                contentViews.setViewVisibility(R.id.ic_switch, View.GONE);
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
                notification = builder.setContentIntent(pi)
                        .setOngoing(true)
                        .setContent(contentViews)
                        .setSmallIcon(R.mipmap.ic_status_bar).build();
            }

        } else {
            contentViews.setViewVisibility(R.id.ic_switch, View.GONE);
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
            notification = builder.setContentIntent(pi)
                    .setOngoing(true)
                    .setContent(contentViews)
                    .setSmallIcon(R.mipmap.ic_status_bar).build();
        }
        assert notificationManager != null;
        notificationManager.notify(notificationId, notification);
        if (!foreground) {
            startForeground(notificationId, notification);
            foreground = true;
        }
    }

    public void showConnectingNotification() {
        if (!preferences.isNotificationShow()) {
            return;
        }
        if (isHidden()){
            return;
        }
        // In the connecting state the status text and progress bar are shown, the speed row is
        // hidden, and the plain icon changes to ic_notify_bg.
        RemoteViews contentViews = new RemoteViews(VPNApplication.getInstance().getPackageName(), R.layout.notification);
        contentViews.setViewVisibility(R.id.vpn_content, View.VISIBLE);
        contentViews.setViewVisibility(R.id.notification_progressBar, View.VISIBLE);
        contentViews.setViewVisibility(R.id.notification_start_layout, View.GONE);
        contentViews.setImageViewResource(R.id.notification_icon, R.mipmap.ic_notify_bg);
        contentViews.setTextViewText(R.id.vpn_content, String.format(VPNApplication.getInstance().getString(R.string.notification_connecting_to) + "%s", " " + serverStore.getSelectedLine().getName() + " "));
        contentViews.setViewVisibility(R.id.ic_switch, View.GONE);
        // The switch is shown in its on state for easy-link VIP users. This view attaches no click
        // intent to it and sets no content intent on the notification.
        if (isConnected() && preferences.isEasyLink()) {
            contentViews.setViewVisibility(R.id.ic_switch, View.VISIBLE);
            contentViews.setImageViewResource(R.id.ic_switch, R.mipmap.switch_on);
        }
        NotificationManager notificationManager = (NotificationManager) VPNApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(VPNApplication.getInstance())
                .setOngoing(true)
                .setContent(contentViews)
                .setSmallIcon(R.mipmap.ic_status_bar).build();
        assert notificationManager != null;
        notificationManager.notify(notificationId, notification);
        if (!foreground) {
            startForeground(notificationId, notification);
            foreground = true;
        }
    }

    public void hideNotification() {
        NotificationManager notificationManager = (NotificationManager) VPNApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        assert notificationManager != null;
        notificationManager.cancel(notificationId);
        // stopForeground(true) also removes the foreground notification. Resetting the flag lets
        // the next show call promote the service again.
        if (foreground) {
            foreground = false;
            stopForeground(true);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Stops the service when the app's task is removed, which leads to onDestroy hiding the
        // notification.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the notification and foreground state, then unregisters so no bus event reaches
        // the destroyed service.
        hideNotification();
        BusFacade.getInstance().unregister(this);
    }

    private static NotificationVpnStatusServer instance;


    /**
     * Starts false, so speed updates are ignored until a FlagInfo event enables them.
     */
    private boolean trafficEnabled;

    public void updateTraffic(long upload, long download, long diffIn, long diffOut) {
        if (!preferences.isNotificationShow()) {
            return;
        }
        if (!trafficEnabled) {
            return;
        }
        if (isHidden()) {
            return;
        }
        // The selected line's country code chooses the flag icon in showTrafficNotification.
        String country = serverStore.getSelectedLine().getCountry();

        FileSizeUtils.FormattedSize uploadSize = FileSizeUtils.formatSize(upload);
        // The value and unit are joined with no space and "/s" is appended. If formatSize returned
        // value 1.5 and unit KB, the text would be "1.5KB/s".
        String formattedUpload = uploadSize.value + uploadSize.unit + "/s";

        FileSizeUtils.FormattedSize downloadSize = FileSizeUtils.formatSize(download);
        String formattedDownload = downloadSize.value + downloadSize.unit + "/s";

        showTrafficNotification(country, formattedUpload, formattedDownload);
    }


    /**
     * Disabling swaps any speeds view back to tap-to-connect, subject to that method's own checks.
     * Enabling only lets later TrafficInfo events update the view.
     */
    public void setTrafficEnabled(Boolean enabled) {
        trafficEnabled = enabled;
        if (!trafficEnabled) {
            showTapToConnectNotification();
        }
    }
}
