/*
 * Binds PrivilegesActivity's annotated views and click handlers to a layout and releases them
 * again. The constructor looks up each id in source, casts the view to the field's type and writes
 * it straight into the activity's package-private fields. Three of the views also get click
 * listeners that call the activity's handlers. unbind clears those fields and listeners and may
 * run only once.
 */
package com.braviza.vpn.android.pro.billing;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.vpn.android.pro.R;

public class PrivilegesActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; a second unbind sees this and throws.
     */
    private PrivilegesActivity target;

    /**
     * Kept only so unbind can remove the click listeners from these three views.
     */
    private View viewPrivilegesBtn;
    private View viewOneMonthLayout;
    private View viewTwelveMonthLayout;

    public PrivilegesActivity_ViewBinding(final PrivilegesActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description when the id is missing from the
        // layout, so every bound view must exist.
        view = Utils.findRequiredView(source, R.id.privileges_btn, "field 'mBtn' and method 'onClickBtn'");
        target.mBtn = Utils.castView(view, R.id.privileges_btn, "field 'mBtn'", Button.class);
        viewPrivilegesBtn = view;
        // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs on
        // the main thread, which keeps a quick double tap from calling the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBtn();
            }
        });
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'mToolbar'", Toolbar.class);
        target.mOneMonthTxt = Utils.findRequiredViewAsType(source, R.id.billing_item_one_month_txt, "field 'mOneMonthTxt'", TextView.class);
        target.mOneMonthMonthTxt = Utils.findRequiredViewAsType(source, R.id.billing_item_one_month_month_txt, "field 'mOneMonthMonthTxt'", TextView.class);
        target.mOneMonthPrice = Utils.findRequiredViewAsType(source, R.id.billing_item_one_month_price_txt, "field 'mOneMonthPrice'", TextView.class);
        target.mTwelveMonthTxt = Utils.findRequiredViewAsType(source, R.id.billing_item_twelve_month_txt, "field 'mTwelveMonthTxt'", TextView.class);
        target.mTwelveMonthMonthText = Utils.findRequiredViewAsType(source, R.id.billing_item_one_twelve_month_month_txt, "field 'mTwelveMonthMonthText'", TextView.class);
        target.mTwelveMonthPrice = Utils.findRequiredViewAsType(source, R.id.billing_item_twelve_month_price_txt, "field 'mTwelveMonthPrice'", TextView.class);
        view = Utils.findRequiredView(source, R.id.billing_item_one_month_layout, "field 'mOneMonthLayout' and method 'onClickOneMonth'");
        target.mOneMonthLayout = Utils.castView(view, R.id.billing_item_one_month_layout, "field 'mOneMonthLayout'", RelativeLayout.class);
        viewOneMonthLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickOneMonth();
            }
        });
        view = Utils.findRequiredView(source, R.id.billing_item_twelve_month_layout, "field 'mTwelveMonthLayout' and method 'onClickTwelveMonth'");
        target.mTwelveMonthLayout = Utils.castView(view, R.id.billing_item_twelve_month_layout, "field 'mTwelveMonthLayout'", RelativeLayout.class);
        viewTwelveMonthLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickTwelveMonth();
            }
        });
        target.mSaveTxt = Utils.findRequiredViewAsType(source, R.id.billing_item_save_txt, "field 'mSaveTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        PrivilegesActivity target = this.target;
        // Throws on a second call, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtn = null;
        target.mToolbar = null;
        target.mOneMonthTxt = null;
        target.mOneMonthMonthTxt = null;
        target.mOneMonthPrice = null;
        target.mTwelveMonthTxt = null;
        target.mTwelveMonthMonthText = null;
        target.mTwelveMonthPrice = null;
        target.mOneMonthLayout = null;
        target.mTwelveMonthLayout = null;
        target.mSaveTxt = null;

        // Listeners are removed before the references are dropped, so these views no longer call
        // into the activity.
        viewPrivilegesBtn.setOnClickListener(null);
        viewPrivilegesBtn = null;
        viewOneMonthLayout.setOnClickListener(null);
        viewOneMonthLayout = null;
        viewTwelveMonthLayout.setOnClickListener(null);
        viewTwelveMonthLayout = null;
    }
}
