/*
 * Connects MainActivity to its layout. The constructor finds each required view in source, casts
 * it and stores it in the activity's fields, then attaches click handlers that forward to the
 * activity's methods. Every clickable view is also kept in a field of this class so that unbind
 * can detach its listener. unbind clears those listeners and the activity's fields, and it may run
 * only once.
 */
package com.braviza.vpn.android.pro.main;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.widget.main.MainConnectView;
import com.braviza.vpn.android.pro.widget.main.MainItemView;
import com.braviza.vpn.android.pro.widget.main.TimeView;

/**
 * One instance belongs to one activity; it holds the activity until unbind.
 */
public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind and used as the marker that bindings were already cleared.
     */
    private MainActivity target;

    /**
     * These references exist only so unbind can remove the click listeners; the connect button and
     * nav items have no field on the activity.
     */
    private View lineItemView;
    private View vipButton;
    private View feedbackBottom;
    private View feedbackTop;
    private View connectBtnImg;
    private View navVip;
    private View navPangolinVpn;
    private View navSetting;
    private View navFeedback;
    private View navHelp;
    private View navShare;
    private View navAbout;
    private View navRate;

    /**
     * Each lookup throws if the id is missing or has the wrong type. The description string only
     * names the field or method for that error message.
     */
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mNavView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavView'", NavigationView.class);
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
        // Reused for each clickable view, since it must be kept both in a target field and in a
        // listener field here.
        View view;
        view = Utils.findRequiredView(source, R.id.main_select_line_item_view, "field 'mMainItemView' and method 'onClickLine'");
        target.mMainItemView = Utils.castView(view, R.id.main_select_line_item_view, "field 'mMainItemView'", MainItemView.class);
        lineItemView = view;
        // The debouncing listener suppresses rapid repeated clicks, so a double tap does not call
        // onClickLine twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickLine();
            }
        });
        target.mStatusTimeRoot = Utils.findRequiredViewAsType(source, R.id.main_status_and_time_text_root, "field 'mStatusTimeRoot'", LinearLayout.class);
        target.mMainConnectView = Utils.findRequiredViewAsType(source, R.id.main_connect_view, "field 'mMainConnectView'", MainConnectView.class);
        target.mStatusTxt = Utils.findRequiredViewAsType(source, R.id.main_connect_status_txt, "field 'mStatusTxt'", TextView.class);
        target.mTimeView = Utils.findRequiredViewAsType(source, R.id.main_connect_time_view, "field 'mTimeView'", TimeView.class);
        target.mUserTypeImg = Utils.findRequiredViewAsType(source, R.id.user_type_img, "field 'mUserTypeImg'", ImageView.class);
        target.mUserTypeText = Utils.findRequiredViewAsType(source, R.id.user_type_text, "field 'mUserTypeText'", TextView.class);
        target.mRemainingTraffic = Utils.findRequiredViewAsType(source, R.id.main_connect_remaining_traffic, "field 'mRemainingTraffic'", TextView.class);
        target.mTimeRoot = Utils.findRequiredViewAsType(source, R.id.time_root, "field 'mTimeRoot'", FrameLayout.class);
        target.mMainAppbarlayout = Utils.findRequiredViewAsType(source, R.id.main_appbarlayout, "field 'mMainAppbarlayout'", AppBarLayout.class);
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.main_recycler, "field 'mRecycler'", RecyclerView.class);
        target.mCollapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_layout, "field 'mCollapsingToolbar'", CollapsingToolbarLayout.class);
        view = Utils.findRequiredView(source, R.id.main_vip_btn_layout, "field 'mVIPBtn' and method 'onClickVip'");
        target.mVIPBtn = Utils.castView(view, R.id.main_vip_btn_layout, "field 'mVIPBtn'", FrameLayout.class);
        vipButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickVip();
            }
        });
        target.mVIPBtnTxt = Utils.findRequiredViewAsType(source, R.id.main_vip_btn_txt, "field 'mVIPBtnTxt'", TextView.class);
        target.mRemainDaysTxt = Utils.findRequiredViewAsType(source, R.id.user_remain_days_txt, "field 'mRemainDaysTxt'", TextView.class);
        // Both feedback icons, bottom and top, lead to the same onClickFeedback handler.
        view = Utils.findRequiredView(source, R.id.main_feedback_icon_bottom, "field 'mFeedbackBottom' and method 'onClickFeedback'");
        target.mFeedbackBottom = Utils.castView(view, R.id.main_feedback_icon_bottom, "field 'mFeedbackBottom'", ImageView.class);
        feedbackBottom = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFeedback();
            }
        });
        view = Utils.findRequiredView(source, R.id.main_feedback_icon_top, "field 'mFeedbackTop' and method 'onClickFeedback'");
        target.mFeedbackTop = Utils.castView(view, R.id.main_feedback_icon_top, "field 'mFeedbackTop'", ImageView.class);
        feedbackTop = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFeedback();
            }
        });
        // The connect button is looked up only to attach its handler; the activity gets no field
        // for it.
        view = Utils.findRequiredView(source, R.id.main_connect_btn_img, "method 'onClickConnect'");
        connectBtnImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickConnect();
            }
        });
        // All navigation items share onViewClicked and pass the clicked view, so the activity must
        // tell them apart by the view's id.
        view = Utils.findRequiredView(source, R.id.nav_vip, "method 'onViewClicked'");
        navVip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_pangolin_vpn, "method 'onViewClicked'");
        navPangolinVpn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_setting, "method 'onViewClicked'");
        navSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_feedback, "method 'onViewClicked'");
        navFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_help, "method 'onViewClicked'");
        navHelp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_share, "method 'onViewClicked'");
        navShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_about, "method 'onViewClicked'");
        navAbout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_rate, "method 'onViewClicked'");
        navRate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Releases the activity's views and click handlers, which the activity's teardown is expected
     * to trigger.
     */
    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second call throws here before touching anything, rather than failing later on the
        // listener fields, which the first call already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so that this call counts as done even if a later step fails.
        this.target = null;

        // Activity fields go back to null; the activity must not use them after unbind.
        target.mToolbar = null;
        target.mNavView = null;
        target.mDrawerLayout = null;
        target.mMainItemView = null;
        target.mStatusTimeRoot = null;
        target.mMainConnectView = null;
        target.mStatusTxt = null;
        target.mTimeView = null;
        target.mUserTypeImg = null;
        target.mUserTypeText = null;
        target.mRemainingTraffic = null;
        target.mTimeRoot = null;
        target.mMainAppbarlayout = null;
        target.mRecycler = null;
        target.mCollapsingToolbar = null;
        target.mVIPBtn = null;
        target.mVIPBtnTxt = null;
        target.mRemainDaysTxt = null;
        target.mFeedbackBottom = null;
        target.mFeedbackTop = null;

        // Removing each listener drops its anonymous handler, which holds the activity, from the
        // view.
        lineItemView.setOnClickListener(null);
        lineItemView = null;
        vipButton.setOnClickListener(null);
        vipButton = null;
        feedbackBottom.setOnClickListener(null);
        feedbackBottom = null;
        feedbackTop.setOnClickListener(null);
        feedbackTop = null;
        connectBtnImg.setOnClickListener(null);
        connectBtnImg = null;
        navVip.setOnClickListener(null);
        navVip = null;
        navPangolinVpn.setOnClickListener(null);
        navPangolinVpn = null;
        navSetting.setOnClickListener(null);
        navSetting = null;
        navFeedback.setOnClickListener(null);
        navFeedback = null;
        navHelp.setOnClickListener(null);
        navHelp = null;
        navShare.setOnClickListener(null);
        navShare = null;
        navAbout.setOnClickListener(null);
        navAbout = null;
        navRate.setOnClickListener(null);
        navRate = null;
    }
}
