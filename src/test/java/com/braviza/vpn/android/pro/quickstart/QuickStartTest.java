/*
 * Tests for QuickStartActivity, the screen that picks apps for ConnectionStore's start list, and
 * for the main grid that shows that list. Three fake apps are installed before each test. save()
 * writes AppInfo entries whose package names follow the same "com.example." plus lower-case name
 * pattern, so saved and installed apps match. row() forces a fixed-size layout of a RecyclerView
 * before fetching a view holder, so rows exist and show current adapter state. open() builds the
 * screen and waits until its action card shows.
 */
package com.braviza.vpn.android.pro.quickstart;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.braviza.vpn.android.pro.Host;
import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.data.connection.ConnectionStore;
import com.braviza.vpn.android.pro.data.quickstartsource.model.AppInfo;
import com.braviza.vpn.android.pro.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuickStartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectionStore store = new ConnectionStore(app);

    @Before
    public void install() {
        for (String name : new String[]{"Alpha", "Bravo", "Charlie"}) {
            // For example "Bravo" is installed as com.example.bravo, the same package
            // save("Bravo") stores.
            Host.install("com.example." + name.toLowerCase(), name);
        }
    }

    /** Lets ButterKnife's click debounce (a static flag) re-arm before the looper is dropped. */
    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void save(String... names) {
        List<AppInfo> apps = new ArrayList<>();
        for (String name : names) {
            apps.add(new AppInfo(1, true, "com.example." + name.toLowerCase(), name, null, null, 1, false));
        }
        store.setStartAppList(apps);
    }

    private static View row(RecyclerView recycler, int position) {
        // Without a measure and layout pass no view holders exist and
        // findViewHolderForAdapterPosition returns null; repeating it on each call also picks up
        // checkbox changes made by earlier clicks.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 720, 2400);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.app_list_title_textview)).getText().toString();
    }

    private static boolean ticked(View row) {
        return ((CheckBox) row.findViewById(R.id.app_list_item_checkbox)).isChecked();
    }

    private List<String> stored() {
        List<String> names = new ArrayList<>();
        for (AppInfo app : store.getStartAppList()) {
            names.add(app.getAppName());
        }
        return names;
    }

    private QuickStartActivity open(Intent intent) {
        QuickStartActivity screen = Robolectric.buildActivity(QuickStartActivity.class, intent).setup().get();
        // The action card appearing is what the tests take as the end of loading; callers only
        // read the list after it.
        Host.until(() -> screen.findViewById(R.id.action_cardview).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** From the main screen: saved apps on top, a tap toggles a row, the action saves, closes and the main grid follows. */
    @Test
    public void selectionIsSavedAndTheMainGridFollows() {
        Host.boot();
        // Charlie is saved before the main screen is built, so both screens start from a stored
        // list with one app.
        save("Charlie");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.main_recycler);
        QuickStartActivity.start(main);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(QuickStartActivity.class.getName(), intent.getComponent().getClassName());

        QuickStartActivity screen = open(intent);
        RecyclerView list = screen.findViewById(R.id.quick_recycler);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Charlie", title(row(list, 0)));
        assertTrue(ticked(row(list, 0)));
        assertFalse(ticked(row(list, 1)));
        // Row 1 is an installed app that was not saved; ticking it and unticking Charlie leaves
        // exactly one selected app, the one in added.
        row(list, 1).performClick();
        assertTrue(ticked(row(list, 1)));
        String added = title(row(list, 1));
        row(list, 0).performClick();
        assertFalse(ticked(row(list, 0)));

        screen.findViewById(R.id.action_text).performClick();
        // The action saves the selection and finishes the screen, so the store is read only after
        // isFinishing holds.
        Host.until(screen::isFinishing);
        assertEquals(Arrays.asList(added), stored());
        // The pump gives the main screen a chance to react to the new list before its grid is
        // counted and its first tile is compared with the saved app.
        Host.pump();
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(added, ((TextView) row(grid, 0).findViewById(R.id.app_name)).getText().toString());
    }

    /** With no list stored yet, the screen opens and keeps its progress bar. */
    @Test
    public void opensWithNoStoredList() {
        Host.boot();
        // No intent and no save() here, so the screen opens with nothing stored.
        QuickStartActivity screen = Robolectric.buildActivity(QuickStartActivity.class).setup().get();
        Host.pump();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar).getVisibility());
    }

    /** The list merges saved apps (first, once each) with the other installed ones; uninstalled saved apps drop out. */
    @Test
    public void savedAppsComeFirstWithoutRepeats() {
        // Zulu is never installed, so it must drop out. Bravo and Alpha keep their saved order
        // ahead of Charlie, the only unsaved installed app, which shows unticked.
        save("Bravo", "Zulu", "Alpha");
        RecyclerView list = open(new Intent(app, QuickStartActivity.class)).findViewById(R.id.quick_recycler);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Bravo", title(row(list, 0)));
        assertEquals("Alpha", title(row(list, 1)));
        assertEquals("Charlie", title(row(list, 2)));
        assertFalse(ticked(row(list, 2)));
    }
}
