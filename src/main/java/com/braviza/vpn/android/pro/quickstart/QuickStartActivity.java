/*
 * Screen where the user picks apps for a quick-start list, backed by a presenter that reads and
 * writes a ConnectionStore. initData creates the presenter, which registers itself through
 * setPresenter, then sets up the list over appList and asks for a load; the presenter answers with
 * showContent and showAppList. Row taps flip each AppInfo's selected flag, and the action button
 * hands the whole list to saveSelectedApps, which ends in closeScreen. onDestroy lets the
 * presenter drop its pending work.
 */
package com.braviza.vpn.android.pro.quickstart;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.base.BaseActivity;
import com.braviza.vpn.android.pro.common.util.PackageUtils;
import com.braviza.vpn.android.pro.data.connection.ConnectionStore;
import com.braviza.vpn.android.pro.data.quickstartsource.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick Start Screen
 */

public class QuickStartActivity extends BaseActivity implements QuickStartContract.QuickStartView {

    @BindView(R.id.common_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.quick_recycler)
    RecyclerView mQuickRecycler;
    @BindView(R.id.action_cardview)
    CardView mActionCardview;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    /**
     * Backs the adapter built in initData; showAppList refills this same list in place and then
     * notifies the adapter, and onViewClicked sends it to the presenter with the flags the row
     * taps set.
     */
    private List<AppInfo> appList = new ArrayList<>();
    private CommonAdapter<AppInfo> adapter;
    private QuickStartContract.QuickStartPresenter presenter;

    public static void start(Context context) {
        Intent newIntent = new Intent(context, QuickStartActivity.class);
        context.startActivity(newIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.quick_start_layout;
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(getString(R.string.quick_start_title));
        setSupportActionBar(mToolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is set during initData through setPresenter; destroy clears its subscriptions
        // so a load still in flight does not call back into this finished screen.
        presenter.destroy();
    }

    @Override
    protected void initData() {
        ConnectionStore cacheSource = new ConnectionStore(this);
        // The instance is not kept here: its constructor calls setPresenter(this), which stores it
        // and calls start. This must run before loadApps below.
        new QuickStartPresenterImpl(cacheSource, this);
        mQuickRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonAdapter<AppInfo>(this, R.layout.app_list_item, appList) {
            @Override
            protected void convert(final ViewHolder holder, final AppInfo appInfo, int position) {
                CheckBox checkBox = holder.getView(R.id.app_list_item_checkbox);
                // Detaches any change listener before the checkbox is set from the model, so the
                // setChecked calls below cannot fire a listener left on a recycled row.
                checkBox.setOnCheckedChangeListener(null);
                // Both branches are needed because a recycled row may still show the previous
                // item's state.
                if (appInfo.isSelected()) {
                    holder.setChecked(R.id.app_list_item_checkbox, true);
                } else {
                    holder.setChecked(R.id.app_list_item_checkbox, false);
                }
                holder.setText(R.id.app_list_title_textview, appInfo.getAppName());
                holder.setImageDrawable(R.id.app_list_title_img, PackageUtils.getAppIcon(appInfo.getPackageName()));
                // The model flag and the checkbox change together, so rebinding and
                // saveSelectedApps both read what the user sees.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (appInfo.isSelected()) {
                            appInfo.setSelected(false);
                            holder.setChecked(R.id.app_list_item_checkbox, false);
                        } else {
                            appInfo.setSelected(true);
                            holder.setChecked(R.id.app_list_item_checkbox, true);
                        }
                    }
                });
            }
        };
        mQuickRecycler.setAdapter(adapter);
        // Runs after the adapter is set, so showAppList always has an adapter to notify.
        presenter.loadApps();
        setStatusBarColor();
    }

    @Override
    public void setPresenter(QuickStartContract.QuickStartPresenter presenter) {
        this.presenter = presenter;
        this.presenter.start();
    }

    /**
     * Show content
     */
    @Override
    public void showContent() {
        mActionCardview.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showAppList(List<AppInfo> apps) {
        // A null or empty result keeps the current list and leaves the adapter untouched.
        if (apps != null && !apps.isEmpty()) {
            appList.clear();
            appList.addAll(apps);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @OnClick(R.id.action_text)
    public void onViewClicked() {
        // The full list is sent; the presenter keeps only entries whose selected flag is set.
        presenter.saveSelectedApps(appList);
    }
}
