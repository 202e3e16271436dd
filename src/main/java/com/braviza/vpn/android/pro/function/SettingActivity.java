/*
 * Settings screen with switches for auto connect, notification display and easy link, plus VIP
 * overlays on two of them that open an upgrade dialog when tapped. initData makes this activity
 * the listener of all three switches and then creates the presenter. A user toggle reaches the
 * matching update method with notify true, which passes the value to the presenter and sets the
 * switch. Called with notify false, an update method only sets the switch.
 */
package com.braviza.vpn.android.pro.function;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.base.BaseActivity;
import com.braviza.vpn.android.pro.common.util.DialogUtils;
import com.braviza.vpn.android.pro.data.notificationsettings.NotificationSettingsImpl;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStoreImpl;

/**
 * Settings screen with three switches. It handles their changes itself and receives a
 * SwitchPresenter through setPresenter.
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, SwitchContract.SwitchView {


    @BindView(R.id.automatic_connectio_switch)
    SwitchCompat mAutomaticConnectSwitch;
    @BindView(R.id.automatic_connectio_switch_vip)
    View mAutomaticVIP;
    @BindView(R.id.notification_display_switch)
    SwitchCompat mNotificationDisplaySwitch;
    @BindView(R.id.notification_easy_link_switch)
    SwitchCompat mEasyLinkConnectSwitch;
    @BindView(R.id.easy_link_switch_vip)
    View mEasylinkVIP;
    @BindView(R.id.common_toolbar)
    Toolbar mToolbar;
    /**
     * Set only in setPresenter. onResume, the setters reached from switch changes and onDestroy
     * all call it without a null check.
     */
    private SwitchContract.SwitchPresenter presenter;

    public static void start(Context context) {
        Intent starter = new Intent(context, SettingActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(getString(R.string.function_draw_setting));
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The VIP overlays are hidden while presenter.isConnected() is true and shown otherwise.
        // This is checked again on every resume.
        mAutomaticVIP.setVisibility(presenter.isConnected() ? View.GONE : View.VISIBLE);
        mEasylinkVIP.setVisibility(presenter.isConnected() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initData() {
        // The listeners are attached before the presenter is created, so any switch state set from
        // then on passes through onCheckedChanged.
        mNotificationDisplaySwitch.setOnCheckedChangeListener(this);
        mEasyLinkConnectSwitch.setOnCheckedChangeListener(this);
        mAutomaticConnectSwitch.setOnCheckedChangeListener(this);
        new SwitchViewPresenter(this, new NotificationSettingsImpl(this),
                new UserInfoStoreImpl(this));
        setStatusBarColor();

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // User changes arrive with notify true. Automatic connect goes to updateAutoConnect,
        // notification display to updateNotificationShow, and easy link to updateEasyLink.
        int id = buttonView.getId();
        switch (id) {
            case R.id.automatic_connectio_switch:
                updateAutoConnect(isChecked,true);
                break;
            case R.id.notification_display_switch:
                updateNotificationShow(isChecked,true);
                break;
            case R.id.notification_easy_link_switch:
                updateEasyLink(isChecked,true);
                break;
            default:

                break;
        }

    }

    @Override
    public void updateEasyLink(boolean isOpen,boolean notify) {
        // With notify false only the switch is set, but if that changes its state the switch
        // listener calls back here with notify true. For example, updateEasyLink(true, false) on
        // an unchecked switch ends in presenter.setEasyLink(true), and the inner setChecked(true)
        // is then a no-op.
        if (notify) {
            presenter.setEasyLink(isOpen);
        }
        if (isOpen) {
            mEasyLinkConnectSwitch.setChecked(true);
        } else {
            mEasyLinkConnectSwitch.setChecked(false);
        }
    }

    @Override
    public void updateNotificationShow(boolean isOpen,boolean notify) {
        // Same flow as updateEasyLink, applied to the notification display switch and
        // presenter.setNotificationShow.
        if (notify) {
            presenter.setNotificationShow(isOpen);
        }
        if (isOpen) {
            mNotificationDisplaySwitch.setChecked(true);
        } else {
            mNotificationDisplaySwitch.setChecked(false);

        }
    }

    @Override
    public void updateAutoConnect(boolean isOpen,boolean notify) {
        // Same flow as updateEasyLink, applied to the auto connect switch and
        // presenter.setAutoConnect.
        if (notify) {
            presenter.setAutoConnect(isOpen);
        }
        if (isOpen) {
            mAutomaticConnectSwitch.setChecked(true);
        } else {
            mAutomaticConnectSwitch.setChecked(false);
        }
    }


    @OnClick(R.id.automatic_connectio_switch_vip)
    public void onClickAutomaticConnectioVIP() {
        // Both VIP overlays open the same upgrade dialog with the same source string.
        DialogUtils.showUpgradeDialog(this,"source_upgrade_dialog_auto_connect");
    }

    @OnClick(R.id.easy_link_switch_vip)
    public void onClickEasyKLinkVIP() {
        DialogUtils.showUpgradeDialog(this,"source_upgrade_dialog_auto_connect");
    }

    @Override
    public void setPresenter(SwitchContract.SwitchPresenter presenter) {
        this.presenter = presenter;
        // start runs as soon as the presenter is stored, so anything it calls back on this view
        // can already use presenter.
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, which makes releasing the presenter the last step.
        presenter.destroy();
    }
}
