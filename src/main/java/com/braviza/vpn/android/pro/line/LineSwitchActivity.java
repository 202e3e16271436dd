/*
 * Hosts the line switch screen: one VIP LineFragment in a ViewPager plus progress, no-data and
 * network-error panels. initData builds a LinePresenterImpl, which sets the presenter field
 * through setPresenter, and passes that presenter to the fragment. Once the fragment's views are
 * ready it calls reloadLines, which shows the progress bar and starts presenter.refresh; the
 * presenter answers through showLines, showNoData or showNetworkError, each of which decides which
 * panel is visible. The toolbar refresh icon spins a random number of turns and then tells the
 * fragment to refresh its line stats.
 */
package com.braviza.vpn.android.pro.line;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.base.BaseActivity;
import com.braviza.vpn.android.pro.common.util.AnimationUtils;
import com.braviza.vpn.android.pro.common.util.Logger;
import com.braviza.vpn.android.pro.common.util.RandomUtils;
import com.braviza.vpn.android.pro.data.billing.BillingRepositoryImpl;
import com.braviza.vpn.android.pro.data.line2.ServerLineStore;
import com.braviza.vpn.android.pro.data.line.Line;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStoreImpl;
import com.braviza.vpn.android.pro.widget.comon.LinePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LineSwitchActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        LineContract.LineView {

    @BindView(R.id.line_switch_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.line_switch_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.common_no_data_layout)
    View mNoData;
    @BindView(R.id.common_no_network_layout)
    View mNetworkError;
    @BindView(R.id.progressBar)
    ProgressBar mProgress;
    @BindView(R.id.common_no_network_txt)
    TextView mNoNetworkTxt;
    @BindView(R.id.line_title_refresh)
    ImageView mRefresh;
    private List<Fragment> fragments;
    private List<String> titles;
    private LineFragment vipLineFragment;
    private LinePagerAdapter pagerAdapter;
    private LineContract.LinePresenter presenter;
    /**
     * Built lazily on the first refresh click and reused afterwards; onDestroy cancels it.
     */
    private ObjectAnimator reloadAnimation;
    /**
     * Read by the animator's end callback so no fragment work runs after onDestroy.
     */
    private boolean destroyed;

    /**
     * Opened for a result with the caller's request code.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LineSwitchActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.line_switch_activity;
    }

    @Override
    protected void initView() {
        // The toolbar may be unbound, so it becomes the action bar only when present.
        if (mToolbar != null) {
            mToolbar.setTitle(getString(R.string.line_switch));
            setSupportActionBar(mToolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Called by the VIP fragment's initViews; showing loading is what triggers the network
     * refresh.
     */
    public void reloadLines() {
        showLoading();
    }

    @Override
    protected void initData() {
        Logger.log("LOG_TAG", "line activity init");
        ServerLineStore repository = new ServerLineStore(this);
        UserInfoStoreImpl userInfoStore = new UserInfoStoreImpl(this);
        BillingRepositoryImpl billingRepository = new BillingRepositoryImpl(this);
        // The presenter registers itself through setPresenter, so the presenter field is set after
        // this line. The fragment setup below relies on that.
        new LinePresenterImpl(repository, userInfoStore, billingRepository, this, this);
        // Reuses a fragment the FragmentManager restored after recreation, found under the tag
        // getFragmentTag gives for pager item 0, so a second copy is not created.
        vipLineFragment = (LineFragment) getSupportFragmentManager()
                .findFragmentByTag(getFragmentTag(R.id.line_switch_viewpager, 0L));
        if (vipLineFragment == null) {
            vipLineFragment = LineFragment.newInstance(true);
        }
        fragments = new ArrayList<>();
        fragments.add(vipLineFragment);
        vipLineFragment.setPresenter(presenter);
        titles = new ArrayList<>();
        titles.add(getString(R.string.common_vip));
        pagerAdapter = new LinePagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        mNoNetworkTxt.setTextColor(ContextCompat.getColor(this,
                R.color.common_fifty_four_white));
        // jump to vip if need
        Line line = presenter.getSelectedLine();
        if (line != null && line.isVip()) {
            mViewPager.setCurrentItem(1);
        }
    }

    /**
     * Hides every other panel and the refresh icon before refreshing; the presenter's callbacks
     * later choose the final panel.
     */
    private void showLoading() {
        mProgress.setVisibility(View.VISIBLE);
        mNetworkError.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
        mRefresh.setVisibility(View.GONE);
        presenter.refresh();
    }

    /**
     * Both empty panels retry through the same loading path when tapped.
     */
    @OnClick(R.id.common_no_data_layout)
    public void onNoDataClick() {
        showLoading();
    }

    @OnClick(R.id.common_no_network_layout)
    public void onNetworkErrorClick() {
        showLoading();
    }

    /**
     * When handleNoNetwork returns true the error panel is shown; otherwise a spin starts unless
     * one is already running, so taps during a spin are ignored.
     */
    @OnClick(R.id.line_title_refresh)
    public void onClickRefresh() {
        if (handleNoNetwork()) {
            showNetworkError();
        } else if (reloadAnimation == null || !reloadAnimation.isRunning()) {
            if (reloadAnimation == null) {
                createRefreshAnimator();
            }
            // Repeats come after the first run, so if randomInRange returns 3 the icon turns four
            // times, 3.2 s in total at 800 ms per turn.
            reloadAnimation.setRepeatCount(RandomUtils.randomInRange(2, 4));
            reloadAnimation.start();
        }
    }

    /**
     * One linear 0 to 360 degree turn per 800 ms, restarting from 0 on each repeat; once all
     * repeats end, the fragment's stats are refreshed unless the activity was destroyed.
     */
    private void createRefreshAnimator() {
        reloadAnimation = ObjectAnimator.ofFloat(mRefresh, "rotation",
                0F, 360F);
        reloadAnimation.setDuration(800);
        reloadAnimation.setInterpolator(new LinearInterpolator());
        reloadAnimation.setRepeatMode(ValueAnimator.RESTART);
        reloadAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!destroyed) {
                    vipLineFragment.refreshStats();
                }
            }
        });
    }

    @Override
    public void setPresenter(LineContract.LinePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Only the vipLines list is handed to the single fragment; progress and both empty panels are
     * hidden and the refresh icon comes back.
     */
    @Override
    public void showLines(List<Line> normalLines, List<Line> vipLines) {
        vipLineFragment.setLines(vipLines);
        mProgress.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
        mNetworkError.setVisibility(View.GONE);
        mRefresh.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoData() {
        // The no-data panel is tappable and retries through onNoDataClick.
        mProgress.setVisibility(View.GONE);
        mRefresh.setVisibility(View.GONE);
        mNoData.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNetworkError() {
        mProgress.setVisibility(View.GONE);
        mRefresh.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
        mNetworkError.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Clearing the presenter's subscriptions stops pending line callbacks from reaching
            // this activity.
            presenter.destroy();
        }
        // Set before cancelling the animator, so the end callback skips refreshStats.
        destroyed = true;
        AnimationUtils.cancelAnimator(reloadAnimation);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
