/*
 * Binds CustomerServiceActivity's toolbar field and its two card click handlers to views found in
 * the given root view, and undoes all of it in unbind. Each click goes through ButterKnife's
 * DebouncingOnClickListener, which drops rapid repeat clicks, so a double tap opens the store page
 * or the report screen only once.
 */
package com.braviza.vpn.android.pro.feedback;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.vpn.android.pro.R;

public class CustomerServiceActivity_ViewBinding implements Unbinder {
    private CustomerServiceActivity target;

    /**
     * Kept so unbind can detach the click listeners from these views.
     */
    private View rateCardView;
    private View reportCardView;

    public CustomerServiceActivity_ViewBinding(final CustomerServiceActivity target, View source) {
        this.target = target;

        View view;
        // The findRequired calls fail at once if the layout lacks the id, and the description text
        // names the field or method that needed it.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'mToolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.customer_service_rate_card, "method 'onClickRate'");
        rateCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickRate();
            }
        });
        view = Utils.findRequiredView(source, R.id.customer_service_report_card, "method 'onClickReport'");
        reportCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickReport();
            }
        });
    }

    @Override
    public void unbind() {
        CustomerServiceActivity target = this.target;
        // target is cleared on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;

        rateCardView.setOnClickListener(null);
        rateCardView = null;
        reportCardView.setOnClickListener(null);
        reportCardView = null;
    }
}
