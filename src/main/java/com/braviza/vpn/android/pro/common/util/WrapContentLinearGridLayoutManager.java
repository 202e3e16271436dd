/*
 * Grid layout manager whose layout pass swallows IndexOutOfBoundsException. The constructors only
 * forward to GridLayoutManager, and the four-argument one is the form used when the manager is
 * named in XML.
 */
package com.braviza.vpn.android.pro.common.util;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class WrapContentLinearGridLayoutManager extends GridLayoutManager {
    public WrapContentLinearGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WrapContentLinearGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public WrapContentLinearGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // If the pass throws IndexOutOfBoundsException, it ends silently with whatever children
        // were placed before the throw. Other exceptions still propagate.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException ignored) {

        }
    }
}
