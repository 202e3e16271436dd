/*
 * Binds a preset report question row, showing the question text and a radio button that mirrors
 * QuestionItem.isSelected. Checking the button or tapping the row marks the question selected and
 * hands it to OnPresetSelectedListener. This delegate never clears a selection itself.
 */
package com.braviza.vpn.android.pro.feedback.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.data.report.model.QuestionItem;
import com.braviza.vpn.android.pro.data.report.model.ReportItem;

/**
 * desc : 预设问题选择
 */
public class PresetOptionViewHolder implements ItemViewDelegate<ReportItem> {

    /**
     * One listener serves all rows this delegate binds. While it is null, checks and taps leave
     * the item unchanged.
     */
    private OnPresetSelectedListener listener;

    @Override
    public int getItemViewLayoutId() {
        return R.layout.report_item_view;
    }

    @Override
    public boolean isForViewType(ReportItem item, int position) {
        return item.getType() == ReportItem.TYPE_QUESTION;
    }

    @Override
    public void convert(ViewHolder holder, final ReportItem item, int position) {
        // A question-type item that is not a QuestionItem returns early, so the row keeps whatever
        // it showed before.
        if (item == null || !(item instanceof QuestionItem)) {
            return;
        }

        final QuestionItem question = (QuestionItem) item;
        holder.setText(R.id.report_item_txt, question.getText());

        RadioButton radioButton = holder.getView(R.id.report_item_radiobtn);
        // Removing the listener before setChecked keeps the restore of a recycled row from
        // selecting the question that row showed previously.
        radioButton.setOnCheckedChangeListener(null);
        radioButton.setChecked(question.isSelected());
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && listener != null) {
                    question.setSelected(true);
                    listener.onPresetSelected(question);
                }
            }
        });

        holder.getView(R.id.report_item_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on a row whose question is already selected is ignored, so the listener
                // gets one call per selection.
                if (!question.isSelected() && listener != null) {
                    question.setSelected(true);
                    listener.onPresetSelected(question);
                }
            }
        });
    }

    public PresetOptionViewHolder setListener(OnPresetSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnPresetSelectedListener {
        void onPresetSelected(QuestionItem question);
    }
}
