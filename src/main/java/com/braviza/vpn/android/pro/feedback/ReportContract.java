/*
 * Pairs the report screen's presenter, which supplies report options and the selected line's name,
 * with a view that receives it through ResultCallback.
 */
package com.braviza.vpn.android.pro.feedback;

import com.braviza.vpn.android.pro.base.ConfirmCallback;
import com.braviza.vpn.android.pro.base.ResultCallback;
import com.braviza.vpn.android.pro.data.report.model.ReportItem;

import java.util.List;

public interface ReportContract {

    interface Presenter extends ConfirmCallback {
        List<ReportItem> getOptions();

        String getLineName();
    }

    interface View extends ResultCallback<Presenter> {
    }
}
