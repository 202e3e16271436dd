/*
 * Binds ReportFragment's recycler, submit button and line name text to views in the given root
 * view. Submit clicks go through a DebouncingOnClickListener, so a quick double tap calls
 * onClickSubmit only once. unbind clears the three fields and the listener, and throws if called
 * again.
 */
package com.braviza.vpn.android.pro.feedback;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.vpn.android.pro.R;

public class ReportFragment_ViewBinding implements Unbinder {
    private ReportFragment target;

    private View submitButtonView;

    public ReportFragment_ViewBinding(final ReportFragment target, View source) {
        this.target = target;

        View view;
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.report_recycler, "field 'mRecycler'", RecyclerView.class);
        // The submit view is looked up once and used twice. It is cast to Button for mSubmitBtn
        // and kept in submitButtonView so unbind can detach its listener.
        view = Utils.findRequiredView(source, R.id.report_submit_btn, "field 'mSubmitBtn' and method 'onClickSubmit'");
        target.mSubmitBtn = Utils.castView(view, R.id.report_submit_btn, "field 'mSubmitBtn'", Button.class);
        submitButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickSubmit();
            }
        });
        target.mLineName = Utils.findRequiredViewAsType(source, R.id.report_line_name_txt, "field 'mLineName'", TextView.class);
    }

    @Override
    public void unbind() {
        ReportFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecycler = null;
        target.mSubmitBtn = null;
        target.mLineName = null;

        submitButtonView.setOnClickListener(null);
        submitButtonView = null;
    }
}
