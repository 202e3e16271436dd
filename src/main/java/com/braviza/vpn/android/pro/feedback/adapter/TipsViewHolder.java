/*
 * Supplies the static tips row for items of the other type. It only chooses the layout, and
 * binding leaves the view exactly as it was inflated.
 */
package com.braviza.vpn.android.pro.feedback.adapter;

import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.data.report.model.ReportItem;

/**
 * desc : 提示语项目
 */
public class TipsViewHolder implements ItemViewDelegate<ReportItem> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.report_tips_item_view;
    }

    @Override
    public boolean isForViewType(ReportItem item, int position) {
        // Claims TYPE_OTHER items. TYPE_INPUT items go to the free-text delegate instead.
        return item.getType() == ReportItem.TYPE_OTHER;
    }

    @Override
    public void convert(ViewHolder holder, ReportItem item, int position) {
    }
}
