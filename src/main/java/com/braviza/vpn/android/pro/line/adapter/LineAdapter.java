/*
 * Builds the line list from two row delegates: one draws selectable line rows with the given
 * listener and cover flag, the other draws title rows, and each item's index picks which one is
 * used.
 */
package com.braviza.vpn.android.pro.line.adapter;

import android.content.Context;

import com.braviza.vpn.android.pro.data.line.LineBase;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

/**
 * <p>
 * 线路列表适配器。
 */
public class LineAdapter extends MultiItemTypeAdapter<LineBase> {

    private LineItemDelegate delegate;

    public LineAdapter(Context context, List<LineBase> data, LineItemDelegate.LineListener listener, boolean upViewHidden) {
        super(context, data);
        delegate = new LineItemDelegate().setListener(listener).setUpViewHidden(upViewHidden);
        addItemViewDelegate(delegate);
        addItemViewDelegate(new LineTitleDelegate());
    }

    /**
     * Only updates the shared delegate, so rows already on screen change only when they are bound
     * again.
     */
    public void setUpViewHidden(boolean hidden) {
        delegate.setUpViewHidden(hidden);
    }
}
