/*
 * Tests the feedback screens. CustomerServiceActivity's cards start other activities, and the test
 * captures each one with the next started intent. The report card's intent is used to build
 * ReportActivity, where choosing one option enables submit. Submit starts a mailto SENDTO intent
 * whose text holds the chosen option and the device model, and it finishes the report screen.
 * Resuming customer service then shows the thank-you toast, and the @After idle() drains the
 * looper after each test.
 */
package com.braviza.vpn.android.pro.feedback;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.common.util.DeviceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Lets ButterKnife's click debounce (a static flag) re-arm before the looper is dropped. */
    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call removes one intent from the queue, so calls must follow the order in which
     * activities were started.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * View holders exist only after measure and layout; a height of 2400 leaves room for all eight
     * rows, so any position can be found.
     */
    private static View row(RecyclerView recycler, int position) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 720, 2400);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean checked(RecyclerView recycler, int position, int radio) {
        return ((RadioButton) row(recycler, position).findViewById(radio)).isChecked();
    }

    /**
     * Takes the next started intent and checks that it targets ReportActivity before building the
     * screen from it.
     */
    private ReportActivity openReport() {
        Intent intent = next();
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    /** Rate opens the store page; a report sent from the report screen is thanked for back on customer service. */
    @Test
    public void reportIsMailedAndThanked() {
        ActivityController<CustomerServiceActivity> service = Robolectric.buildActivity(CustomerServiceActivity.class).setup();
        service.get().findViewById(R.id.customer_service_rate_card).performClick();
        Intent rate = next();
        // The rate card opens the store page, and the page's address ends with this app's package
        // id.
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().endsWith("id=" + app.getPackageName()));
        // Drained between clicks so the report card's click is not swallowed by the debounce.
        idle();

        service.get().findViewById(R.id.customer_service_report_card).performClick();
        // Leaving customer service stopped while the report runs lets the restart below show the
        // thank-you toast.
        service.pause().stop();
        ReportActivity report = openReport();
        RecyclerView recycler = report.findViewById(R.id.report_recycler);
        View submit = report.findViewById(R.id.report_submit_btn);
        // Eight options, with submit disabled until one is chosen.
        assertEquals(8, recycler.getAdapter().getItemCount());
        assertFalse(submit.isEnabled());
        // Row 3 is the slow-speed option, and its text is expected in the mail body.
        row(recycler, 3).performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();

        Intent mail = next();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(app.getString(R.string.report_question_slow_speed)));
        assertTrue(text, text.contains(DeviceUtils.getDeviceModel()));
        // The report screen finishes itself after handing off the mail intent.
        assertTrue(report.isFinishing());

        service.restart().resume();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.common_toast_text);
        assertEquals(app.getString(R.string.feedback_toast), toast.getText().toString());
    }

    /** Only one option is active at a time, and submit follows it: a preset, or the free-text row once it has text. */
    @Test
    public void onlyOneOptionIsActiveAndSubmitFollowsIt() {
        Robolectric.buildActivity(CustomerServiceActivity.class).setup().get()
                .findViewById(R.id.customer_service_report_card).performClick();
        ReportActivity report = openReport();
        RecyclerView recycler = report.findViewById(R.id.report_recycler);
        View submit = report.findViewById(R.id.report_submit_btn);

        // Choosing row 2 after row 0 unchecks row 0; only one option is active at a time.
        row(recycler, 0).performClick();
        row(recycler, 2).performClick();
        assertFalse(checked(recycler, 0, R.id.report_item_radiobtn));
        assertTrue(checked(recycler, 2, R.id.report_item_radiobtn));

        // Row 6 is the free-text option: choosing it unchecks the preset and keeps submit disabled
        // until text is typed.
        row(recycler, 6).performClick();
        assertTrue(checked(recycler, 6, R.id.report_other_item_radiobtn));
        assertFalse(checked(recycler, 2, R.id.report_item_radiobtn));
        assertFalse(submit.isEnabled());
        ((EditText) row(recycler, 6).findViewById(R.id.report_other_item_edt)).setText("drops at night");
        assertTrue(submit.isEnabled());
        submit.performClick();
        String text = next().getStringExtra(Intent.EXTRA_TEXT);
        // The mail body carries the label "Others" and the typed text.
        assertTrue(text, text.contains("Others") && text.contains("drops at night"));

        // Choosing a preset again unchecks the free-text row.
        row(recycler, 1).performClick();
        assertFalse(checked(recycler, 6, R.id.report_other_item_radiobtn));
        assertTrue(checked(recycler, 1, R.id.report_item_radiobtn));
    }
}
