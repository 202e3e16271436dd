/*
 * Binds one billing option row. It picks the background, discount badge and save text from the
 * subscription flag, the discount and the row's distance from the end of the list, fills in
 * duration and price, and routes clicks to a listener. Configuration comes through chained setters
 * that return this, and itemCount must match the real list size for the position styling to apply.
 */
package com.braviza.vpn.android.pro.billing.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.VPNApplication;
import com.braviza.vpn.android.pro.common.util.DeviceUtils;
import com.braviza.vpn.android.pro.common.util.StringUtils;
import com.braviza.vpn.android.pro.data.billing.model.BaseModel;
import com.braviza.vpn.android.pro.data.billing.model.BillingItem;

public class BillingItemRenderer implements ItemViewDelegate<BaseModel> {

    /**
     * Picks the label on subscription rows: true shows the subscription text, false the free-VIP
     * text.
     */
    private boolean trialMode;
    /**
     * While this stays 0, the checks against -1 and -2 never match a position, so every
     * non-subscription row gets the "other" style.
     */
    private int itemCount = 0;

    @Override
    public int getItemViewLayoutId() {
        return R.layout.billing_item_view;
    }

    @Override
    public boolean isForViewType(BaseModel baseModel, int position) {
        // Accepts every model, so this delegate handles all rows; filtering by type happens in
        // convert.
        return true;
    }

    @Override
    public void convert(ViewHolder holder, final BaseModel model, final int position) {
        // Rows whose model is null or not a BillingItem are inflated but not bound; the instanceof
        // test already fails on null.
        if (model != null && model instanceof BillingItem) {
            BillingItem item = (BillingItem) model;
            View itemBgView = holder.getView(R.id.billing_item_bg_view);
            ImageView discountIconView = holder.getView(R.id.billing_item_view_icon);
            TextView discountTxt = holder.getView(R.id.billing_item_view_discount_txt);

            final int discount = item.getDiscount();
            final String price = item.getPrice();

            String discountText;

            // Places the percent sign by locale, e.g. a discount of 30 gives "%30" or "30%"; the
            // result fills the billing_item_save format string.
            if (DeviceUtils.isPercentPrefixLocale()) {
                discountText = "%" + discount;
            } else {
                discountText = discount + "%";
            }

            // Subscription rows take only the trial background here, whatever their discount or
            // position.
            if (item.isSubscription()) {
                //订阅节省设置
                itemBgView.setBackgroundResource(R.mipmap.billing_item_discount_trial_bg);
            } else if (position == itemCount - 1) {
                //顺序一背景设置
                if (discount > 0) {
                    // Last row with a positive discount, e.g. position 3 when itemCount is 4;
                    // position 2 would take the next branch and positions 0 and 1 the final one.
                    itemBgView.setBackgroundResource(R.mipmap.billing_item_discount_one_bg);
                    discountIconView.setImageResource(R.mipmap.billing_item_discount_one_icon);
                    discountTxt.setTextColor(ContextCompat.getColor(VPNApplication.getInstance(), R.color.billing_item_sort_one_save_txt_color));
                    discountTxt.setText(VPNApplication.getInstance().getString(R.string.billing_item_save, discountText));
                } else {
                    // A discount of 0 or below falls back to the neutral style with the save text
                    // hidden.
                    showNoDiscount(itemBgView, discountTxt, discountIconView);
                }
            } else if (position == itemCount - 2) {
                //顺序二背景设置
                if (discount > 0) {
                    itemBgView.setBackgroundResource(R.mipmap.billing_item_discount_two_bg);
                    discountIconView.setImageResource(R.mipmap.billing_item_discount_two_icon);
                    discountTxt.setTextColor(ContextCompat.getColor(VPNApplication.getInstance(), R.color.billing_item_sort_two_save_txt_color));
                    discountTxt.setText(VPNApplication.getInstance().getString(R.string.billing_item_save, discountText));
                } else {
                    showNoDiscount(itemBgView, discountTxt, discountIconView);
                }
            } else {//其他顺序背景设置
                if (item.getDiscount() > 0) {
                    itemBgView.setBackgroundResource(R.mipmap.billing_item_discount_other_bg);
                    discountIconView.setImageResource(R.mipmap.billing_item_discount_other_icon);
                    discountTxt.setTextColor(ContextCompat.getColor(VPNApplication.getInstance(), R.color.billing_item_sort_other_save_txt_color));
                    discountTxt.setText(VPNApplication.getInstance().getString(R.string.billing_item_save, discountText));
                } else {
                    showNoDiscount(itemBgView, discountTxt, discountIconView);
                }
            }

            // Subscription durations are counted in days and other items in months; a useTime of 0
            // or less leaves the earlier text in place.
            if (item.isSubscription()) {
                //天数设置
                int useTime = item.getUseTime();
                if (useTime > 0) {
                    String textUnit = "";
                    // The singular unit is used only for exactly 1, e.g. 1 gives the day string
                    // and 7 gives "7 " plus the days string.
                    if (useTime > 1) {
                        textUnit = VPNApplication.getInstance().getString(R.string.common_days);
                    } else {
                        textUnit = VPNApplication.getInstance().getString(R.string.common_day);
                    }
                    holder.setText(R.id.billing_item_view_use_time, useTime + " " + textUnit);
                }
                //价格设置
                if (!TextUtils.isEmpty(price)) {
                    // The subscription price is displayed as zero: whatever
                    // StringUtils.getPrefixBeforeDigits returns for the price, followed by "0".
                    holder.setText(R.id.billing_item_view_price_txt, StringUtils.getPrefixBeforeDigits(price) + "0");
                }
            } else {
                //天数设置
                int useTime = item.getUseTime();
                if (useTime > 0) {
                    String textUnit = "";
                    if (useTime > 1) {
                        textUnit = VPNApplication.getInstance().getString(R.string.time_unit_months);
                    } else {
                        textUnit = VPNApplication.getInstance().getString(R.string.time_unit_month);
                    }
                    holder.setText(R.id.billing_item_view_use_time, useTime + " " + textUnit);
                }
                //价格设置
                if (!TextUtils.isEmpty(price)) {
                    // Non-subscription items show the price string unchanged; a null or empty
                    // price skips the update.
                    holder.setText(R.id.billing_item_view_price_txt, price);
                }
            }

            holder.setOnClickListener(R.id.billing_item_bg_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the listener field at click time, not at bind time, so a listener set
                    // later still receives clicks; the captured model is passed back.
                    if (listener != null) {
                        listener.onItemClick(model);
                    }
                }
            });

