/*
 * Runs the main screen of a VPN client as the view side of a presenter contract: initPresenter
 * builds a MainPresenter over its stores, and the screen then reads state from it and forwards
 * taps to it. A connect tap goes through onClickConnect, tryConnect and startConnecting to either
 * the privileges screen or a VPN permission request under code 0, whose answer comes back through
 * onActivityResult. Bus events with FlagInfo and TrafficInfo report whether the tunnel is up and
 * how much is used, and onConnectionChanged starts or stops the time tick and the usage views. The
 * presenter-facing showConnectedLayout and showDisconnectedLayout animate the header through
 * applyLayoutProgress. connectState, loadingAbandoned and the loading spinner are shared by these
 * paths so that taps and stale callbacks are dropped while work is in flight.
 */
package com.braviza.vpn.android.pro.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.base.BaseBillingActivity;
import com.braviza.vpn.android.pro.billing.PrivilegesActivity;
import com.braviza.vpn.android.pro.common.util.AnimationUtils;
import com.braviza.vpn.android.pro.common.util.ArrayUtil;
import com.braviza.vpn.android.pro.common.util.DialogUtils;
import com.braviza.vpn.android.pro.common.util.DimensionUtil;
import com.braviza.vpn.android.pro.common.util.EmailUtils;
import com.braviza.vpn.android.pro.common.util.Logger;
import com.braviza.vpn.android.pro.common.util.NetworkMonitor;
import com.braviza.vpn.android.pro.common.util.NetworkTypeHelper;
import com.braviza.vpn.android.pro.common.util.NetworkUtils;
import com.braviza.vpn.android.pro.common.util.PackageUtils;
import com.braviza.vpn.android.pro.common.util.SettingsNavigator;
import com.braviza.vpn.android.pro.common.util.ShareUtils;
import com.braviza.vpn.android.pro.common.util.SpanUtils;
import com.braviza.vpn.android.pro.common.util.ToastUtils;
import com.braviza.vpn.android.pro.common.util.WrapContentLinearGridLayoutManager;
import com.braviza.vpn.android.pro.common.util.analytics.EventTracker;
import com.braviza.vpn.android.pro.common.util.bus.BusFacade;
import com.braviza.vpn.android.pro.data.billing.BillingRepositoryImpl;
import com.braviza.vpn.android.pro.data.connection.ConnectionStore;
import com.braviza.vpn.android.pro.data.firstopen.FirstOpenRepository;
import com.braviza.vpn.android.pro.data.initialize.InitializeStore;
import com.braviza.vpn.android.pro.data.line2.ServerLineStore;
import com.braviza.vpn.android.pro.data.line.Line;
import com.braviza.vpn.android.pro.data.notice.NotificationItem;
import com.braviza.vpn.android.pro.data.notificationsettings.NotificationSettingsImpl;
import com.braviza.vpn.android.pro.data.quickstartsource.model.AppInfo;
import com.braviza.vpn.android.pro.data.traffic.FlagInfo;
import com.braviza.vpn.android.pro.data.traffic.TrafficInfo;
import com.braviza.vpn.android.pro.data.update.UpdateRepository;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStoreImpl;
import com.braviza.vpn.android.pro.feedback.CustomerServiceActivity;
import com.braviza.vpn.android.pro.function.AboutActivity;
import com.braviza.vpn.android.pro.function.HelpActivity;
import com.braviza.vpn.android.pro.function.SettingActivity;
import com.braviza.vpn.android.pro.line.LineSwitchActivity;
import com.braviza.vpn.android.pro.main.adapter.AppListAdapter;
import com.braviza.vpn.android.pro.notification.NotificationBuilders;
import com.braviza.vpn.android.pro.notification.NotificationExtenders;
import com.braviza.vpn.android.pro.notification.NotificationVpnStatusServer;
import com.braviza.vpn.android.pro.service.PangolinService;
import com.braviza.vpn.android.pro.widget.main.MainConnectView;
import com.braviza.vpn.android.pro.widget.main.MainItemView;
import com.braviza.vpn.android.pro.widget.main.TimeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plays three roles: the MainContract view that the presenter calls back, the LoadingListener
 * whose onLoadFinished the connect view reports to, and an Observer of NetworkMonitor that is
 * registered in initData and removed in onDestroy.
 */
public class MainActivity extends BaseBillingActivity implements MainContract.View, MainConnectView.LoadingListener, Observer {

