/*
 * Hosts ReportFragment in the common content container under a toolbar titled for reporting
 * trouble. initData wires the fragment to a ReportPresenter built from the report option
 * repository, the server line store and the user info store. It first reuses a fragment the
 * fragment manager already holds, as after the activity is recreated, or else adds a new one. It
 * then creates the presenter, which registers itself on the fragment.
 */
package com.braviza.vpn.android.pro.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.base.BaseActivity;
import com.braviza.vpn.android.pro.common.util.FragmentHelper;
import com.braviza.vpn.android.pro.common.util.KeyboardUtils;
import com.braviza.vpn.android.pro.data.line2.ServerLineStore;
import com.braviza.vpn.android.pro.data.report.ReportRepository;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStoreImpl;

public class ReportActivity extends BaseActivity {

    @BindView(R.id.common_toolbar)
    Toolbar mToolbar;

    /**
     * NEW_TASK is added only for non-Activity contexts, because those have no task of their own.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ReportActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private ReportFragment reportFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity;
    }

    @Override
    protected void initView() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.customer_service_report_trouble);
        }
    }

    @Override
    protected void initData() {
        // Looking the fragment up first keeps a restored instance from being doubled by a second
        // add into the same container.
        reportFragment = (ReportFragment) getSupportFragmentManager().findFragmentById(R.id.common_content_layout);
        if (reportFragment == null) {
            reportFragment = ReportFragment.newInstance();
            FragmentHelper.addFragment(getSupportFragmentManager(), reportFragment, R.id.common_content_layout);
        }

        ReportRepository optionSource = new ReportRepository(this);
        ServerLineStore lineSource = new ServerLineStore(this);
        UserInfoStoreImpl userInfoSource = new UserInfoStoreImpl(this);
        // The presenter passes itself to the fragment through setPresenter, and that reference is
        // the only place it is kept. The fragment's initViews reads it, so this call must have run
        // first.
        new ReportPresenter(optionSource, lineSource, userInfoSource, reportFragment);

        setStatusBarColor();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Closes the soft keyboard, which ReportFragment opens for free text, before super
            // handles the Up press.
            KeyboardUtils.hideKeyboard(this);
        }
        return super.onOptionsItemSelected(item);
    }
}