            // Subscription rows replace the regular content with a bold trial label whose text
            // depends on trialMode; other rows restore the content and hide that label.
            if (item.isSubscription()) {
                holder.getView(R.id.billing_item_content_view).setVisibility(View.GONE);
                TextView trialTxt = holder.getView(R.id.billing_item_free_trial_txt);
                trialTxt.setVisibility(View.VISIBLE);
                trialTxt.setText(VPNApplication.getInstance().getString(trialMode ? R.string.billing_subscription : R.string.billing_item_vip_for_free));
                trialTxt.getPaint().setFakeBoldText(true);
            } else {
                holder.getView(R.id.billing_item_content_view).setVisibility(View.VISIBLE);
                holder.getView(R.id.billing_item_free_trial_txt).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shared by all three position branches when the discount is not positive; it hides the save
     * text rather than clearing it.
     */
    private void showNoDiscount(View itemBgView, TextView discountTxt, ImageView discountIconView) {
        itemBgView.setBackgroundResource(R.mipmap.billing_item_no_discount_bg);
        discountIconView.setImageResource(R.mipmap.billing_item_no_discount_icon);
        discountTxt.setVisibility(View.GONE);
    }

    private OnItemClickListener listener;

    public BillingItemRenderer setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public BillingItemRenderer setTrialMode(boolean trialMode) {
        this.trialMode = trialMode;
        return this;
    }

    /**
     * Reached through BillingAdapter.setItemCount; it must be updated when the list size changes
     * so that the last two rows keep their styles.
     */
    public BillingItemRenderer setItemCount(int itemCount) {
        this.itemCount = itemCount;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseModel baseModel);
    }

}
