/*
 * Lists report options in a RecyclerView, tracks which one is chosen, and on submit sends a report
 * email and closes the screen. Options are preset QuestionItems, marked by setSelected, and
 * InputItems with free text, marked by setChecked. The listener callbacks clear competing choices,
 * refresh the adapter and decide whether submit is enabled.
 */
package com.braviza.vpn.android.pro.feedback;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.base.BaseFragment;
import com.braviza.vpn.android.pro.common.util.DeviceUtils;
import com.braviza.vpn.android.pro.common.util.EmailUtils;
import com.braviza.vpn.android.pro.common.util.KeyboardUtils;
import com.braviza.vpn.android.pro.common.util.bus.BusFacade;
import com.braviza.vpn.android.pro.data.report.model.InputItem;
import com.braviza.vpn.android.pro.data.report.model.QuestionItem;
import com.braviza.vpn.android.pro.data.report.model.ReportItem;
import com.braviza.vpn.android.pro.feedback.adapter.OptionAdapter;
import com.braviza.vpn.android.pro.feedback.adapter.OtherOptionViewHolder;
import com.braviza.vpn.android.pro.feedback.adapter.PresetOptionViewHolder;

import java.util.List;

public class ReportFragment extends BaseFragment implements ReportContract.View,
        PresetOptionViewHolder.OnPresetSelectedListener, OtherOptionViewHolder.OnOtherTextListener {

    @BindView(R.id.report_recycler)
    RecyclerView mRecycler;

    @BindView(R.id.report_submit_btn)
    Button mSubmitBtn;

    @BindView(R.id.report_line_name_txt)
    TextView mLineName;

    public static ReportFragment newInstance() {
        return new ReportFragment();
    }

    private ReportContract.Presenter presenter;
    private OptionAdapter optionAdapter;
    private List<ReportItem> options;

    @Override
    protected int getLayoutId() {
        return R.layout.report_fragment;
    }

    /**
     * presenter must already be set through setPresenter. The options list is shared with the
     * adapter, so flag changes made here show after notifyDataSetChanged.
     */
    @Override
    protected void initViews(View rootView) {
        options = presenter.getOptions();
        optionAdapter = new OptionAdapter(getContext(), options, this, this);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.setAdapter(optionAdapter);
        String line = presenter.getLineName();
        mLineName.setText(TextUtils.isEmpty(line) ? "" : line);
    }

    @Override
    public void setPresenter(ReportContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPresetSelected(QuestionItem selectItem) {
        for (ReportItem item : options) {
            if (item instanceof InputItem) {
                ((InputItem) item).setChecked(false);
            }
            if (item instanceof QuestionItem && item != selectItem) {
                ((QuestionItem) item).setSelected(false);
            }
        }
        optionAdapter.notifyDataSetChanged();
        mSubmitBtn.setEnabled(true);
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onOtherSelected(InputItem item, boolean isEmpty) {
        for (ReportItem i : options) {
            if (!(i instanceof InputItem)) {
                if (i instanceof QuestionItem) {
                    ((QuestionItem) i).setSelected(false);
                }
            }
        }
        optionAdapter.notifyDataSetChanged();
        mSubmitBtn.setEnabled(!isEmpty);
        KeyboardUtils.showKeyboard(getActivity());
    }

    @Override
    public void onEmptyChanged(boolean isEmpty) {
        mSubmitBtn.setEnabled(!isEmpty);
    }

    @OnClick(R.id.report_submit_btn)
    public void onClickSubmit() {
        String title = "", detail = "";
        ReportItem option = getSelectedOption();
        if (option != null) {
            if (option instanceof QuestionItem) {
                title = ((QuestionItem) option).getText();
                detail = "";
            } else if (option instanceof InputItem) {
                title = "Others";
                detail = ((InputItem) option).getText();
            }

            String deviceInfo = DeviceUtils.getDeviceInfo(getContext());
            String line = presenter.getLineName();
            EmailUtils.sendReportEmail(getContext(), title, detail, line, deviceInfo);

            BusFacade.getInstance().post("EVENT_REPORT_CLICKED");
            getActivity().finish();
        }
    }

    /**
     * Returns the first selected QuestionItem or checked InputItem in list order, or null if there
     * is none. If several are set, the earliest in the list wins.
     */
    private ReportItem getSelectedOption() {
        for (ReportItem item : options) {
            if (item instanceof QuestionItem) {
                QuestionItem questionItem = (QuestionItem) item;
                if (questionItem.isSelected()) {
                    return questionItem;
                }
            }

            if (item instanceof InputItem) {
                InputItem inputItem = (InputItem) item;
                if (inputItem.isChecked()) {
                    return inputItem;
                }
            }
        }
        return null;
    }
}
