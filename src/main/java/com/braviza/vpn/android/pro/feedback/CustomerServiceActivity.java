/*
 * Shows a customer service screen with a rate card that opens the store page and a report card
 * that opens ReportActivity. When ReportFragment submits, it posts "EVENT_REPORT_CLICKED" through
 * BusFacade, and onEvent records that in reportSubmitted. The next onResume, which runs on return
 * to this screen, shows a confirmation toast once and clears the flag. The toolbar and click
 * handlers are wired through ButterKnife.
 */
package com.braviza.vpn.android.pro.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.base.BaseActivity;
import com.braviza.vpn.android.pro.common.util.CustomToast;
import com.braviza.vpn.android.pro.common.util.PackageUtils;

public class CustomerServiceActivity extends BaseActivity {

    /**
     * Set by onEvent and cleared right after the toast, so each submitted report yields one toast
     * rather than one on every later resume.
     */
    private boolean reportSubmitted;

    @BindView(R.id.common_toolbar)
    Toolbar mToolbar;

    /**
     * A non-Activity context has no task to join. Android requires FLAG_ACTIVITY_NEW_TASK when
     * starting an activity from such a context, so the flag is added only in that case.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CustomerServiceActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.customer_service_activity;
    }

    @Override
    protected void initView() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.privileges_custom_service);
        }
    }

    @Override
    protected void initData() {
        setStatusBarColor();
    }

    @OnClick(R.id.customer_service_rate_card)
    public void onClickRate() {
        PackageUtils.openStorePage(this);
    }

    @OnClick(R.id.customer_service_report_card)
    public void onClickReport() {
        ReportActivity.start(this);
    }

    @Override
    public void onEvent(String event) {
        if ("EVENT_REPORT_CLICKED".equals(event)) {
            reportSubmitted = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reportSubmitted) {
            CustomToast.create().showWithStringRes(R.mipmap.ic_toast_check, R.string.feedback_toast);
            reportSubmitted = false;
        }
    }
}
