/*
 * Screen that lists purchasable billing items, or a subscribed state for premium users. initData
 * builds the repository, user-info store and presenter. Loading then goes from the presenter to
 * showProducts, onLoadError or onLoadEmpty, and the two retry layouts call loadProducts again. A
 * purchase result posts a user-update bus event and refreshes the header. As the app bar
 * collapses, the title fades in and the remaining-days texts fade out.
 */
package com.braviza.vpn.android.pro.billing;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.base.BaseActivity;
import com.braviza.vpn.android.pro.billing.adapter.BillingAdapter;
import com.braviza.vpn.android.pro.billing.adapter.BillingItemRenderer;
import com.braviza.vpn.android.pro.common.util.DimensionUtil;
import com.braviza.vpn.android.pro.common.util.Logger;
import com.braviza.vpn.android.pro.common.util.SpanUtils;
import com.braviza.vpn.android.pro.common.util.ToastUtils;
import com.braviza.vpn.android.pro.common.util.analytics.EventTracker;
import com.braviza.vpn.android.pro.common.util.bus.BusFacade;
import com.braviza.vpn.android.pro.data.billing.BillingRepositoryImpl;
import com.braviza.vpn.android.pro.data.billing.model.BaseModel;
import com.braviza.vpn.android.pro.data.billing.model.BillingItem;
import com.braviza.vpn.android.pro.data.billing.model.Product;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStoreImpl;

import java.util.ArrayList;
import java.util.List;

public class BillingActivity extends BaseActivity implements BillingContract.View, BillingItemRenderer.OnItemClickListener {

    /**
     * Every use after the BillingPresenter constructor call in initData assumes setPresenter has
     * already stored it here.
     */
    private BillingContract.Presenter billingPresenter;

    @BindView(R.id.common_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.billing_recycler)
    RecyclerView mRecyclerView;

