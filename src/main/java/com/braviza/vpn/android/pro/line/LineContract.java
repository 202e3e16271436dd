package com.braviza.vpn.android.pro.line;

import com.braviza.vpn.android.pro.base.ConfirmCallback;
import com.braviza.vpn.android.pro.base.ResultCallback;
import com.braviza.vpn.android.pro.data.line.Line;
import com.braviza.vpn.android.pro.data.line.LineBase;

import java.util.List;

public interface LineContract {

    /**
     * The view receives its presenter through setPresenter. LinePresenterImpl calls
     * setPresenter from its own constructor.
     */
    interface LineView extends ResultCallback<LinePresenter> {

        void showLines(List<Line> normalLines, List<Line> vipLines);

        void showNoData();

        void showNetworkError();
    }

    /**
     * destroy, inherited from ConfirmCallback, is where the implementation disposes pending line
     * fetches.
     */
    interface LinePresenter extends ConfirmCallback {

        void markSelectedLine(List<LineBase> lines);

        void refresh();

        void selectLine(Line line);

        boolean isVip();

        Line getSelectedLine();
    }
}
