/*
 * Shows the purchase screen for two in-app items and a subscribe button, and forwards taps to its
 * presenter. initData builds the stores and the presenter, starts a free trial when none is
 * active, then calls updateUi. showProducts fills prices and labels from the loaded items. Each
 * tap records its option in selectedPlan so a retry from the payment failure dialog can repeat the
 * same purchase. updateUi picks the visible views from the presenter's state, and onDestroy passes
 * cleanup to the presenter.
 */
package com.braviza.vpn.android.pro.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.VPNApplication;
import com.braviza.vpn.android.pro.base.BaseBillingActivity;
import com.braviza.vpn.android.pro.common.util.DimensionUtil;
import com.braviza.vpn.android.pro.common.util.StringUtils;
import com.braviza.vpn.android.pro.common.util.ToastUtils;
import com.braviza.vpn.android.pro.common.util.analytics.EventTracker;
import com.braviza.vpn.android.pro.data.billing.BillingRepositoryImpl;
import com.braviza.vpn.android.pro.data.billing.model.BillingItem;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStoreImpl;

import java.util.List;

/**
 * Paywall screen with a one-month item, a twelve-month item and a subscribe button. presenter2
 * stays null until the presenter hands itself over through setPresenter, so nothing may use it
 * before initData creates the presenter.
 */
public class PrivilegesActivity extends BaseBillingActivity implements PrivilegesContract.View {

    @BindView(R.id.privileges_btn) Button mBtn;
    @BindView(R.id.common_toolbar) Toolbar mToolbar;
    @BindView(R.id.billing_item_one_month_txt) TextView mOneMonthTxt;
    @BindView(R.id.billing_item_one_month_month_txt) TextView mOneMonthMonthTxt;
    @BindView(R.id.billing_item_one_month_price_txt) TextView mOneMonthPrice;
    @BindView(R.id.billing_item_twelve_month_txt) TextView mTwelveMonthTxt;
    @BindView(R.id.billing_item_one_twelve_month_month_txt) TextView mTwelveMonthMonthText;
    @BindView(R.id.billing_item_twelve_month_price_txt) TextView mTwelveMonthPrice;
    @BindView(R.id.billing_item_one_month_layout) RelativeLayout mOneMonthLayout;
    @BindView(R.id.billing_item_twelve_month_layout) RelativeLayout mTwelveMonthLayout;
    @BindView(R.id.billing_item_save_txt) TextView mSaveTxt;
    private PrivilegesContract.Presenter presenter2;
    /**
     * Holds 1 for one month, 2 for twelve months and 3 for the subscribe button. It stays 0 until
     * a tap, and a retry at 0 does nothing.
     */
    private int selectedPlan;

    public static void start(Context context) {
        Intent intent = new Intent(context, PrivilegesActivity.class);
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.privileges_activity;
    }

