/*
 * Drives the main VPN screen: it answers the view's questions from stored connection, user,
 * settings and traffic state, starts and stops the VPN service, and passes billing callbacks on to
 * the view. start loads the quick-start app list in the background and checks for an app update.
 * The quick-start list is kept in connectionState and is pushed to the view only while the
 * connected layout is shown, which quickStartShown tracks. A static traffic baseline, shared by
 * all instances, decides what remaining traffic the view shows and when the VPN is disconnected.
 */
package com.braviza.vpn.android.pro.main;

import android.app.Activity;
import android.content.Intent;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.VPNApplication;
import com.braviza.vpn.android.pro.billing.purchase.PurchasePresenter;
import com.braviza.vpn.android.pro.common.util.ArrayUtil;
import com.braviza.vpn.android.pro.common.util.FileSizeUtils;
import com.braviza.vpn.android.pro.common.util.Logger;
import com.braviza.vpn.android.pro.common.util.PackageUtils;
import com.braviza.vpn.android.pro.common.util.VpnPermission;
import com.braviza.vpn.android.pro.data.billing.BillingClientManager;
import com.braviza.vpn.android.pro.data.billing.BillingRepository;
import com.braviza.vpn.android.pro.data.connection.ConnectionState;
import com.braviza.vpn.android.pro.data.initialize.InitializeState;
import com.braviza.vpn.android.pro.data.line2.ServerLineRepository;
import com.braviza.vpn.android.pro.data.firstopen.FirstOpenRepository;
import com.braviza.vpn.android.pro.data.line.Line;
import com.braviza.vpn.android.pro.data.notificationsettings.NotificationSettings;
import com.braviza.vpn.android.pro.data.quickstartsource.model.AppInfo;
import com.braviza.vpn.android.pro.data.update.UpdateRepository;
import com.braviza.vpn.android.pro.data.update.model.UpdateVersionModel;
import com.braviza.vpn.android.pro.data.user.model.UserInfo;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStore;
import com.braviza.vpn.android.pro.service.PangolinService;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MainPresenter extends PurchasePresenter implements BillingClientManager.Listener, MainContract.Presenter {
    private ConnectionState connectionState;
    private ServerLineRepository vpnRepository;
    private NotificationSettings notificationSettings;
    private InitializeState initializeState;
    private FirstOpenRepository trafficRepository;
    private UpdateRepository updateRepository;
    private MainContract.View view;
    private Subscription subscription;
    /**
     * Most quick-start apps stored: a longer configured list is cut to this many, and a shorter
     * one is topped up from installed apps.
     */
    private final int quickStartLimit = 4;
    /**
     * True while the connected layout is shown, so that loadQuickStartApps, which finishes
     * asynchronously, pushes its list only when it can be seen.
     */
    private boolean quickStartShown;
    private long usedTraffic;
    /**
     * Static, so shared by every presenter in the process; it starts at -1 and this class only
     * ever sets it to 0, which showRemainingTime treats as traffic used up.
     */
    private static long trafficBaseline = -1;

    public MainPresenter(ConnectionState connectionState, ServerLineRepository vpnRepository, UserInfoStore userManager,
                         NotificationSettings notificationSettings, InitializeState initializeState,
                         BillingRepository paymentManager, FirstOpenRepository trafficRepository, UpdateRepository updateRepository,
                         MainContract.View view) {
        // The view is cast to Activity for the parent, so any MainContract.View passed here must
        // be an Activity or a ClassCastException is thrown.
        super(userManager, paymentManager, (Activity) view);
        this.connectionState = connectionState;
        this.vpnRepository = vpnRepository;
        this.notificationSettings = notificationSettings;
        this.initializeState = initializeState;
        this.trafficRepository = trafficRepository;
        this.updateRepository = updateRepository;
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        loadQuickStartApps(); //加载快捷应用
        checkForUpdate();
    }

    /**
     * Fetches update info only when the installed version code is above the last one recorded. A
     * version below forceNumber gets the forced dialog and nothing is recorded, so it is asked
     * again on every start. Otherwise a version below optionNumber gets the optional dialog and is
     * recorded. Example: current 12, recorded 11, force 10, option 13 gives the optional dialog
     * and records 12, so later starts skip the fetch until the version code rises.
     */
    private void checkForUpdate() {
        int currentVersion = PackageUtils.getCurrentVersionCode();
        if (currentVersion > updateRepository.getCheckedVersion()) {
            subscription = updateRepository.fetchUpdateInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UpdateVersionModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // A failed fetch records nothing, so the check runs again on the next start.
                    view.onUpdateCheckFailed();
                }

                @Override
                public void onNext(UpdateVersionModel model) {
                    if (view != null && model.getData() != null) {
                        if (currentVersion < model.getData().getForceNumber()) {
                            view.showForceUpdateDialog(model.getData().getForceContent(), model.getData().getForceButtonText(), model.getData().getForceUrl());
                        } else if (currentVersion < model.getData().getOptionNumber()) {
                            view.showOptionalUpdateDialog(model.getData().getOptionContent(), model.getData().getOptionButtonText(), model.getData().getOptionUrl());
                            updateRepository.setCheckedVersion(currentVersion);
                        }
                    }
                }
            });
            compositeDisposable.add(subscription);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public boolean isFirstConnected() {
        return connectionState.isFirstConnected();
    }

    @Override
    public void setFirstConnected(boolean firstConnected) {
        connectionState.setFirstConnected(firstConnected);
    }

    @Override
    public Line getCurrentLine() {
        return vpnRepository.getSelectedLine();
    }

    @Override
    public void requestPermission(Activity activity, int requestCode) {
        // prepareVpn returns null when no consent screen is needed, so the service connects at
        // once; otherwise the consent intent is started and its result returns to the activity
        // under requestCode.
        Intent intent = VpnPermission.prepareVpn(VPNApplication.getInstance());
        if (intent == null) {
            PangolinService.connect(VPNApplication.getInstance());
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void showFeedback() {
        // Stops the VPN service; showRemainingTime also calls this when the traffic runs out.
        PangolinService.disconnect(VPNApplication.getInstance());
    }

    @Override
    public boolean isVpnConnected() {
        return PangolinService.isVpnConnected();
    }

    @Override
    public boolean isAutoConnect() {
        return notificationSettings.isAutoConnect();
    }

    @Override
    public boolean isNotInitialized() {
        return !initializeState.isInitialized();
    }

    @Override
    public void requestServer() {
        PangolinService.requestServer(VPNApplication.getInstance());
    }

    @Override
    public boolean isVipExpired() {
        UserInfo userInfo = userManager.getUserInfo();
        // No stored user counts as false; otherwise the user's isVipValid flag is returned.
        return userInfo == null ? false : userInfo.isVipValid();
    }

    @Override
    public void onDisconnect() {
        // After a disconnect, rebuilds the server lines from the current membership and user info.
        vpnRepository.reloadLines(userManager.isMember(), userManager.getUserInfo());
    }

    @Override
    public void showVipDialog() {
        Logger.info("LOG_TAG", "check sub ---------------------------");
        // Asks the inherited billing client for existing purchases; onSetupSuccess calls this once
        // billing setup has succeeded.
        billingClient.queryPurchases();
    }

    @Override
    public boolean isRated() {
        return userManager.isPremium();
    }

    @Override
    public void showRateDialog() {
        // Starts a purchase of the trial SKU from getSubscriptionUrl as a subscription.
        launchPurchase(getSubscriptionUrl(), "subs");
    }

    @Override
    public boolean isTimeEnabled() {
        return userManager.isUserIdMissing();
    }

    @Override
    public void attachBillingListener() {
        billingClient.setListener(this);
    }

    @Override
    public void detachBillingListener() {
        // Passing null detaches this presenter.
        billingClient.setListener(null);
    }

    @Override
    public void showDisconnected() {
        // Cleared first so that a quick-start load finishing after the switch does not push its
        // list.
        quickStartShown = false;
        view.showDisconnectedLayout();
    }

    @Override
    public void showConnected() {
        // Set before the push so that a load still running also pushes its list when it completes.
        quickStartShown = true;
        showQuickStartApps();
        view.showConnectedLayout();
    }

    @Override
    public void showQuickStartApps() {
        // Nothing is shown until loadQuickStartApps has stored a list. The stored list is copied,
        // so the trailing AppInfo(3) entry never goes back into connectionState.
        List<AppInfo> apps = connectionState.getStartAppList();
        if (apps != null) {
            List<AppInfo> list = new ArrayList<>();
            list.addAll(apps);
            list.add(new AppInfo(3));
            view.setAppList(list);
        }
    }

    private void loadQuickStartApps() {
        // Skipped when a list is already stored. Package names come from a resource array, only
        // installed ones pass, and each is mapped to its AppInfo off the main thread.
        if (connectionState.getStartAppList() == null) {
            String[] packageNames = VPNApplication.getInstance().getResources()
                    .getStringArray(R.array.quick_start_app_list);
            List<AppInfo> apps = new ArrayList<>();
            Observable.from(packageNames).filter(new Func1<String, Boolean>() {
                @Override
                public Boolean call(String packageName) {
                    return PackageUtils.isPackageInstalled(packageName);
                }
            }).map(new Func1<String, AppInfo>() {
                @Override
                public AppInfo call(String packageName) {
                    return PackageUtils.getAppInfo(packageName);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AppInfo>() {
                @Override
                public void onCompleted() {
                    int size = apps.size();
                    // Fill up to four entries with installed apps that are not in the list yet
                    if (size < quickStartLimit) {
                        // Example: two configured apps were found, so missing and count are both
                        // 2. With installed apps [A, B, C] and A already listed, A raises count to
                        // 3, then B and C are marked selected and added, and the list reaches
                        // four.
                        int missing = quickStartLimit - size;
                        List<AppInfo> installedApps = PackageUtils.getInstalledApps();
                        int count = installedApps.size() < missing ? installedApps.size() : missing;
                        for (int index = 0; index < count && index < installedApps.size(); index++) {
                            AppInfo info = installedApps.get(index);
                            boolean notAdded = true;
                            for (AppInfo added : apps) {
                                if (added.getPackageName().equals(info.getPackageName())) {
                                    count++;
                                    notAdded = false;
                                }
                            }
                            if (notAdded) {
                                info.setSelected(true);
                                apps.add(info);
                            }
                        }
                    }
                    // size still holds the count from before topping up, so this trims only when
                    // more than four configured apps were found; removing index 4 again and again
                    // keeps the first four, so six apps lose the fifth and sixth.
                    for (; size > quickStartLimit; size--) {
                        apps.remove(quickStartLimit);
                    }
                    // The list is stored before it is pushed, because showQuickStartApps reads it
                    // back from connectionState.
                    connectionState.setStartAppList(apps);
                    if (quickStartShown) {
                        showQuickStartApps();
                    }
                }

                // Errors are dropped without storing a list, so the next start loads again.
                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(AppInfo info) {
                    // Configured apps get app id 1, the value AppItemBinder matches.
                    info.setAppId(1);
                    apps.add(info);
                }
            });
        }
    }

    @Override
    public int getRetryCount() {
        UserInfo userInfo = userManager.getUserInfo();
        return userInfo == null ? 0 : userInfo.getRemainingDays();
    }

    @Override
    public boolean isVipUser() {
        return userManager.isExpiringSoon();
    }

    @Override
    public int getStartAppCount() {
        return connectionState.getStartAppCount();
    }

    @Override
    public void disableRateDialog() {
        connectionState.disableRateDialog();
    }

    @Override
    public boolean shouldShowRateDialog() {
        return connectionState.shouldShowRateDialog();
    }

    @Override
    public boolean isNotificationShow() {
        return notificationSettings.isNotificationShow();
    }

    @Override
    public boolean isDisconnecting() {
        // True when the stored date is not today.
        return !ArrayUtil.isEqual(connectionState.getBuyVipNotificationDate(), ArrayUtil.getToday());
    }

    @Override
    public void showError(String message) {
        // Stores the given string as the date that isDisconnecting compares with
        // ArrayUtil.getToday(); isDisconnecting returns false only while the two are equal.
        connectionState.setBuyVipNotificationDate(message);
    }

    @Override
    public void showRemainingTime(long traffic) {
        // Remaining traffic is the baseline minus the traffic passed in. Example: baseline 500 and
        // traffic 200 show 300 formatted by formatMegabytes. Traffic 600 gives -100, so the
        // baseline drops to 0, a background fetch by user id is fired with its result and errors
        // ignored, "0M" is shown and the VPN is disconnected.
        long remainingTraffic = trafficBaseline - traffic;
        if (remainingTraffic <= 0 || trafficBaseline == 0) {
            trafficBaseline = 0;
            trafficRepository.fetchByUserId(userManager.getUserId()).subscribeOn(Schedulers.io()).subscribe(o -> { }, e -> { });
            remainingTraffic = 0;
        }
        // Once the baseline is 0 it stays 0, so every later call takes this branch; the starting
        // -1 also ends up here, since -1 minus any traffic of 0 or more is at most 0.
        if (trafficBaseline == 0) {
            view.connectToServer("0M");
            showFeedback();
        } else {
            Logger.debug("remainingTraffic", "remainingTraffic==" + remainingTraffic);
            view.connectToServer(FileSizeUtils.formatMegabytes(remainingTraffic));
        }
    }

    @Override
    public boolean isLineSelected() {
        return trafficRepository.isFirstOpenVpn();
    }

    @Override
    public void refreshLines() {
        // Shows usedTraffic formatted in megabytes, then clears the first-open flag that
        // isLineSelected reads.
        view.showServerMessage(FileSizeUtils.formatMegabytes(usedTraffic));
        trafficRepository.setFirstOpenVpn(false);
    }

    @Override
    public boolean isPremium() {
        return userManager.isVerified();
    }

    @Override
    public boolean isServiceRunning() {
        UserInfo userInfo = userManager.getUserInfo();
        return userInfo == null ? false : userInfo.isDisabled();
    }

    public String getSubscriptionUrl() {
        // The trial SKU from the inherited paymentManager, used as the product in showRateDialog.
        return paymentManager.getTrialSku();
    }

    @Override
    public void onConsumeFinished(String paymentId, int responseCode) {
        Logger.info("LOG_TAG", "main consume finished");
    }

    @Override
    public void onPurchaseFailed(String url, boolean refreshed, boolean changed) {
        // refreshed and changed map straight to the two updateConnectState flags; when both are
        // false the view is not updated.
        if (view != null) {
            if (refreshed && changed) {
                view.updateConnectState(true, true);
            } else if (refreshed) {
                view.updateConnectState(true, false);
            } else if (changed) {
                view.updateConnectState(false, true);
            }
        }
    }

    @Override
    public void onSetupFailed() {
        if (view != null) {
            view.showLoadingDialog();
        }
    }

    @Override
    public void onVerifyResult(boolean autoEnable) {
        if (view != null) {
            view.setAutoConnect(autoEnable);
        }
    }

    @Override
    public void onSetupSuccess() {
        showVipDialog();
    }
}
