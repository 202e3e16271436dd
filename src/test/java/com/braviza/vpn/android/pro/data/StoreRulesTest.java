/*
 * Checks the rules that the user, connection and server-line stores apply on their own, with no
 * network, by saving JSON-built models and reading back what each store derives. setUp gives each
 * test fresh preferences through RefreshRoundTest.freshPreferences(). Times are in seconds, to
 * match the API fields the stores read.
 */
package com.braviza.vpn.android.pro.data;

import android.app.Application;
import android.util.SparseArray;

import com.braviza.vpn.android.pro.data.connection.ConnectionStore;
import com.braviza.vpn.android.pro.data.line.Line;
import com.braviza.vpn.android.pro.data.line.LineModel;
import com.braviza.vpn.android.pro.data.line2.ServerLineStore;
import com.braviza.vpn.android.pro.data.quickstartsource.model.AppInfo;
import com.braviza.vpn.android.pro.data.user.model.UserInfoModel;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStoreImpl;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The data stores' own rules. */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {

    private final Gson gson = new Gson();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        RefreshRoundTest.freshPreferences();
    }

    /**
     * Builds a user with id 7 and port 1; "vip_end_time" is the end time and "rs" the remaining
     * time, both in seconds.
     */
    private UserInfoModel user(int isVip, long endSeconds, long remainingSeconds) {
        return gson.fromJson("{\"data\":{\"id\":7,\"is_vip\":" + isVip + ",\"port\":1,\"vip_end_time\":" + endSeconds
                + ",\"rs\":" + remainingSeconds + "}}", UserInfoModel.class);
    }

    @Test
    public void userInfoMemberPremiumTrialExpiringAndDays() {
        UserInfoStoreImpl store = new UserInfoStoreImpl(app);
        // Seconds since the epoch, the same unit as vip_end_time.
        long now = System.currentTimeMillis() / 1000;
        assertTrue(store.isUserIdMissing());
        assertFalse(store.isMember());
        assertTrue(store.isExpiringSoon());          // no record counts 0 days

        // 8 * 86400 seconds is 8 whole days, so the user is not expiring soon. 6 * 86400 + 1
        // rounds up to 7 days and is expiring, so the boundary lies between 7 and 8 days.
        store.saveUserInfo(user(1, now + 3600, 8 * 86400));
        assertTrue(store.isMember());
        assertFalse(store.isPremium());
        assertEquals(8, store.getRemainingDays());
        assertFalse(store.isExpiringSoon());
        store.saveUserInfo(user(1, now + 3600, 6 * 86400 + 1));
        assertEquals(7, store.getRemainingDays());   // a started day counts whole
        assertTrue(store.isExpiringSoon());

        // A model with no data leaves the saved record in place, so the user is still a member.
        store.saveUserInfo(new UserInfoModel());     // no data keeps the record
        assertTrue(store.isMember());
        // is_vip 1 with an end time one second ago is not a member, whatever the status says.
        store.saveUserInfo(user(1, now - 1, 0));
        assertFalse(store.isMember());               // VIP time over

        // Status 2 counts as both member and premium, even with zero end and remaining times.
        store.saveUserInfo(user(2, 0, 0));
        assertTrue(store.isMember());
        assertTrue(store.isPremium());
        // Status 0 is verified; -1 is a trial; -2 is a trial with a pending renewal.
        store.saveUserInfo(user(0, now, 0));
        assertTrue(store.isVerified());
        assertFalse(store.isTrial());
        store.saveUserInfo(user(-1, now, 0));
        assertTrue(store.isTrial());
        assertFalse(store.hasPendingRenewal());
        store.saveUserInfo(user(-2, now, 0));
        assertTrue(store.isTrial());
        assertTrue(store.hasPendingRenewal());
    }

    @Test
    public void connectionQuickStartAndRateDialog() {
        ConnectionStore store = new ConnectionStore(app);
        // The start-app list is null until set, and setting null stores an empty list rather than
        // clearing it.
        assertNull(store.getStartAppList());
        store.setStartAppList(null);
        assertTrue(store.getStartAppList().isEmpty());
        AppInfo installed = new AppInfo(3, true, app.getPackageName(), "self", "", "", 1, false);
        AppInfo removed = new AppInfo(4, true, "com.example.removed", "gone", "", "", 1, false);
        // The second package is not installed, so reading back keeps only the app's own package,
        // and the count is 1.
        store.setStartAppList(Arrays.asList(installed, removed));
        List<AppInfo> apps = store.getStartAppList();
        assertEquals(1, apps.size());
        assertEquals(app.getPackageName(), apps.get(0).getPackageName());
        assertEquals(1, store.getStartAppCount());
        store.setStartAppList(Arrays.asList(new AppInfo(0), installed));
        assertNull(store.getStartAppList());         // a first entry with id 0 means unset

        // Over 51 connections the dialog is due at 11, 31 and 51: first at 11, then every 20.
        StringBuilder shown = new StringBuilder();
        for (int i = 1; i <= 51; i++) {
            store.incrementConnectedCount();
            if (store.shouldShowRateDialog()) {
                shown.append(i).append(' ');
            }
        }
        assertEquals("11 31 51 ", shown.toString());
        // Once disabled, reaching 71 connections does not bring the dialog back.
        store.disableRateDialog();
        for (int i = 0; i < 20; i++) {
            store.incrementConnectedCount();
        }
        assertFalse(store.shouldShowRateDialog());   // 71, but never again
    }

    /**
     * Builds a line fixture; order_num equals the id, and the server name is derived from the
     * name.
     */
    private static String line(int id, String name, int vip) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"server\":\"" + name + ".example\",\"country\":\"us\",\"order_num\":"
                + id + ",\"is_vip\":" + vip + ",\"quality\":1}";
    }

    private LineModel lines(String... rows) {
        return gson.fromJson("{\"data\":[" + String.join(",", rows) + "]}", LineModel.class);
    }

    @Test
    public void serverLinesGroupingSelectionAndChanges() {
        ServerLineStore store = new ServerLineStore(app);
        assertTrue(store.isLinesEmpty());
        // With no saved lines, loading returns null rather than empty groups.
        assertNull(store.loadLines(false, null));
        store.saveLines(lines(line(1, "a", 0), line(2, "b", 0)));
        SparseArray<List<Line>> normalOnly = store.loadLines(false, null);
        assertEquals(2, normalOnly.get(ServerLineStore.GROUP_DEFAULT).size());
        assertNull(store.getSelectedLine());         // only special lines are picked by default

        // The line with id 0 is dropped, leaving one normal line and two special lines; one of the
        // two special lines becomes selected.
        store.saveLines(lines(line(0, "dropped", 1), line(1, "a", 0), line(3, "c", 1), line(4, "d", 1)));
        UserInfoModel user = user(0, 0, 0);
        SparseArray<List<Line>> groups = store.loadLines(false, user.getData());
        assertEquals(1, groups.get(ServerLineStore.GROUP_DEFAULT).size());
        assertEquals(2, groups.get(ServerLineStore.GROUP_SPECIAL).size());
        Line picked = store.getSelectedLine();
        assertTrue(picked.getId() == 3 || picked.getId() == 4);
        // A second load marks only the selected special line as checked.
        SparseArray<List<Line>> again = store.loadLines(false, user.getData());
        for (Line l : again.get(ServerLineStore.GROUP_SPECIAL)) {
            assertEquals(l.getId().equals(picked.getId()), l.isChecked());
        }

        // Equal groups are unchanged, and an empty new result is not counted as a change. A null
        // old result, a renamed line or a removed line all count as changed.
        assertFalse(store.isLinesChanged(groups, again));
        assertFalse(store.isLinesChanged(groups, new SparseArray<>()));
        assertTrue(store.isLinesChanged(null, again));
        store.saveLines(lines(line(1, "a", 0), line(3, "c", 1), line(4, "renamed", 1)));
        assertTrue(store.isLinesChanged(groups, store.loadLines(false, user.getData())));
        store.saveLines(lines(line(1, "a", 0), line(3, "c", 1)));
        assertTrue(store.isLinesChanged(groups, store.loadLines(false, user.getData())));
    }
}
