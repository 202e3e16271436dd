/*
 * Drives the settings, about and help screens under Robolectric and checks what each view shows
 * and what a tap starts. All tests share one application and one NotificationSettingsImpl built on
 * it, so a test reads the same preferences the screens write. status() reads the notification
 * posted under id 100, and next() takes the next activity the application was asked to start. The
 * settings tests call Host.boot first, and the notification test waits until that notification
 * exists before it touches any switch. Every test ends by running the main looper's due tasks
 * through idle().
 */
package com.braviza.vpn.android.pro.function;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.braviza.vpn.android.pro.Host;
import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.billing.PrivilegesActivity;
import com.braviza.vpn.android.pro.data.notificationsettings.NotificationSettingsImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FunctionScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application the screens run in, so prefs reads and writes the store the
     * switches use.
     */
    private final NotificationSettingsImpl prefs = new NotificationSettingsImpl(app);

    /** Lets ButterKnife's click debounce (a static flag) re-arm before the looper is dropped. */
    @After
    public void idle() {
        // Runs the tasks already due on the paused main looper; it does not move the clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Object status() {
        // Null until something posts a notification with id 100, which is how the assertions tell
        // a hidden notification from a shown one.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
    }

    private Intent next() {
        // Each call removes the intent it returns, so two calls in a row see two different starts;
        // null when nothing more was started.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Each switch shows and saves its own preference; the notification switch hides and brings back the status notification. */
    @Test
    public void settingsSwitchesFollowTheirOwnPreference() {
        Host.boot();
        // The notification switch is expected on, and its first click must remove a notification
        // that already exists, so the boot's notification has to be posted before the screen is
        // built.
        Host.until(() -> status() != null);
        // Set before the activity is built, because the screen reads the values during setup,
        // which is what the first isChecked checks rely on.
        prefs.setAutoConnect(true);
        prefs.setEasyLink(false);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchCompat auto = settings.findViewById(R.id.automatic_connectio_switch);
        SwitchCompat notification = settings.findViewById(R.id.notification_display_switch);
        SwitchCompat easyLink = settings.findViewById(R.id.notification_easy_link_switch);
        assertTrue(auto.isChecked());
        assertTrue(notification.isChecked());
        assertFalse(easyLink.isChecked());

        // performClick flips the switch through its listener; Host.pump runs before the checks so
        // that the work queued by the click has happened.
        notification.performClick();
        Host.pump();
        assertFalse(prefs.isNotificationShow());
        assertNull(status());
        notification.performClick();
        Host.pump();
        assertTrue(prefs.isNotificationShow());
        assertNotNull(status());

        // setChecked rather than performClick, and no pump follows: the saves must happen from the
        // checked-change listeners alone and at once.
        easyLink.setChecked(true);
        auto.setChecked(false);
        assertTrue(prefs.isEasyLink());
        assertFalse(prefs.isAutoConnect());
        // Changing the other two switches leaves the notification preference as the second click
        // left it.
        assertTrue(prefs.isNotificationShow());
    }

    /** A non-member's auto-connect and easy-link rows are covered; tapping them offers the upgrade. */
    @Test
    public void nonMemberOverlaysOfferTheUpgrade() {
        Host.boot();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Both overlays go through the same steps: visible, a click shows the upgrade dialog, its
        // OK button closes it and starts PrivilegesActivity.
        for (int overlay : new int[]{R.id.automatic_connectio_switch_vip, R.id.easy_link_switch_vip}) {
            assertEquals(View.VISIBLE, settings.findViewById(overlay).getVisibility());
            settings.findViewById(overlay).performClick();
            // getLatestDialog returns the most recently shown dialog, so on the second pass it is
            // the easy-link one, not the first.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.dialog_upgrade_ok_btn).performClick();
            assertFalse(dialog.isShowing());
            // next() reads from the application's shadow, so the start is seen whichever context
            // made it.
            assertEquals(PrivilegesActivity.class.getName(), next().getComponent().getClassName());
            // Repeats the per-test idle between the two overlays so the second click is not
            // dropped.
            idle();
        }
    }

    /** About: the version, the update row to the store page, the privacy policy page in its own screen. */
    @Test
    public void aboutShowsVersionUpdateAndPrivacyPolicy() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The expected text falls back to an empty string when the package's versionName is null.
        assertEquals(version == null ? "" : version, ((TextView) about.findViewById(R.id.versions_text)).getText().toString());

        about.findViewById(R.id.update_layout).performClick();
        Intent update = next();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        // Only the suffix is checked: the link must end in an id query naming this package,
        // whatever comes before it.
        assertTrue(update.getDataString().endsWith("id=" + app.getPackageName()));
        idle();

        about.findViewById(R.id.privacy_policy_layout).performClick();
        Intent policy = next();
        assertEquals(AgreementActivity.class.getName(), policy.getComponent().getClassName());
        // The page is built from the captured intent, so its title and address come from what the
        // about screen put into that intent.
        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, policy).setup().get();
        assertEquals(app.getString(R.string.about_privacy_policy), ((Toolbar) page.findViewById(R.id.common_toolbar)).getTitle());
        // getLastLoadedUrl shows the address was actually loaded into the WebView.
        assertEquals("http://apis.vpnapp.example/PrivacyPolicy-Android.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * Each question row is a ViewGroup whose child 0 holds the question and child 1 the answer;
     * the expected strings are formatted here with the app name wherever the resource takes one.
     */
    @Test
    public void helpShowsFourQuestionsWithAnswers() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        String name = app.getString(R.string.app_name);
        String[][] expected = {
                {app.getString(R.string.faq_need_vpn), app.getString(R.string.faq_need_vpn_summary)},
                {app.getString(R.string.faq_protect, name), app.getString(R.string.faq_protect_summary)},
                {app.getString(R.string.faq_safe, name), app.getString(R.string.faq_safe_summary, name)},
                {app.getString(R.string.faq_add_them), app.getString(R.string.faq_add_them_summary)}};
        int[] ids = {R.id.help_q1, R.id.help_q2, R.id.help_q3, R.id.help_q4};
        for (int i = 0; i < ids.length; i++) {
            ViewGroup item = help.findViewById(ids[i]);
            assertEquals(expected[i][0], ((TextView) item.getChildAt(0)).getText().toString());
            assertEquals(expected[i][1], ((TextView) item.getChildAt(1)).getText().toString());
        }
        // the answers that HelpActivity hands the app name
        for (String named : new String[]{expected[1][0], expected[2][0], expected[2][1]}) {
            // The message argument names the failing string; contains shows the name was really
            // substituted into the text.
            assertTrue(named, named.contains(name));
        }
    }
}
