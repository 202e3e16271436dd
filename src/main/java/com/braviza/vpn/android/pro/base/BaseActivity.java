/*
 * Base for activities. onCreate fixes the order: handler, layout, ButterKnife binding, event-bus
 * registration, then the subclass's initView and initData. onDestroy unregisters from the bus.
 * Subclasses may override onEvent for String bus events and onMessage for handler messages. Small
 * helpers cover immersive mode, status bar colour, a no-network check and pager fragment tags.
 */
package com.braviza.vpn.android.pro.base;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.common.util.HandlerUtils;
import com.braviza.vpn.android.pro.common.util.NetworkUtils;
import com.braviza.vpn.android.pro.common.util.StatusBarUtils;
import com.braviza.vpn.android.pro.common.util.ToastUtils;
import com.braviza.vpn.android.pro.common.util.bus.BusFacade;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity implements HandlerUtils.MessageListener {

    protected HandlerUtils.WeakHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initView and initData so subclasses can already post to it there; it
        // holds this activity through HandlerUtils.WeakHandler.
        handler = new HandlerUtils.WeakHandler(this);
        // A layout id of 0 skips setContentView. getLayoutId is called twice here, so it should
        // return the same value each time.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // Comes after setContentView so the annotated views exist, and before initView so
        // subclasses can use them there.
        ButterKnife.bind(this);
        BusFacade.getInstance().register(this);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusFacade.getInstance().unregister(this);
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initView();

    /**
     * Delivered on the main thread; an empty default that subclasses override to react to String
     * events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
    }

    @Override
    public void onMessage(Message msg) {
    }

    protected void setImmersiveMode() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes the activity, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the toast and returns true when there is no network, so callers can stop early with if
     * (handleNoNetwork()) return.
     */
    public boolean handleNoNetwork() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showNoNetworkToast();
            return true;
        }
        return false;
    }

    public void showNoNetworkToast() {
        ToastUtils.showToast(R.string.no_network_toast);
    }

    protected void setStatusBarColor() {
        int color = ContextCompat.getColor(this, R.color.common_status_bar_color);
        StatusBarUtils.setColor(this, color);
    }

    /**
     * Builds the tag FragmentPagerAdapter gives its pages. Pager id 5 and item id 2 give
     * "android:switcher:5:2", which can be used to look up an existing page fragment.
     */
    protected String getFragmentTag(int viewPagerId, long fragmentId) {
        return "android:switcher:" + viewPagerId + ":" + fragmentId;
    }
}
