/*
 * Builds the entries for a problem report. Each call returns a new list: six QuestionItems whose
 * text comes from string resources, then one InputItem and then one OtherItem. The questions
 * therefore sit at indices 0 to 5, the input item at 6 and the other item at 7, and callers that
 * rely on positions depend on this order.
 */
package com.braviza.vpn.android.pro.data.report;

import android.content.Context;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.data.report.model.InputItem;
import com.braviza.vpn.android.pro.data.report.model.OtherItem;
import com.braviza.vpn.android.pro.data.report.model.QuestionItem;
import com.braviza.vpn.android.pro.data.report.model.ReportItem;

import java.util.ArrayList;
import java.util.List;

public class ReportRepository implements ReportSource {
    private Context context;

    public ReportRepository(Context context) {
        this.context = context;
    }

    @Override
    public List<ReportItem> getItems() {
        // Items are created fresh on every call, so selections made on one list do not carry over
        // to the next.
        List<ReportItem> items = new ArrayList<>();
        QuestionItem questionItem =
                new QuestionItem().setText(context.getString(R.string.report_question_can_not_connect));
        items.add(questionItem);
        questionItem = new QuestionItem()
                .setText(context.getString(R.string.report_question_server_connection_slow));
        items.add(questionItem);
        questionItem = new QuestionItem()
                .setText(context.getString(R.string.report_question_can_not_access_internet));
        items.add(questionItem);
        questionItem = new QuestionItem().setText(context.getString(R.string.report_question_slow_speed));
        items.add(questionItem);
        questionItem = new QuestionItem()
                .setText(context.getString(R.string.report_question_intermettent));
        items.add(questionItem);
        questionItem = new QuestionItem().setText(context.getString(R.string.report_question_ip));
        items.add(questionItem);

        // InputItem and OtherItem set their own type in their constructors, and no text is set on
        // them here.
        InputItem inputItem = new InputItem();
        items.add(inputItem);

        OtherItem otherItem = new OtherItem();
        items.add(otherItem);

        return items;
    }
}
