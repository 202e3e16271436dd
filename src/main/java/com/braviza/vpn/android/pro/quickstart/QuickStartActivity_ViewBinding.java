/*
 * Binds QuickStartActivity's views: the constructor looks up each required view by id, assigns it
 * to the matching field, and routes clicks on action_text to onViewClicked; unbind reverses all of
 * it.
 */
package com.braviza.vpn.android.pro.quickstart;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.vpn.android.pro.R;

public class QuickStartActivity_ViewBinding implements Unbinder {
    private QuickStartActivity target;

    private View actionTextView;

    public QuickStartActivity_ViewBinding(final QuickStartActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type, naming
        // the field in the message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'mToolbar'", Toolbar.class);
        target.mQuickRecycler = Utils.findRequiredViewAsType(source, R.id.quick_recycler, "field 'mQuickRecycler'", RecyclerView.class);
        target.mActionCardview = Utils.findRequiredViewAsType(source, R.id.action_cardview, "field 'mActionCardview'", CardView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.action_text, "method 'onViewClicked'");
        actionTextView = view;
        // DebouncingOnClickListener drops a click that follows another too quickly, so a double
        // tap does not save twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        QuickStartActivity target = this.target;
        // A second unbind throws, since the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mQuickRecycler = null;
        target.mActionCardview = null;
        target.mProgressBar = null;

        // The listener is removed so the view no longer holds the activity.
        actionTextView.setOnClickListener(null);
        actionTextView = null;
    }
}
