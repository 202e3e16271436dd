/*
 * Binds the free-text report row, which pairs a radio button with an edit box kept in step with an
 * InputItem. Tapping the row, checking the button or focusing the box marks the item checked and
 * reports it through OnOtherTextListener, along with whether its text is empty. Each edit copies
 * the text into the item and reports the emptiness again. Focus and check listeners are detached
 * before the view is set from the item, so binding alone does not report a selection.
 */
package com.braviza.vpn.android.pro.feedback.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.data.report.model.InputItem;
import com.braviza.vpn.android.pro.data.report.model.ReportItem;

/**
 * desc : “其他” 输入框（input type）
 */
public class OtherOptionViewHolder implements ItemViewDelegate<ReportItem> {

    /**
     * Shared by every row this delegate binds, and null until setListener is called.
     */
    private OnOtherTextListener listener;

    @Override
    public int getItemViewLayoutId() {
        return R.layout.report_other_item_view;
    }

    @Override
    public boolean isForViewType(ReportItem item, int position) {
        return item.getType() == ReportItem.TYPE_INPUT;
    }

    @Override
    public void convert(ViewHolder holder, final ReportItem item, int position) {
        if (item == null || !(item instanceof InputItem)) {
            return;
        }

        final InputItem inputItem = (InputItem) item;
        final EditText text = holder.getView(R.id.report_other_item_edt);
        // Cleared first so that the requestFocus or clearFocus below, which only mirrors the
        // checked state, does not fire the focus listener left over from an earlier binding.
        text.setOnFocusChangeListener(null);
        if (inputItem.isChecked()) {
            text.requestFocus();
        } else {
            text.clearFocus();
        }

        RadioButton radioButton = holder.getView(R.id.report_other_item_radiobtn);
        // Detached before setChecked so that restoring a recycled row does not report a selection
        // for the item the row showed before.
        radioButton.setOnCheckedChangeListener(null);
        radioButton.setChecked(inputItem.isChecked());
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a change to checked is handled, and an uncheck leaves the item as it is.
                if (isChecked) {
                    inputItem.setChecked(true);
                    listener.onOtherSelected(inputItem, TextUtils.isEmpty(inputItem.getText()));
                }
            }
        });

        holder.getView(R.id.report_other_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on an already checked row does nothing, so repeated taps report only once.
                if (!inputItem.isChecked() && listener != null) {
                    inputItem.setChecked(true);
                    listener.onOtherSelected(inputItem, TextUtils.isEmpty(inputItem.getText()));
                }
            }
        });

        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && listener != null) {
                    inputItem.setChecked(true);
                    listener.onOtherSelected(inputItem, TextUtils.isEmpty(inputItem.getText()));
                }
            }
        });

        // A rebound row drops the watcher of its earlier binding, so only this item follows edits.
        if (text.getTag() instanceof TextWatcher) {
            text.removeTextChangedListener((TextWatcher) text.getTag());
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The item's text follows every edit. Typing "a" into an empty box stores "a" and
                // reports isEmpty false, and deleting it reports true again.
                inputItem.setText(text.getText().toString());

                if (listener != null) {
                    listener.onEmptyChanged(TextUtils.isEmpty(inputItem.getText()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        text.addTextChangedListener(watcher);
        // The tag holds this watcher so that the next binding of this view can find and remove it.
        text.setTag(watcher);
    }

    public OtherOptionViewHolder setListener(OnOtherTextListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * onOtherSelected gets the item and whether its text is empty when the row becomes selected,
     * and onEmptyChanged gets only the emptiness after each edit.
     */
    public interface OnOtherTextListener {
        void onOtherSelected(InputItem item, boolean isEmpty);

        void onEmptyChanged(boolean isEmpty);
    }
}