    @BindView(R.id.progressBar)
    ProgressBar mProgress;
    @BindView(R.id.billing_collapsing_toolbar_layout)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R.id.billing_app_bar_scrolling)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.billing_title)
    TextView mTitle;
    @BindView(R.id.billing_vip_time_remaining_txt)
    TextView mRemainingTxt;
    @BindView(R.id.billing_vip_time_days_txt)
    TextView mDays;
    @BindView(R.id.billing_vip_time_unit_txt)
    TextView mDaysUnit;
    @BindView(R.id.billing_vip_subscribed)
    TextView mSubscribedTxt;
    @BindView(R.id.billing_subscription_layout)
    FrameLayout mSubscriptionLayout;
    @BindView(R.id.billing_no_network_layout)
    FrameLayout mNoNetWorkLayout;
    @BindView(R.id.billing_no_data_layout)
    FrameLayout mNoDataLayout;
    @BindView(R.id.common_no_data_txt)
    TextView mNoDataTxt;

    /**
     * Passed to BillingAdapter's constructor; each edit here is followed by adapter count and
     * change notifications.
     */
    private List<BaseModel> items = new ArrayList<>();
    private BillingAdapter adapter;
    /**
     * Taken from the launching intent's "event_key" extra and sent with each purchase click. It is
     * null when the extra is absent.
     */
    private String eventKey = "";

    @Override
    protected int getLayoutId() {
        return R.layout.billing_activity_scroll;
    }

    @Override
    protected void initView() {
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected void initData() {
        eventKey = getIntent().getStringExtra("event_key");

        BillingRepositoryImpl repository = new BillingRepositoryImpl(this);
        UserInfoStoreImpl userInfoStore = new UserInfoStoreImpl(this);
        // the presenter hands itself back through setPresenter
        new BillingPresenter(userInfoStore, repository, this);

        // Reads billingPresenter, so it must stay after the presenter is constructed.
        adapter = new BillingAdapter(this, items, billingPresenter.isLicenseValid(), this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Read once, on the first offset callback, and kept for later ones.
            int totalRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (totalRange == -1) {
                    totalRange = appBarLayout.getTotalScrollRange();
                }
                // For example, a range of 200 and offset -50 give expanded 150/200 = 0.75. The
                // title then shows at alpha 0.25 and the three day texts at 0.75.
                float expandedFraction = (totalRange + verticalOffset) * 1.0f / totalRange;
                float collapsedFraction = 1.0f - expandedFraction;
                mTitle.setAlpha(collapsedFraction);
                mRemainingTxt.setAlpha(1.0f - collapsedFraction);
                mDays.setAlpha(1.0f - collapsedFraction);
                mDaysUnit.setAlpha(1.0f - collapsedFraction);
            }
        });
        // Premium users get the subscription layout and never query products; everyone else starts
        // a load.
        if (billingPresenter.hasPremium()) {
            mSubscriptionLayout.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            loadProducts();
        }
        mNoDataTxt.setTextColor(ContextCompat.getColor(this, R.color.common_subtitle_color));
        // Runs in both branches so the header matches the presenter's current premium state.
        updateSubscriptionView();
    }

    @Override
    public void setPresenter(BillingContract.Presenter presenter) {
        billingPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingPresenter != null) {
            billingPresenter.destroy();
        }
    }

    /**
     * Clears both error layouts and shows progress before querying. showProducts, onLoadError and
     * onLoadEmpty each hide the progress again.
     */
    void loadProducts() {
        mNoDataLayout.setVisibility(View.GONE);
        mNoNetWorkLayout.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
        billingPresenter.queryProducts();
    }

    @Override
    public void showProducts(List<BillingItem> billingItems) {
        // Null or empty results return early, leaving the progress bar and any earlier list
        // unchanged.
        if (billingItems == null || billingItems.isEmpty()) {
            return;
        }
        items.clear();
        items.addAll(billingItems);
        adapter.notifyDataSetChanged();
        adapter.setItemCount(billingItems.size());
        mProgress.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
        mNoNetWorkLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLoadError() {
        mProgress.setVisibility(View.GONE);
        mNoNetWorkLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadEmpty() {
        mProgress.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.common_no_data_layout)
    public void onNoDataClick() {
        loadProducts();
    }

    @OnClick(R.id.common_no_network_layout)
    public void onNoNetworkClick() {
        loadProducts();
    }

    @Override
    public void onPurchaseResult(boolean premium) {
        Logger.info("LOG_TAG", " onPurchaseSuccess ");
        // Posted on every result, premium or not, so String-event subscribers such as onEvent
        // overrides receive it.
        BusFacade.getInstance().post("EVENT_USER_UPDATE");
        if (premium) {
            ToastUtils.showToast(R.string.google_pay_success);
        }
        if (!billingPresenter.hasPremium()) {
            removeNonSubscriptionItems();
        }
        updateSubscriptionView();
    }

    private void updateSubscriptionView() {
        // For premium, the app bar expands and the day counter is replaced by the subscribed text.
        // Otherwise the day count shows, highlighted when a trial is enabled.
        if (billingPresenter.hasPremium()) {
            mAppBarLayout.setExpanded(true);
            mSubscriptionLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mSubscribedTxt.setVisibility(View.VISIBLE);
            mDays.setVisibility(View.GONE);
            mDaysUnit.setVisibility(View.GONE);
            mRemainingTxt.setVisibility(View.GONE);
            mTitle.setVisibility(View.GONE);
        } else {
            mSubscribedTxt.setVisibility(View.GONE);
            mDays.setVisibility(View.VISIBLE);
            mDaysUnit.setVisibility(View.VISIBLE);
            int remainingDays = billingPresenter.getSubscriptionType();
            if (billingPresenter.isTrialEnabled()) {
                // The whole number string is the highlight target, drawn at 42dp in the warm
                // colour.
                CharSequence numStr = SpanUtils.createHighlightedText("" + remainingDays, "" + remainingDays, DimensionUtil.dpToPx(this, 42.0F), ContextCompat.getColor(this, R.color.billing_vip_time_remaining_warm_color), 34);
                mDays.setText(numStr);
            } else {
                mDays.setText("" + remainingDays);
            }
            // Counts of 2 or more take common_days; 1, 0 and negatives take common_day.
            mDaysUnit.setText(remainingDays > 1 ? getString(R.string.common_days) : getString(R.string.common_day));
        }
    }

    /**
     * Collects the matching subscription items first and removes them in a second loop, because
     * removing from items while iterating it would throw ConcurrentModificationException.
     */
    private void removeNonSubscriptionItems() {
        List<BillingItem> list = new ArrayList<>();
        for (BaseModel item : items) {
            if (item instanceof BillingItem && ((BillingItem) item).isSubscription()) {
                Logger.info("LOG_TAG", "remove ----sub " + item.toString());
                list.add((BillingItem) item);
            }
        }
        for (BillingItem item : list) {
            items.remove(item);
        }
        adapter.setItemCount(items.size());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPurchaseFailed() {
        ToastUtils.showToast(R.string.google_pay_failure);
    }

    @Override
    public void onPurchaseCanceled() {
        ToastUtils.showToast(R.string.google_play_initialize_failure);
    }

    @Override
    public void showSkuDetails(List<Product> detailsList) {
        // The details go straight back to the presenter; the view keeps none of them.
        billingPresenter.setSkuList(detailsList);
    }

    @Override
    public void onItemClick(BaseModel item) {
        if (billingPresenter.isTrialAvailable()) {
            billingPresenter.restartService();
            showNoNetworkToast();
        } else if (item instanceof BillingItem) {
            BillingItem billingItem = (BillingItem) item;
            ((BillingPresenter) billingPresenter).launchPurchase(billingItem.getSku(), billingItem.isSubscription() ? "subs" : "inapp");
            EventTracker.track("event_payment", eventKey, "");
        }
    }

}
