/*
 * Checks how LinePresenterImpl splits cached lines into a free and a VIP list and keeps the
 * checked line in step with the saved selection. The view is an anonymous LineView whose showLines
 * stores the two lists in the free and vip fields, which the assertions read after each refresh.
 * The lines come from the LINES JSON, saved through ServerLineStore before the presenter is built;
 * selectLine saves a choice, and markSelectedLine and refresh mark rows from it. The selection and
 * user prefs are emptied first so nothing carries over into the test.
 */
package com.braviza.vpn.android.pro.line;

import android.app.Application;

import com.braviza.vpn.android.pro.Host;
import com.braviza.vpn.android.pro.common.util.PreferenceHelper;
import com.braviza.vpn.android.pro.data.line.Line;
import com.braviza.vpn.android.pro.data.line.LineBase;
import com.braviza.vpn.android.pro.data.line.LineModel;
import com.braviza.vpn.android.pro.data.line.LineTitle;
import com.braviza.vpn.android.pro.data.line2.ServerLineStore;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStoreImpl;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LinePresenterImplTest {

    /**
     * Ids 300 and 301 lie outside the Integer cache (-128 to 127), so two parses give distinct
     * Integer objects and only an equals comparison matches them; id 0 exercises the rule that
     * drops it.
     */
    private static final String LINES = "[{\"id\":0,\"name\":\"Zero\",\"is_vip\":1,\"quality\":1},"
            + "{\"id\":7,\"name\":\"Free\",\"is_vip\":0,\"quality\":1},"
            + "{\"id\":300,\"name\":\"A\",\"is_vip\":1,\"quality\":1},"
            + "{\"id\":301,\"name\":\"B\",\"is_vip\":1,\"quality\":1}]";

    /**
     * Filled only by showLines, so they stay null until the first refresh reaches the view.
     */
    private List<Line> free;
    private List<Line> vip;

    @Test
    public void groupsVipLinesAndMatchesTheSelectionById() {
        Application app = RuntimeEnvironment.getApplication();
        Host.apiUrl();
        PreferenceHelper.getInstance().putString("PREFS_KEY_SELECTED_LINE", "");
        PreferenceHelper.getInstance().putString("PREFS_KEY_USER_INFO", "");
        ServerLineStore store = new ServerLineStore(app);
        store.saveLines(new Gson().fromJson("{\"data\":" + LINES + "}", LineModel.class));
        LinePresenterImpl presenter = new LinePresenterImpl(store, new UserInfoStoreImpl(app), null,
                new LineContract.LineView() {
                    public void setPresenter(LineContract.LinePresenter p) {
                    }

                    public void showLines(List<Line> normalLines, List<Line> vipLines) {
                        free = normalLines;
                        vip = vipLines;
                    }

                    public void showNoData() {
                    }

                    public void showNetworkError() {
                    }
                }, null);

        // Cached lines show at once: id 0 is dropped, VIP lines go to the second list.
        presenter.refresh();
        assertEquals(Arrays.asList("Free"), names(free));
        assertEquals(Arrays.asList("A", "B"), names(vip));
        // With nothing saved, one VIP line is checked and saved.
        List<String> checked = checked(vip);
        assertEquals(1, checked.size());
        assertEquals(checked.get(0), presenter.getSelectedLine().getName());

        // A saved line is found again by id value in a freshly parsed list (ids above 127 are
        // distinct Integer objects); the title row is skipped.
        Line other = vip.get(checked.get(0).equals("A") ? 1 : 0);
        presenter.selectLine(other);
        // A new parse gives new Line objects, so the match cannot rely on the instances the
        // presenter holds.
        List<LineBase> rows = new ArrayList<>(new Gson().fromJson("{\"data\":" + LINES + "}", LineModel.class).getLines());
        // A LineTitle at index 0 checks that rows which are not lines are passed over; checked()
        // skips them too.
        rows.add(0, new LineTitle());
        presenter.markSelectedLine(rows);
        assertEquals(Arrays.asList(other.getName()), checked(rows));
        presenter.refresh();
        assertEquals(Arrays.asList(other.getName()), checked(vip));

        // A saved free line is kept but checks no VIP line.
        presenter.selectLine(free.get(0));
        presenter.refresh();
        assertTrue(checked(vip).isEmpty());
        assertEquals("Free", presenter.getSelectedLine().getName());
        presenter.destroy();
    }

    private static List<String> names(List<Line> lines) {
        List<String> names = new ArrayList<>();
        for (Line line : lines) {
            names.add(line.getName());
        }
        return names;
    }

    /**
     * Accepts any LineBase list so it serves both the presenter's vip list and the mixed rows with
     * a title; only Line rows can count as checked.
     */
    private static List<String> checked(List<? extends LineBase> rows) {
        List<String> names = new ArrayList<>();
        for (LineBase row : rows) {
            if (row instanceof Line && ((Line) row).isChecked()) {
                names.add(((Line) row).getName());
            }
        }
        return names;
    }
}
