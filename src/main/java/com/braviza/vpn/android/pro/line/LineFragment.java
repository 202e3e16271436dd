/*
 * Shows one tab of server lines in a RecyclerView, backed by a single list whose first entry is a
 * title row followed by the lines passed to setLines. The host must call setPresenter before
 * initViews runs; if the presenter or the arguments are missing, the host activity is finished.
 * Checking a line unchecks all others, stores the choice through the presenter, and posts a bus
 * event that makes each subscriber re-mark its list from the saved selection. For the VIP tab,
 * initViews asks the LineSwitchActivity host to reload lines, and the result comes back through
 * setLines.
 */
package com.braviza.vpn.android.pro.line;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.base.BaseFragment;
import com.braviza.vpn.android.pro.billing.PrivilegesActivity;
import com.braviza.vpn.android.pro.common.util.Logger;
import com.braviza.vpn.android.pro.common.util.bus.BusFacade;
import com.braviza.vpn.android.pro.data.line.Line;
import com.braviza.vpn.android.pro.data.line.LineBase;
import com.braviza.vpn.android.pro.data.line.LineTitle;
import com.braviza.vpn.android.pro.line.adapter.LineAdapter;
import com.braviza.vpn.android.pro.line.adapter.LineItemDelegate;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LineFragment extends BaseFragment implements LineItemDelegate.LineListener {

    private LineContract.LinePresenter presenter;
    @BindView(R.id.line_switch_recycler)
    RecyclerView mRecycler;
    private boolean vipLine;
    private LineAdapter adapter;
    /**
     * initViews hands this same list instance to the adapter, so every method here changes it in
     * place and then notifies the adapter instead of replacing it.
     */
    private List<LineBase> lines = new ArrayList<>();
    /**
     * One title row reused on every refill; setLines puts it at index 0 each time, so three lines
     * give a four-entry list.
     */
    private LineBase titleLine = new LineTitle();

    /**
     * The vip flag travels in the arguments bundle, which survives fragment recreation; initViews
     * reads it back.
     */
    public static LineFragment newInstance(boolean vip) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_VIP_LINE", vip);
        LineFragment fragment = new LineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run before initViews; LineSwitchActivity calls it right after creating or finding the
     * fragment.
     */
    public void setPresenter(LineContract.LinePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.line_fragment;
    }

    @Override
    protected void initViews(View layout) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            Logger.log("LOG_TAG", "line finish arguments null");
            getActivity().finish();
            return;
        }
        if (presenter == null) {
            Logger.log("LOG_TAG", "line finish presenter null");
            getActivity().finish();
            return;
        }
        // vip is the user's membership taken from the presenter, while vipLine is this tab's own
        // flag; the adapter receives the membership.
        boolean vip = presenter.isVip();
        vipLine = arguments.getBoolean("KEY_IS_VIP_LINE");
        adapter = new LineAdapter(getContext(), lines, this, vip);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.setAdapter(adapter);
        // Only the VIP tab starts a load, and the cast expects the host to be LineSwitchActivity.
        if (vipLine) {
            ((LineSwitchActivity) getActivity()).reloadLines();
        }
    }

    /**
     * Refreshes each Line entry, skipping the title row, then redraws; LineSwitchActivity calls
     * this when its refresh spin ends.
     */
    public void refreshStats() {
        for (LineBase base : lines) {
            if (base instanceof Line) {
                ((Line) base).refresh();
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLineChecked(Line line) {
        // A line counts as the same only when both its id and recommended flag match, so one id
        // present as a recommended and a plain entry stays two separate choices.
        for (LineBase base : lines) {
            if (base instanceof Line) {
                Line item = (Line) base;
                item.setChecked(item.getId() == line.getId() && item.isRecommended() == line
                        .isRecommended());
            }
        }
        presenter.selectLine(line);
        // The event comes back to refreshLines, which re-marks the list from the stored selection.
        BusFacade.getInstance().post("event_refresh_line");
    }

    /**
     * Receives every string event on the main thread; only event_refresh_line is handled,
     * re-marking checks by id through the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLines(String msg) {
        if ("event_refresh_line".equals(msg)) {
            presenter.markSelectedLine(lines);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLineClicked(Line line) {
        // A non-member tapping a VIP line is sent to the privileges screen and nothing is
        // selected; tapping a line already checked does nothing.
        if (!presenter.isVip() && line.isVip()) {
            PrivilegesActivity.start(getActivity());
        } else if (!line.isChecked()) {
            line.setChecked(true);
            adapter.notifyDataSetChanged();
            onLineChecked(line);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        if ("EVENT_USER_UPDATE".equals(msg)) {
            updateVip();
        }
    }

    /**
     * Runs on EVENT_USER_UPDATE so the adapter follows a membership change.
     */
    private void updateVip() {
        adapter.setUpViewHidden(presenter.isVip());
        adapter.notifyDataSetChanged();
    }

    /**
     * A null or empty list is ignored and the previous lines stay on screen; otherwise the list is
     * refilled, e.g. two lines become title, line1, line2.
     */
    public void setLines(List<Line> lines) {
        if (lines == null || lines.isEmpty()) {
            return;
        }
        this.lines.clear();
        this.lines.addAll(lines);
        this.lines.add(0, titleLine);
        adapter.notifyDataSetChanged();
    }
}
