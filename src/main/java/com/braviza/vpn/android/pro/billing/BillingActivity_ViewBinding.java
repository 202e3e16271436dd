/*
 * Binds BillingActivity's annotated fields and click handlers to views in a given tree, and later
 * undoes it. The constructor looks up each required view by id, typed to its field. It then wires
 * the two retry layouts to onNoDataClick and onNoNetworkClick through debouncing listeners. unbind
 * nulls the same fields and detaches those listeners, so both field lists must stay in step with
 * BillingActivity's annotations.
 */
package com.braviza.vpn.android.pro.billing;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.vpn.android.pro.R;

public class BillingActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null to detect a second call.
     */
    private BillingActivity target;

    /**
     * Kept only so unbind can remove the click listeners set on them.
     */
    private View noDataView;
    private View noNetworkView;

    public BillingActivity_ViewBinding(BillingActivity target, View source) {
        this.target = target;

        // A missing id or a view of another type makes the lookup fail, and the quoted text names
        // the field in the error.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.billing_recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgress'", ProgressBar.class);
        target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.billing_collapsing_toolbar_layout, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.billing_app_bar_scrolling, "field 'mAppBarLayout'", AppBarLayout.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.billing_title, "field 'mTitle'", TextView.class);
        target.mRemainingTxt = Utils.findRequiredViewAsType(source, R.id.billing_vip_time_remaining_txt, "field 'mRemainingTxt'", TextView.class);
        target.mDays = Utils.findRequiredViewAsType(source, R.id.billing_vip_time_days_txt, "field 'mDays'", TextView.class);
        target.mDaysUnit = Utils.findRequiredViewAsType(source, R.id.billing_vip_time_unit_txt, "field 'mDaysUnit'", TextView.class);
        target.mSubscribedTxt = Utils.findRequiredViewAsType(source, R.id.billing_vip_subscribed, "field 'mSubscribedTxt'", TextView.class);
        target.mSubscriptionLayout = Utils.findRequiredViewAsType(source, R.id.billing_subscription_layout, "field 'mSubscriptionLayout'", FrameLayout.class);
        target.mNoNetWorkLayout = Utils.findRequiredViewAsType(source, R.id.billing_no_network_layout, "field 'mNoNetWorkLayout'", FrameLayout.class);
        target.mNoDataLayout = Utils.findRequiredViewAsType(source, R.id.billing_no_data_layout, "field 'mNoDataLayout'", FrameLayout.class);
        target.mNoDataTxt = Utils.findRequiredViewAsType(source, R.id.common_no_data_txt, "field 'mNoDataTxt'", TextView.class);

        noDataView = Utils.findRequiredView(source, R.id.common_no_data_layout, "method 'onNoDataClick'");
        // Debounced so a rapid second tap does not start a second product reload.
        noDataView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNoDataClick();
            }
        });
        noNetworkView = Utils.findRequiredView(source, R.id.common_no_network_layout, "method 'onNoNetworkClick'");
        noNetworkView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNoNetworkClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Copying to a local and clearing this.target first makes a second unbind throw instead of
        // touching the activity again.
        BillingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mToolbar = null;
        target.mRecyclerView = null;
        target.mProgress = null;
        target.mCollapsingToolbarLayout = null;
        target.mAppBarLayout = null;
        target.mTitle = null;
        target.mRemainingTxt = null;
        target.mDays = null;
        target.mDaysUnit = null;
        target.mSubscribedTxt = null;
        target.mSubscriptionLayout = null;
        target.mNoNetWorkLayout = null;
        target.mNoDataLayout = null;
        target.mNoDataTxt = null;

        // Listeners are cleared before the references are dropped, so these views no longer call
        // into the activity.
        noDataView.setOnClickListener(null);
        noDataView = null;
        noNetworkView.setOnClickListener(null);
        noNetworkView = null;
    }
}