    /**
     * ButterKnife fills these from the layout ids once the view is bound; of all of them, only
     * mToolbar is checked for null before use.
     */
    @BindView(R.id.main_appbarlayout)
    AppBarLayout mMainAppbarlayout;
    @BindView(R.id.main_connect_view)
    MainConnectView mMainConnectView;
    @BindView(R.id.main_recycler)
    RecyclerView mRecycler;
    @BindView(R.id.time_root)
    FrameLayout mTimeRoot;
    @BindView(R.id.main_select_line_item_view)
    MainItemView mMainItemView;
    @BindView(R.id.main_vip_btn_txt)
    TextView mVIPBtnTxt;
    @BindView(R.id.main_vip_btn_layout)
    FrameLayout mVIPBtn;
    @BindView(R.id.main_status_and_time_text_root)
    LinearLayout mStatusTimeRoot;
    @BindView(R.id.main_connect_time_view)
    TimeView mTimeView;
    @BindView(R.id.main_connect_status_txt)
    TextView mStatusTxt;
    @BindView(R.id.main_connect_remaining_traffic)
    TextView mRemainingTraffic;
    @BindView(R.id.nav_view)
    NavigationView mNavView;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.collapsing_toolbar_layout)
    CollapsingToolbarLayout mCollapsingToolbar;
    @BindView(R.id.main_feedback_icon_top)
    ImageView mFeedbackTop;
    @BindView(R.id.main_feedback_icon_bottom)
    ImageView mFeedbackBottom;
    @BindView(R.id.user_type_text)
    TextView mUserTypeText;
    @BindView(R.id.user_type_img)
    ImageView mUserTypeImg;
    @BindView(R.id.user_remain_days_txt)
    TextView mRemainDaysTxt;
    /**
     * The line currently chosen in the presenter; refreshAll, autoConnectIfNeeded, tryConnect and
     * onLineSwitched each read it again from presenter.getCurrentLine.
     */
    private Line selectedLine;
    /**
     * The line the tunnel came up on. It is set in onConnectionChanged(true), and at startup when
     * the VPN is already on, and cleared on disconnect. onLineSwitched compares ids against it.
     */
    private Line connectedLine;
    private MainContract.Presenter presenter;
    /**
     * Keeps onStart from showing the VIP dialog on the very first start; later starts, such as a
     * return from another screen, do show it.
     */
    private boolean firstStart = true;
    private AlertDialog noNetworkDialog;
    /**
     * Set when a line switch forces a disconnect. The next disconnected event then clears it and
     * reconnects on the new line instead of animating the button.
     */
    private boolean mMainConnectViewAnimated;
    // 4096: connecting, 4097: disconnecting, 4098: idle
    private int connectState = 4098;
    /**
     * Screen height minus the navigation bar, the status bar and 56dp, set in initData;
     * applyLayoutProgress scales the connect view margin from it.
     */
    private int availableHeight;
    private int screenHeight;
    /**
     * Copies of the connect view and app bar params; every animation frame changes these copies
     * and applies them again.
     */
    private RelativeLayout.LayoutParams connectViewParams;
    private CoordinatorLayout.LayoutParams appBarParams;
    /**
     * True while the connected layout is shown; updateVipButton keeps the VIP button hidden while
     * it holds.
     */
    private boolean isExpanded;
    private AppListAdapter appListAdapter;
    /**
     * Number of columns in the quick-start app grid.
     */
    private final int spanCount = 3;
    /**
     * Holds the quick-start apps; setAppList refills this same list in place rather than replacing
     * it, then notifies the adapter.
     */
    private List<AppInfo> appList = new ArrayList<>();
    private boolean loadingAbandoned;
    /**
     * Created on the first showLoading and reused after that; isBusy reads whether it is showing.
     */
    private Dialog loadingDialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK, because Android refuses
        // to start an activity from such a context without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Installs the toolbar as the action bar, shows the home button and hides the title; initData
     * later attaches the drawer toggle to this same toolbar.
     */
    @Override
    protected void initView() {

        if (null != mToolbar) {
            setSupportActionBar(mToolbar);
        }

        ActionBar actionBar = getSupportActionBar();

        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected void initData() {

        // The toggle gets zero for both description strings; syncState sets its icon to match
        // whether the drawer is open.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, mToolbar, 0, 0);

        mDrawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        screenHeight = DimensionUtil.getScreenHeight(MainActivity.this);
        int navigationBarResourceId = DimensionUtil.getNavigationBarResourceId(this);
        // Example: a 1920px screen with a 96px navigation bar, a 48px status bar and 56dp = 168px
        // at density 3 gives availableHeight 1920 - 96 - 48 - 168 = 1608.
        availableHeight = screenHeight - DimensionUtil.getDimensionPixelSize(this, navigationBarResourceId) - DimensionUtil.getStatusBarHeight(this) - DimensionUtil.dpToPx(this, 56.0F);
        // Reassigned only after availableHeight, which subtracts the status bar on its own from
        // the raw height; with the numbers above, screenHeight becomes 1872.
        screenHeight = screenHeight - DimensionUtil.getStatusBarHeight(this);
        // Order matters. The layout params must exist before initPresenter, whose startup branch
        // calls applyLayoutProgress on them, and the adapter is built before the presenter can
        // push quick-start apps.
        initLayoutParams();
        initRecycler();
        initPresenter();
        mMainConnectView.setLoadingListener(this);
        // Network changes arrive in update; the observer is removed again in onDestroy.
        NetworkMonitor.getInstance(getApplicationContext()).addObserver(this);
        // Offline at launch, a dialog is shown; update dismisses it once the monitor reports the
        // network back.
        if (!NetworkUtils.isNetworkConnected(this)) {
            showNoNetworkDialog();
        }
        // The status notification service starts only when the presenter says the notification is
        // enabled, while PangolinService is started on every call.
        if (presenter.isNotificationShow()) {
            NotificationVpnStatusServer.start(this);
        }
        PangolinService.start(this);
    }

    /**
     * A three-column grid bound to appList; setAppList fills the list later.
     */
    private void initRecycler() {
        appListAdapter = new AppListAdapter(this, appList);
        WrapContentLinearGridLayoutManager layoutManager = new WrapContentLinearGridLayoutManager(MainActivity.this, spanCount);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setItemAnimator(new DefaultItemAnimator());
        mRecycler.setAdapter(appListAdapter);
    }

    /**
     * Builds each store from this context and hands them to MainPresenter, then sets the first
     * layout according to whether the VPN is already up.
     */
    private void initPresenter() {
        ConnectionStore connectionStore = new ConnectionStore(this);
        ServerLineStore serverLineStore = new ServerLineStore(this);
        UserInfoStoreImpl userInfoStore = new UserInfoStoreImpl(this);
        NotificationSettingsImpl notificationSettings = new NotificationSettingsImpl(this);
        InitializeStore initializeStore = new InitializeStore(this);
        BillingRepositoryImpl billingRepository = new BillingRepositoryImpl(this);
        FirstOpenRepository firstOpenRepository = new FirstOpenRepository(this);
        UpdateRepository updateRepository = new UpdateRepository(this);
        // the presenter registers itself through setPresenter
        new MainPresenter(connectionStore, serverLineStore, userInfoStore, notificationSettings, initializeStore, billingRepository, firstOpenRepository, updateRepository, this);
        // When isVpnConnected holds, the layout is put straight into its end state and
        // connectedLine is recorded, so a later line switch can compare against it.
        if (presenter.isVpnConnected()) {
            mTimeRoot.setVisibility(View.VISIBLE);
            if (presenter.isVipExpired()) {
            }
            connectedLine = presenter.getCurrentLine();
            presenter.showQuickStartApps();
            // A value of 1 puts the header at its connected end shape at once, with no animation
            // frames.
            applyLayoutProgress(true, 1);
            showConnectedLayout();
            mMainConnectView.showConnectedState();
            // Starts the once-a-second connected-time tick, which onMessage handles as message 4.
            handler.sendEmptyMessage(4);
        } else {
            mRemainingTraffic.setVisibility(View.GONE);
            mTimeRoot.setVisibility(View.GONE);
            // Disconnected end shape: the connect view margin is 0.42 of availableHeight and the
            // app bar takes the full screenHeight.
            applyLayoutProgress(false, 1);
        }
        // Runs on each creation whether or not the VPN is connected; its condition makes it do
        // nothing while the VPN is on.
        autoConnectIfNeeded();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on each return to the foreground, for example after LineSwitchActivity, so the
        // line row and the VIP button match the presenter.
        refreshAll();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The billing listener is attached only while the screen is started; onStop detaches it.
        presenter.attachBillingListener();
        if (!firstStart) {
            presenter.showVipDialog();
        }
        firstStart = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.detachBillingListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before requestStop so that an onLoadFinished caused by the stop changes no state.
        // The listener is also cleared right after.
        loadingAbandoned = true;
        mMainConnectView.setLoadingListener(null);
        mMainConnectView.requestStop();
        mMainConnectView.hideLoading();
        // Removes this activity from the shared monitor so the monitor no longer holds a reference
        // to it once it is destroyed.
        NetworkMonitor.getInstance(getApplicationContext()).deleteObserver(this);
        presenter.destroy();
        if (handler != null) {
            // Drops any pending tick, reminder or delayed reconnect, so none of them runs against
            // a destroyed screen.
            handler.removeCallbacksAndMessages(null);
        }
        Logger.log("LOG_TAG", "main activity destroy");
    }

    /**
     * Handles bus tags by string and ignores unknown ones. A server refresh may start an
     * auto-connect and then refreshes the views, which also closes the spinner shown by
     * reloadLines.
     */
    @Override
    public void onEvent(String eventTag) {
        if ("EVENT_SERVER_REFRESHED".equals(eventTag)) {
            autoConnectIfNeeded();
            refreshAll();
            Logger.log("LOG_TAG", "server refreshed ");
        } else if ("EVENT_USER_UPDATE".equals(eventTag)) {
            Logger.log("LOG_TAG", "user update ");
            refreshAll();
        } else if ("EVENT_QUICK_START_UPDATA_LIST".equals(eventTag)) {
            presenter.showQuickStartApps();
        } else if ("EVENT_NOTIFLCATION_OPEN_LOADING".equals(eventTag)) {
            // Mirrors tryConnect: marks the state as connecting and clears loadingAbandoned so the
            // coming onLoadFinished is handled.
            connectState = 4096;
            mMainConnectView.startRotation();
            loadingAbandoned = false;
        } else if ("EVENT_EXIT_AP".equals(eventTag)) {
            finish();
        }
    }

    @Override
    public void connectToServer(String remainingTraffic) {
        // Shows the remaining-traffic text exactly as the presenter formatted it.
        mRemainingTraffic.setVisibility(View.VISIBLE);
        mRemainingTraffic.setText(remainingTraffic);
    }


    /**
     * Traffic updates from the bus are delivered on the main thread because the handler touches
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TrafficInfo info) {
        updateTraffic(info.getUploadBytes(), info.getDownloadBytes(), info.getTrafficLimit(), info.getTrafficUsed(), info.getExpireTime());
    }

    /**
     * FlagInfo carries whether the tunnel is up; the MAIN thread mode matters because
     * onConnectionChanged edits views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagInfo info) {
        onConnectionChanged(info.getEnabled());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0: VPN permission request, 1: line switch
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                tryConnect();
            } else {
                // Permission refused: the spinner stops and the state goes back to idle, and
                // loadingAbandoned keeps that stop from being treated as a finished connect.
                loadingAbandoned = true;
                mMainConnectView.requestStop();
                mMainConnectView.hideLoading();
                connectState = 4098;
            }
        } else if (requestCode == 1) {
            // Any result from the line list, cancel included, leads to a check of whether a
            // running tunnel must move to the new line.
            onLineSwitched();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Checks run in order. The button is hidden while expanded, and hidden when isTimeEnabled or
     * isVipExpired holds. It gets the try-free look when isPremium holds and the upgrade look when
     * isServiceRunning holds. If none of these holds, the button keeps its earlier look and
     * visibility.
     */
    private void updateVipButton() {
        if (isExpanded) {
            mVIPBtn.setVisibility(View.GONE);
        } else {
            if (presenter.isTimeEnabled() || presenter.isVipExpired()) {
                mVIPBtn.setVisibility(View.GONE);
            } else if (presenter.isPremium()) {
                mVIPBtn.setVisibility(View.VISIBLE);
                mVIPBtn.setBackgroundResource(R.drawable.main_vip_btn_free_bg);
                mVIPBtnTxt.setText(getString(R.string.common_try_free));
            } else if (presenter.isServiceRunning()) {
                mVIPBtn.setVisibility(View.VISIBLE);
                mVIPBtn.setBackgroundResource(R.drawable.main_vip_btn_upgrade_bg);
                mVIPBtnTxt.setText(getString(R.string.dialog_upgrade_ok));
            }
        }
    }

    /**
     * Closes the spinner if it is showing, reads the current line again and redraws the drawer
     * user type, the line row and the VIP button. It is called on resume, on the server and user
     * events, and from setAutoConnect.
     */
    public void refreshAll() {
        if (isBusy()) {
            loadingDialog.dismiss();
        }
        selectedLine = presenter.getCurrentLine();
        updateUserType();
        updateLineItem();
        updateVipButton();
    }

    /**
     * When isVipExpired holds, the drawer shows the VIP label and avatar plus a remaining-count
     * line. Otherwise it shows the basic label and avatar and hides that line.
     */
    public void updateUserType() {
        if (presenter.isVipExpired()) {
            mUserTypeText.setText(getString(R.string.function_draw_user_type_vip));
            mUserTypeImg.setImageResource(R.mipmap.avatar_vip);
            int remain = presenter.getRetryCount();
            int color = 34;
            // The plural text is used only above 1: remain 3 gives the days form, while 1 or 0
            // gives the single-day form. The count is passed as a string.
            String txt = remain > 1 ? getString(R.string.main_draw_remain_days, remain + "") : getString(R.string.main_draw_remain_day, remain + "");
            CharSequence result;
            // Only isVipUser highlights the count, at 14dp in the warm colour; other users get the
            // plain text.
            if (presenter.isVipUser()) {
                result = SpanUtils.createHighlightedText(txt, remain + "", DimensionUtil.dpToPx(this, 14.0F), ContextCompat.getColor(this, R.color.billing_vip_time_remaining_warm_color), color);
            } else {
                result = txt;
            }
            // isRated replaces both variants with the subscribed text.
            CharSequence freeUserRate = presenter.isRated() ? getString(R.string.billing_subscribed) : result;
            mRemainDaysTxt.setText(freeUserRate);
            mRemainDaysTxt.setVisibility(View.VISIBLE);
        } else {
            mRemainDaysTxt.setVisibility(View.GONE);
            mUserTypeText.setText(getString(R.string.function_draw_user_type));
            mUserTypeImg.setImageResource(R.mipmap.avatar_basic);
        }
    }

    private void autoConnectIfNeeded() {
        // The line is read again first because isSelectedLineValid checks this field.
        selectedLine = presenter.getCurrentLine();
        // Connects without a tap only on a valid line, after an earlier connect, with the VPN off
        // and the auto-connect setting on. Runs at startup and again after a server refresh.
        if (isSelectedLineValid(selectedLine) && !presenter.isFirstConnected() && !presenter.isVpnConnected() && presenter.isAutoConnect()) {
            tryConnect();
        }
    }

    private void updateLineItem() {
        // With no line selected, the row keeps whatever it showed before.
        if (null != selectedLine) {
            mMainItemView.setName(selectedLine.getName());
            mMainItemView.setFlagImg(selectedLine.getCountry());
        }
    }

    private void onLineSwitched() {
        selectedLine = presenter.getCurrentLine();
        if (presenter.isVpnConnected() && null != connectedLine && !selectedLine.getId().equals(connectedLine.getId())) {
            mMainConnectView.showCloseState();
            mRemainingTraffic.setVisibility(View.GONE);
            mTimeRoot.setVisibility(View.GONE);
            mMainConnectViewAnimated = true;
            disconnect();
        }
    }

    private void tryConnect() {
        // Offline, it returns without a message or any state change.
        if (!NetworkUtils.isNetworkConnected(this.getApplicationContext())) {
            return;
        }
        // An invalid line triggers a server reload behind the spinner instead of a connect;
        // refreshAll closes the spinner after the refresh.
        if (!isSelectedLineValid(selectedLine)) {
            Logger.log("LOG_TAG", "selected line null  reload");
            reloadLines();
        } else {
            // For a VIP line while isVipExpired is false, the presenter's onDisconnect runs and
            // the current line is read again; validity is then checked once more before
            // connecting.
            if (selectedLine.isVip() && !presenter.isVipExpired()) {
                presenter.onDisconnect();
                selectedLine = presenter.getCurrentLine();
            }
            if (isSelectedLineValid(selectedLine)) {
                // In order: the rotation starts, the state becomes connecting so that other taps
                // are dropped, and loadingAbandoned is cleared so that this attempt's
                // onLoadFinished counts.
                mMainConnectView.startRotation();
                connectState = 4096;
                loadingAbandoned = false;
                startConnecting();
            }
        }
    }

    /**
     * Announces loading on the bus and cancels any queued message 0. It may schedule the reminder,
     * then goes either to the privileges screen or straight to the permission request.
     */
    public void startConnecting() {
        BusFacade.getInstance().post("EVENT_NOTIFLCATION_OPEN_LOADING");
        handler.removeMessages(0);
        // The reminder is scheduled only when isVipExpired is false and isDisconnecting holds;
        // disconnect cancels it.
        if (!presenter.isVipExpired() && presenter.isDisconnecting()) {
            // reminder notification after 20 minutes
            handler.sendEmptyMessageDelayed(3, 1000 * 60 * 20);
        }
        // The same isVipExpired check picks the route: false opens PrivilegesActivity, true asks
        // for VPN permission under request code 0.
        if (!presenter.isVipExpired()) {
            openPrivileges();
        } else {
            startVpnRequest();
        }
    }

    private void startVpnRequest() {
        // The answer comes back to onActivityResult with request code 0, and a click event is
        // tracked on each request.
        presenter.requestPermission(this, 0);
        EventTracker.track("event_vpn", "param_vpn_is_start_click", "Open");
    }

    private void reloadLines() {
        showLoadingDialog();
        presenter.requestServer();
    }

    @Override
    public void showLoadingDialog() {
        showLoading();
    }

    @Override
    public void showForceUpdateDialog(String text, String btnText, String linkUrl) {
        DialogUtils.showUpdateDialog(this, text, btnText, linkUrl);
    }

    @Override
    public void showOptionalUpdateDialog(String text, String btnText, String linkUrl) {
        DialogUtils.showUpdateDialogWithClose(this, text, btnText, linkUrl);
    }

    private boolean isSelectedLineValid(Line line) {
        // Valid means selectedLine is non-null and has an id above 0; an id of 0 counts as no
        // line.
        return null != selectedLine && selectedLine.getId() > 0;
    }

    /**
     * Clears the log, marks the state as disconnecting, lets the presenter show feedback, cancels
     * the 20-minute reminder and posts the no-load tag. The state goes back to idle only when
     * onConnectionChanged(false) arrives.
     */
    public void disconnect() {
        Logger.clear();
        connectState = 4097;
        presenter.showFeedback();
        handler.removeMessages(3);
        BusFacade.getInstance().post("EVENT_NOTIFLCATION_NO_LOAD_VIEW");
    }

    public void openPrivileges() {
        PrivilegesActivity.start(this);
    }

    @Override
    public void updateConnectState(boolean closeMainLoading, boolean callback) {
        // callback takes priority: it opens a payment-fail dialog whose retry runs handleVipClick
        // and whose cancel reason is reported with code 3. Otherwise closeMainLoading shows only a
        // payment-failure toast.
        if (callback) {
            showPaymentFailDialog(view -> {
                        handleVipClick();
                    },
                    presenter, reason -> {
                        reportCancelReason(reason, 3);
                    });
        } else if (closeMainLoading) {
            ToastUtils.showToast(R.string.google_pay_failure);
        }
    }

    @Override
    public void onUpdateCheckFailed() {
        ToastUtils.showToast(R.string.google_play_initialize_failure);
    }

    @Override
    public void setAutoConnect(boolean autoConnect) {
        // A true value also shows the success toast; both values refresh the views.
        if (autoConnect) {
            ToastUtils.showToast(R.string.google_pay_success);
        }
        refreshAll();
    }

    @Override
    public void setAppList(List<AppInfo> appInfos) {
        // Null or empty input leaves the grid, and its visibility, as it was.
        if (appInfos != null && !appInfos.isEmpty()) {
            mRecycler.setVisibility(View.VISIBLE);
            appList.clear();
            appList.addAll(appInfos);
            if (appListAdapter != null) {
                appListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer instead of leaving the screen.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.main_select_line_item_view)
    public void onClickLine() {
        // Blocked while the spinner shows; the chosen line comes back with request code 1.
        if (isBusy()) {
            return;
        }
        LineSwitchActivity.start(this, 1);
        EventTracker.track("event_vpn", "param_vpn_open_list", "true");
    }

    @OnClick(R.id.main_vip_btn_layout)
    public void onClickVip() {
        handleVipClick();
        EventTracker.track("event_subscriptionbuttonclick", "homepage", "");
    }

    /**
     * Follows the same order as updateVipButton. isTimeEnabled reloads servers behind the spinner,
     * isPremium shows the rate dialog and isServiceRunning opens the privileges screen; otherwise
     * nothing happens. The payment-fail dialog also uses this as its retry.
     */
    private void handleVipClick() {
        if (isBusy()) {
            return;
        }
        if (presenter.isTimeEnabled()) {
            showLoading();
            presenter.requestServer();
        } else if (presenter.isPremium()) {
            presenter.showRateDialog();
        } else if (presenter.isServiceRunning()) {
            PrivilegesActivity.start(this);
        }
    }

    @OnClick(R.id.main_connect_status_txt)
    public void onClickConnect() {
        // Dropped while connecting, disconnecting or loading, so repeated taps cannot start a
        // second attempt.
        if (isConnectBusy() || isBusy()) {
            return;
        }
        if (presenter.isVpnConnected()) {
            disconnect();
        } else {
            // When not connected, isVipExpired leads to tryConnect and anything else to the
            // privileges screen.
            if (presenter.isVipExpired()) {
                tryConnect();
            } else {
                PrivilegesActivity.start(this);
            }
        }
    }

    @OnClick({R.id.main_feedback_icon_bottom, R.id.main_feedback_icon_top})
    public void onClickFeedback() {
        CustomerServiceActivity.start(this);
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        this.presenter = presenter;
        // start runs here, before initPresenter goes on to read state from the presenter.
        this.presenter.start();
    }

    public void updateTraffic(long upload, long download, long balance, long beImported, long expired) {
        // Skipped while a connect or disconnect is in progress. Otherwise it hides the traffic
        // text when isVipExpired holds, or passes the sum of the last two values to
        // showRemainingTime.
        if (!isConnectBusy()) {
            if (presenter.isVipExpired()) {
                mRemainingTraffic.setVisibility(View.GONE);
            } else {
                presenter.showRemainingTime(beImported + expired);
            }
        }
    }

    public void onConnectionChanged(Boolean isConnected) {
        // Connected: the first-connect flag is cleared and the connected line recorded. The tick
        // restarts, and removing message 4 first keeps a single chain running. The rate prompt and
        // line refresh show when due, usage is tracked and the view is told to stop. connectState
        // stays busy until onLoadFinished.
        if (isConnected) {
            Logger.log("LOG_TAG", "connected ");
            presenter.setFirstConnected(false);
            connectedLine = selectedLine;
            handler.removeMessages(4);
            handler.sendEmptyMessage(4);
            if (presenter.shouldShowRateDialog()) {
                showRatePrompt();
            }
            if (presenter.isLineSelected() && !presenter.isVipExpired()) {
                presenter.refreshLines();
            }
            String networkType;
            // Maps the network type to a tracking label; any type not listed becomes unknown.
            switch (NetworkTypeHelper.getNetworkType()) {
                case NETWORK_2G:
                    networkType = "2g";
                    break;
                case NETWORK_3G:
                    networkType = "3g";
                    break;
                case NETWORK_4G:
                    networkType = "4g";
                    break;
                case NETWORK_WIFI:
                    networkType = "wifi";
                    break;
                default:
                    networkType = "unknown";
                    break;
            }
            // The quick-start app count is reported as is up to 6 and as "more" above that, so 7
            // becomes "more".
            int startAppCount = presenter.getStartAppCount();
            EventTracker.track("event_connectbuttonclick", "network", networkType);
            EventTracker.track("app_applist_quantity", "status", startAppCount <= 6 ? startAppCount + "" : "more");
            mMainConnectView.requestStop();
        } else {
            // Disconnected: the tick stops, the usage views hide and connectedLine is cleared; the
            // state returns to idle at the end in both branches.
            Logger.log("LOG_TAG", "disconnected");
            presenter.showDisconnected();
            handler.removeMessages(4);
            mTimeRoot.setVisibility(View.GONE);
            mRemainingTraffic.setVisibility(View.GONE);
            connectedLine = null;
            // A plain disconnect animates the button. One forced by a line switch clears the flag
            // instead and reconnects 50 ms later on the new line.
            if (!mMainConnectViewAnimated) {
                mMainConnectView.transitionState(isConnected);
            } else {
                mMainConnectViewAnimated = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tryConnect();
                    }
                }, 50L);
            }
            connectState = 4098;
        }
    }

    private boolean isConnectBusy() {
        // Busy means connecting (4096) or disconnecting (4097).
        return connectState != 4098;
    }

    /**
     * Shows a spinner while the server is asked again for lines and the user record; refreshAll
     * closes it when they arrive, and Back closes it too.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            // A 96dp progress spinner dialog, built once and then shown again on later calls.
            loadingDialog = DialogUtils.createDialog(this, true, false, new ProgressBar(this), DimensionUtil.dpToPx(this, 96.0F), false);
        }
        DialogUtils.showDialogSafely(this, loadingDialog);
    }

    /**
     * True while the spinner of showLoading is up; taps on the line, VIP and connect are ignored then.
     */
    public boolean isBusy() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    @Override
    public void onLoadFinished() {
        // loadingAbandoned is set on teardown and on a refused VPN permission, and cleared each
        // time a connect starts. While it is set, the view stops without a state change or update
        // check.
        if (!loadingAbandoned) {
            // Sets the button to the presenter's actual connection state, lets the presenter show
            // the connected views and returns the state to idle.
            mMainConnectView.transitionState(presenter.isVpnConnected());
            presenter.showConnected();
            connectState = 4098;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Acts only when a NetworkMonitor passes Boolean true, meaning the network is back; losses
        // and any other arguments are ignored.
        if (null == o || !(o instanceof NetworkMonitor) || null == arg || !(arg instanceof Boolean) || !(boolean) arg) {
            return;
        }
        Logger.log("LOG_TAG", "net connect ---  is initialize error" + presenter.isNotInitialized());
        // Retries the server setup if it is still not initialized, then closes the offline dialog
        // if it is showing.
        if (presenter.isNotInitialized()) {
            presenter.requestServer();
        }
        if (null != noNetworkDialog && noNetworkDialog.isShowing()) {
            noNetworkDialog.dismiss();
        }
    }

    private void showNoNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.no_network_dialog_title);
        builder.setMessage(R.string.no_network_dialog_body);
        builder.setNegativeButton(R.string.no_network_dialog_cancel, null);
        builder.setPositiveButton(R.string.no_network_dialog_open, null);
        noNetworkDialog = builder.create();
        // The click listener is set in onShow, once the dialog has made its buttons. It replaces
        // the default one, so the dialog stays open while settings open, and update closes it
        // later.
        noNetworkDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingsNavigator.openSettings(MainActivity.this);
                    }
                });
            }
        });
        noNetworkDialog.show();
    }

    @OnClick({R.id.nav_rate, R.id.nav_pangolin_vpn, R.id.nav_share, R.id.nav_setting, R.id.nav_help, R.id.nav_about, R.id.nav_feedback, R.id.nav_vip})
    public void onViewClicked(View view) {
        // Each drawer entry opens its screen or action and most are tracked; after the switch, the
        // drawer closes.
        switch (view.getId()) {
            case R.id.nav_pangolin_vpn:
                Uri uri = Uri.parse("http://m.onelink.me/LINK_ID");
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(launchBrowser);
                break;
            case R.id.nav_setting:
                EventTracker.track("event_setting", "click", "true");
                SettingActivity.start(this);
                break;
            case R.id.nav_help:
                HelpActivity.start(this);
                EventTracker.track("event_help", "click", "true");
                break;
            case R.id.nav_about:
                AboutActivity.start(this);
                EventTracker.track("event_about", "click", "true");
                break;
            case R.id.nav_feedback:
                EmailUtils.sendFeedbackEmail(this);
                EventTracker.track("event_feedback", "click", "true");
                break;
            case R.id.nav_share:
                ShareUtils.share(this, "");
                EventTracker.track("event_share", "click", "true");
                break;
            case R.id.nav_rate:
                PackageUtils.openStorePage(this);
                break;
            case R.id.nav_vip:
                if (!isBusy()) {
                    PrivilegesActivity.start(this);
                    break;
                }
                // keep the drawer open while busy
                return;
            default:
                break;
        }
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    private void initLayoutParams() {
        // Copies the current params once so that each frame changes the copies and applies them
        // again.
        connectViewParams = new RelativeLayout.LayoutParams(mMainConnectView.getLayoutParams());
        appBarParams = new CoordinatorLayout.LayoutParams(mMainAppbarlayout.getLayoutParams());
    }

    /**
     * isTop true moves toward the connected shape and false toward the disconnected one; value is
     * the animation progress from 0 to 1. Connected: the margin falls from 0.42 to 0.15 of
     * availableHeight, and the app bar shrinks from screenHeight to that margin plus 256dp.
     * Disconnected is the reverse.
     */
    private void applyLayoutProgress(Boolean isTop, float value) {
        if (isTop) {
            // With availableHeight 1608, value 0 gives a margin of 675 and value 1 gives 241, so
            // the final app bar is 241 plus 256dp.
            int topMargin = (int) (availableHeight * (0.42 - value * 0.27));
            connectViewParams.setMargins(0, topMargin, 0, 0);
            if (value == 1) {
                appBarParams.height = topMargin + DimensionUtil.dpToPx(this, 256.0F);
            } else {
                appBarParams.height = screenHeight - (int) ((screenHeight - (availableHeight * 0.15 + DimensionUtil.dpToPx(this, 256.0F))) * value);
            }
        } else {
            // With availableHeight 1608, value 0 gives a margin of 241 and value 1 gives 675.
            int topMargin = (int) (availableHeight * (value * 0.27 + 0.15));

            connectViewParams.setMargins(0, topMargin, 0, 0);

            if (value == 1) {
                appBarParams.height = screenHeight;
            } else {
                float offset = DimensionUtil.dpToPx(this, 256.0F) + topMargin;
                // Grows from 256dp plus the margin at value 0 toward screenHeight as value nears
                // 1.
                appBarParams.height = (int) ((screenHeight - (topMargin + DimensionUtil.dpToPx(this, 256.0F))) * value + offset);
            }

        }
        mMainConnectView.setLayoutParams(connectViewParams);
        mMainAppbarlayout.setLayoutParams(appBarParams);
    }

    @Override
    public void showConnectedLayout() {
        // Collapses the header over 500 ms to the connected shape and scales the connect view from
        // 1.0 to 0.8. The feedback icons hide during the animation, and the top icon and the timer
        // appear when it ends.
        Logger.clear();
        mFeedbackBottom.setVisibility(View.GONE);
        mFeedbackTop.setVisibility(View.GONE);
        // isExpanded is set before updateVipButton below so the button hides at once;
        // showDisconnectedLayout updates the button only when its animation ends.
        isExpanded = true;
        ((AppBarLayout.LayoutParams) mCollapsingToolbar.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                applyLayoutProgress(true, value);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mFeedbackTop.setVisibility(View.VISIBLE);
                mTimeRoot.setVisibility(View.VISIBLE);
            }
        });
        valueAnimator.start();
        AnimationUtils.animateScale(mMainConnectView, 1.0f, 0.8f);
        updateVipButton();
    }

    @Override
    public void showDisconnectedLayout() {
        // The reverse animation, also 500 ms, with the connect view scaling back to 1.0; the VIP
        // button and the bottom feedback icon update when it ends.
        mFeedbackBottom.setVisibility(View.GONE);
        mFeedbackTop.setVisibility(View.GONE);
        ((AppBarLayout.LayoutParams) mCollapsingToolbar.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        isExpanded = false;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                applyLayoutProgress(false, value);
            }
        });
        valueAnimator.start();
        AnimationUtils.animateScale(mMainConnectView, 0.8f, 1.0f);
        valueAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                updateVipButton();
                mFeedbackBottom.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showServerMessage(String message) {
        // Puts the server text into the no-VIP prompt string, shown in a dialog whose OK button
        // only closes it.
        String content = getString(R.string.main_open_vpn_no_vip_prompt, message);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(content);
        builder.setPositiveButton(R.string.quick_ok, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Message 0 delivers the VPN permission request; message 3 is the reminder
                // scheduled by startConnecting; message 4 ticks the connected time.
                startVpnRequest();
                break;
            case 3:
                // Sends the VIP reminder notification, passes today's value to presenter.showError
                // and tracks the event.
                NotificationBuilders.BigTextNotificationSender normalNotificationSender = new NotificationBuilders.BigTextNotificationSender();
                NotificationItem notificationItem = new NotificationItem(getString(R.string.app_name),
                        getString(R.string.notification_open_vip),
                        true, new NotificationExtenders.NoOpNotificationExtender(), 10012);
                normalNotificationSender.send(this, notificationItem);
                presenter.showError(ArrayUtil.getToday());
                EventTracker.track("event_notification", "notification", "VIP");
                break;
            case 4:
                // Ticks on each whole second since the connection began.
                long connected = SystemClock.elapsedRealtime() - PangolinService.getConnectedTime();
                // Example: with connected at 3250 ms the delay is 750, so the next tick lands at
                // 4000 ms and the shown time stays on whole seconds.
                handler.sendEmptyMessageDelayed(4, 1000 - connected % 1000);
                mTimeView.setTime(connected);
                break;
            default:
                break;
        }
    }

    /**
     * Offers four actions, and each one dismisses the dialog: the feedback email, the store page,
     * stopping further prompts through disableRateDialog, or close.
     */
    private void showRatePrompt() {
        View rateView = View.inflate(this, R.layout.dialog_rate_layout, null);
        Dialog dialog = DialogUtils.createDialog(this, true, false, rateView);
        rateView.findViewById(R.id.dialog_rate_feedback_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailUtils.sendFeedbackEmail(MainActivity.this);
                dialog.dismiss();
            }
        });
        rateView.findViewById(R.id.dialog_rate_rate_now_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageUtils.openStorePage(MainActivity.this);
                dialog.dismiss();
            }
        });
        rateView.findViewById(R.id.dialog_rate_no_ask_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.presenter.disableRateDialog();
                dialog.dismiss();
            }
        });
        rateView.findViewById(R.id.dialog_rate_close_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        DialogUtils.showDialogSafely(MainActivity.this,dialog);
    }
}