    @Override
    protected void initView() {
        // The toolbar becomes the action bar only when it was bound; the up arrow is shown and the
        // title hidden.
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected void initData() {
        UserInfoStoreImpl userInfoStore = new UserInfoStoreImpl(this);
        BillingRepositoryImpl billingRepository = new BillingRepositoryImpl(this);
        // the presenter registers itself with this view
        new PrivilegesPresenter(userInfoStore, billingRepository, this);
        // The button is hidden when isFreeTrial is true, and startFreeTrial is called when it is
        // false. updateUi then sets visibility again from the presenter's state.
        if (presenter2.isFreeTrial()) {
            mBtn.setVisibility(View.GONE);
        }
        if (!presenter2.isFreeTrial()) {
            presenter2.startFreeTrial();
        }
        updateUi();
    }

    @OnClick(R.id.privileges_btn)
    public void onClickBtn() {
        presenter2.subscribe();
        // selectedPlan is set after the call, so it records the last tap even when the purchase
        // fails at once.
        selectedPlan = 3;
        EventTracker.track("event_subscriptionbuttonclick", "paylistpage", "");
    }

    @OnClick(R.id.billing_item_twelve_month_layout)
    public void onClickTwelveMonth() {
        // Both items are bought as in-app products by fixed SKU; showProducts reads the same two
        // SKUs to fill their prices.
        presenter2.launchPurchase("com.braviza.vpn.android.pro.12months", "inapp");
        selectedPlan = 2;
        EventTracker.track("event_oneyear", "", "");
    }

    @OnClick(R.id.billing_item_one_month_layout)
    public void onClickOneMonth() {
        presenter2.launchPurchase("com.braviza.vpn.android.pro.1month", "inapp");
        selectedPlan = 1;
        EventTracker.track("event_onemonth", "", "");
    }

    @Override
    public void setPresenter(PrivilegesContract.Presenter presenter) {
        this.presenter2 = presenter;
    }

    @Override
    public void showProducts(List<BillingItem> productList) {
        BillingItem oneMonth = null;
        BillingItem twelveMonth = null;
        // When a SKU appears more than once, the last item with it wins; items with other SKUs are
        // ignored.
        for (BillingItem entity : productList) {
            if ("com.braviza.vpn.android.pro.1month".equals(entity.getSku())) {
                oneMonth = entity;
            } else if ("com.braviza.vpn.android.pro.12months".equals(entity.getSku())) {
                twelveMonth = entity;
            }
        }
        // The texts change only when both items are present; otherwise only updateUi runs.
        // Example: a twelve-month item with use time 12 and discount 35 shows 12 followed by
        // time_unit_months, and its save text is built from 35 and a percent sign through
        // concatByDirection.
        if (oneMonth != null && twelveMonth != null) {
            mOneMonthPrice.setText(StringUtils.concatByDirection(oneMonth.getPrice(), "/"));
            mOneMonthMonthTxt.setText(getString(R.string.common_month));
            mOneMonthTxt.setText(oneMonth.getUseTime() + getDurationText(oneMonth));
            mTwelveMonthPrice.setText(StringUtils.concatByDirection(twelveMonth.getPrice(), "/"));
            mTwelveMonthMonthText.setText(getString(R.string.common_month));
            mTwelveMonthTxt.setText(twelveMonth.getUseTime() + getDurationText(twelveMonth));
            mSaveTxt.setVisibility(View.VISIBLE);
            mSaveTxt.setText(getString(R.string.billing_item_save, StringUtils.concatByDirection(twelveMonth.getDiscount() + "", "%")));
        }
        updateUi();
    }

    @Override
    public void onPurchaseResult(boolean success) {
        // A failed purchase shows no message here, but the view state is refreshed either way.
        if (success) {
            ToastUtils.showToast(R.string.google_pay_success);
        }
        updateUi();
    }

    @Override
    public void onSubscriptionStatus(boolean success, boolean shouldRetry) {
        // A retry request opens the failure dialog. Its retry action repeats the last tap through
        // purchaseSelectedPlan, and its cancel reasons are reported together with selectedPlan.
        // Without a retry, a true success shows the google_pay_failure string.
        if (shouldRetry) {
            showPaymentFailDialog(v -> purchaseSelectedPlan(), presenter2, type -> reportCancelReason(type, selectedPlan));
        } else if (success) {
            ToastUtils.showToast(R.string.google_pay_failure);
        }
    }

    private void purchaseSelectedPlan() {
        // Calls the same click handler again, so the event is tracked once more and selectedPlan
        // keeps its value.
        switch (selectedPlan) {
            case 1:
                onClickOneMonth();
                break;
            case 2:
                onClickTwelveMonth();
                break;
            case 3:
                onClickBtn();
                break;
            default:
                break;
        }
    }

    @Override
    public void onInitFailed() {
        ToastUtils.showToast(R.string.google_play_initialize_failure);
    }

    private String getDurationText(BillingItem product) {
        // Uses the plural unit for a use time above 1: 12 gives time_unit_months, and 1 or 0 gives
        // time_unit_month.
        if (product.getUseTime() > 1) {
            return VPNApplication.getInstance().getString(R.string.time_unit_months);
        } else {
            return VPNApplication.getInstance().getString(R.string.time_unit_month);
        }
    }

    private void updateUi() {
        // The branches are checked in order and the first true one wins: ready, free trial,
        // purchased, subscribable. If none holds, visibility stays as it was.
        if (presenter2.isReady()) {
            mOneMonthLayout.setVisibility(View.VISIBLE);
            mTwelveMonthLayout.setVisibility(View.VISIBLE);
            mBtn.setVisibility(View.VISIBLE);
            mSaveTxt.setVisibility(View.VISIBLE);
            setLargeBottomMargin();
        } else if (presenter2.isFreeTrial()) {
            mOneMonthLayout.setVisibility(View.GONE);
            mTwelveMonthLayout.setVisibility(View.GONE);
            mBtn.setVisibility(View.GONE);
            mSaveTxt.setVisibility(View.GONE);
            // The label is set even though the button is hidden in this branch.
            mBtn.setText(R.string.common_try_free);
        } else if (presenter2.isPurchased()) {
            // In the purchased state the items stay visible without the button, so the
            // twelve-month item gets a 28dp bottom margin instead of 106dp.
            mBtn.setVisibility(View.GONE);
            mOneMonthLayout.setVisibility(View.VISIBLE);
            mTwelveMonthLayout.setVisibility(View.VISIBLE);
            mSaveTxt.setVisibility(View.VISIBLE);
            setSmallBottomMargin();
        } else if (presenter2.isSubscribable()) {
            mOneMonthLayout.setVisibility(View.VISIBLE);
            mTwelveMonthLayout.setVisibility(View.VISIBLE);
            mSaveTxt.setVisibility(View.VISIBLE);
            mBtn.setVisibility(View.VISIBLE);
            mBtn.setText(R.string.billing_subscription);
            setLargeBottomMargin();
        }
    }

    private void setSmallBottomMargin() {
        // The layout params are cast to RelativeLayout.LayoutParams, so the twelve-month item's
        // parent must be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTwelveMonthLayout.getLayoutParams();
        lp.bottomMargin = DimensionUtil.dpToPx(this, 28.0F);
        mTwelveMonthLayout.setLayoutParams(lp);
    }

    private void setLargeBottomMargin() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTwelveMonthLayout.getLayoutParams();
        lp.bottomMargin = DimensionUtil.dpToPx(this, 106.0F);
        mTwelveMonthLayout.setLayoutParams(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter2 is used after super.onDestroy, so it must have been set by then.
        presenter2.destroy();
    }
}
