/*
 * Supplies the report screen with its option list and a display name for the chosen server line,
 * both read from the sources passed in. The constructor registers this presenter on the view, and
 * that is how the view gets its presenter to call back into.
 */
package com.braviza.vpn.android.pro.feedback;

import android.text.TextUtils;

import com.braviza.vpn.android.pro.data.line2.ServerLineRepository;
import com.braviza.vpn.android.pro.data.line.Line;
import com.braviza.vpn.android.pro.data.report.ReportSource;
import com.braviza.vpn.android.pro.data.report.model.ReportItem;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStore;

import java.util.List;

public class ReportPresenter implements ReportContract.Presenter {

    private ReportSource optionSource;
    private ServerLineRepository lineSource;
    private UserInfoStore userInfoSource;

    private ReportContract.View view;

    public ReportPresenter(ReportSource optionSource, ServerLineRepository lineSource,
                           UserInfoStore userInfoSource, ReportContract.View view) {
        this.optionSource = optionSource;
        this.lineSource = lineSource;
        this.userInfoSource = userInfoSource;
        this.view = view;
        this.view.setPresenter(this);
    }

    /**
     * This presenter has nothing to start or release, so start and destroy do nothing.
     */
    @Override
    public void start() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public List<ReportItem> getOptions() {
        return optionSource.getItems();
    }

    @Override
    public String getLineName() {
        String lineName = "";
        Line line = lineSource.getSelectedLine();
        if (line != null) {
            lineName = line.getName();
            String city = line.getCity();
            if (!TextUtils.isEmpty(city) && line.isVip()) {
                lineName = lineName + "-" + city;
            }
            lineName = lineName + "(" + line.getId() + ")";
        }
        return lineName;
    }
}
