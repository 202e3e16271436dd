/*
 * Feeds the report option list by registering three row delegates on one adapter. Each delegate
 * claims the items whose type it matches, so preset questions, the free-text row and the tips row
 * each get their own layout.
 */
package com.braviza.vpn.android.pro.feedback.adapter;

import android.content.Context;

import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.braviza.vpn.android.pro.data.report.model.ReportItem;

import java.util.List;

public class OptionAdapter extends MultiItemTypeAdapter<ReportItem> {

    public OptionAdapter(Context context, List<ReportItem> datas,
                         PresetOptionViewHolder.OnPresetSelectedListener presetListener,
                         OtherOptionViewHolder.OnOtherTextListener otherListener) {
        super(context, datas);
        // The listeners are stored on the delegates rather than on the adapter, so they can only
        // be supplied here at construction.
        addItemViewDelegate(new PresetOptionViewHolder().setListener(presetListener));
        addItemViewDelegate(new OtherOptionViewHolder().setListener(otherListener));
        addItemViewDelegate(new TipsViewHolder());
    }
}
