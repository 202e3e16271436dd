package com.braviza.vpn.android.pro.feedback.adapter;

import com.a.a.a.a.a_2;
import com.a.a.a.a.c_2;
import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.data.report.model.ReportItem;

/**
 * desc : 提示语项目
 */
public class TipsViewHolder implements a_2<ReportItem> {

    @Override
    public int a() {
        return R.layout.report_tips_item_view;
    }

    @Override
    public boolean a(ReportItem item, int position) {
        return item.getType() == ReportItem.TYPE_OTHER;
    }

    /**
     * Tips rows show only their layout; nothing from the item is bound.
     */
    @Override
    public void a(c_2 holder, ReportItem item, int position) {
    }
}
