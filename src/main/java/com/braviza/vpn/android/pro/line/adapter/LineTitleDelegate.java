/*
 * Draws the title rows of the line list. It claims items whose index is 0 and inflates a fixed
 * layout without binding any data from the item.
 */
package com.braviza.vpn.android.pro.line.adapter;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.data.line.LineBase;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * <p>
 * 标题代理。
 */
public class LineTitleDelegate implements ItemViewDelegate<LineBase> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.line_title_view;
    }

    @Override
    public boolean isForViewType(LineBase item, int position) {
        // Pairs with LineItemDelegate, which takes index 1.
        return item.getIndex() == 0;
    }

    /**
     * Left empty, so every title row shows only what its layout holds.
     */
    @Override
    public void convert(ViewHolder holder, LineBase lineBase, int position) {

    }
}
