/*
 * Robolectric tests drive the two purchase screens, PrivilegesActivity and BillingActivity, and
 * the BillingClientManager they use, then check the results through AppsFlyerLib's recorded
 * events, the latest toast and the latest dialog. The tests set BillingClient's static hooks
 * testPurchase and testSetupResponse to choose whether a flow delivers a purchase or setup fails,
 * and reset() puts them back after every test. Work a click posts to the main looper is drained by
 * idle() or waited for with Host.until before anything is asserted. Several tests boot the app
 * first so a stored user exists before an activity is built.
 */
package com.braviza.vpn.android.pro.billing;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerLib;
import com.braviza.vpn.android.pro.Host;
import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.common.util.PreferenceHelper;
import com.braviza.vpn.android.pro.data.billing.BillingClientManager;
import com.braviza.vpn.android.pro.data.billing.BillingRepositoryImpl;
import com.braviza.vpn.android.pro.data.billing.model.Product;
import com.braviza.vpn.android.pro.data.user.model.UserInfo;
import com.braviza.vpn.android.pro.data.user.model.UserInfoModel;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStoreImpl;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * Context shared by the stores and the string and colour lookups in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Static hooks survive the test that set them: without this a delivered purchase or a failed
     * setup would carry into the next test.
     */
    @After
    public void reset() {
        BillingClient.testPurchase = null;
        BillingClient.testSetupResponse = BillingClient.BillingResponse.OK;
    }

    /**
     * Drains tasks queued on the main looper, so callbacks posted by a click have run before the
     * next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Boots the app and waits until the API stand-in's user is stored. */
    private UserInfoStoreImpl bootWithUser() {
        Host.boot();
        UserInfoStoreImpl users = new UserInfoStoreImpl(app);
        // The user record is written asynchronously after boot; Host.until polls until the id is
        // present.
        Host.until(() -> !users.isUserIdMissing());
        return users;
    }

    /**
     * Collects the value map of every recorded event with this name as a string, for example
     * "{highpayment=12}", in recording order. Events from boot and earlier steps stay in the list,
     * so callers take a size before acting and compare after.
     */
    private static List<String> events(String name) {
        List<String> values = new ArrayList<>();
        for (AppsFlyerLib.Event e : AppsFlyerLib.getInstance().getEvents()) {
            if (e.name.equals(name)) {
                values.add(e.values.toString());
            }
        }
        return values;
    }

    /**
     * A dialog that was created and then dismissed is still the latest one, so this returns null
     * unless it is also showing; assertNull(showing()) therefore means no dialog is open.
     */
    private static Dialog showing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /**
     * A RecyclerView has no child views until it is measured and laid out; 720 by 1000 gives the
     * rows room. getChildAt indexes laid-out children, which match adapter positions while the
     * list starts at the top.
     */
    private static void tapRow(RecyclerView list, int row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        list.getChildAt(row).findViewById(R.id.billing_item_bg_view).performClick();
        idle();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Privileges screen: server prices shown; a tap ends unpurchased; retry repeats the plan; cancel asks the reason once and reports it. */
    @Test
    public void privilegesTapRetryAndCancelReasonOnce() {
        Host.boot();
        // A free user (is_vip 0) is stored before the screen is built, so the screen reads that
        // state when it starts.
        UserInfoModel free = new UserInfoModel();
        free.setData(new Gson().fromJson("{\"id\":7,\"is_vip\":0}", UserInfo.class));
        new UserInfoStoreImpl(app).saveUserInfo(free);
        // With this flag set, cancelling a failed purchase asks for a reason; the second cancel
        // below shows the question is not asked again.
        PreferenceHelper.getInstance().putBoolean("PREFS_KEY_SHOW_CANCEL_DIALOG", true);
        // Prices are fetched directly from the repository and compared with the screen: index 0
        // backs the one-month row and index 1 the twelve-month row.
        List<Product> server = new BillingRepositoryImpl(app).queryProducts(-1).toBlocking().first().getProducts();
        PrivilegesActivity a = Robolectric.buildActivity(PrivilegesActivity.class).setup().get();
        TextView twelve = a.findViewById(R.id.billing_item_twelve_month_price_txt);
        // Prices arrive asynchronously, so the test waits until the twelve-month text is filled.
        Host.until(() -> twelve.getText().length() > 0);
        assertEquals(server.get(0).getFormattedPrice() + "/", ((TextView) a.findViewById(R.id.billing_item_one_month_price_txt)).getText().toString());
        assertEquals(server.get(1).getFormattedPrice() + "/", twelve.getText().toString());

        int taps = events("event_oneyear").size();
        // No testPurchase is set, so the flow ends without a purchase and a try-again dialog
        // opens.
        a.findViewById(R.id.billing_item_twelve_month_layout).performClick();
        idle();
        Dialog tryAgain = showing();
        tryAgain.findViewById(R.id.dialog_billing_try_again_btn).performClick();
        idle();
        // Two more events: one for the tap and one for the retry, which relaunches the same
        // twelve-month plan.
        assertEquals(taps + 2, events("event_oneyear").size());
        Dialog again = showing();
        assertNotSame(tryAgain, again);

        int reasons = events("event_cannelreason").size();
        // Cancel opens the reason dialog; choosing the price reason closes it and records exactly
        // one event.
        again.findViewById(R.id.dialog_billing_cancel_btn).performClick();
        Dialog reason = showing();
        reason.findViewById(R.id.billing_cancel_dialog_price_layout).performClick();
        assertFalse(reason.isShowing());
        List<String> reported = events("event_cannelreason");
        assertEquals(reasons + 1, reported.size());
        assertEquals("{highpayment=12}", reported.get(reported.size() - 1));

        // A second failed flow: this time cancel closes everything with no reason dialog and no
        // new reason event.
        a.findViewById(R.id.privileges_btn).performClick();
        idle();
        showing().findViewById(R.id.dialog_billing_cancel_btn).performClick();
        assertNull(showing());
        assertEquals(reasons + 1, events("event_cannelreason").size());
    }

    /** Billing screen: header by the user's state, server list, reload on tap, a row starts the purchase flow. */
    @Test
    public void billingScreenHeaderListReloadAndRow() {
        UserInfoStoreImpl users = bootWithUser();
        UserInfo user = users.getUserInfo();
        // 3 * 86400 seconds is three days; the header shows "3", and its first character has the
        // warm colour.
        user.setRemainingSeconds(3 * 86400);
        UserInfoModel model = new UserInfoModel();
        model.setData(user);
        users.saveUserInfo(model);

        // The "event_key" extra becomes the key of the payment event, giving {notification=click}
        // below.
        Intent intent = new Intent(app, BillingActivity.class).putExtra("event_key", "notification");
        BillingActivity a = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        TextView days = a.findViewById(R.id.billing_vip_time_days_txt);
        assertEquals("3", days.getText().toString());
        ForegroundColorSpan[] warm = ((Spanned) days.getText()).getSpans(0, 1, ForegroundColorSpan.class);
        assertEquals(app.getColor(R.color.billing_vip_time_remaining_warm_color), warm[0].getForegroundColor());
        assertEquals(View.GONE, a.findViewById(R.id.billing_vip_subscribed).getVisibility());

        RecyclerView list = a.findViewById(R.id.billing_recycler);
        // The product list loads asynchronously into three rows.
        Host.until(() -> list.getAdapter().getItemCount() == 3);

        // onLoadError is called directly to show the no-network view; tapping it reloads and hides
        // that view again.
        a.onLoadError();
        a.findViewById(R.id.common_no_network_layout).performClick();
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.billing_no_network_layout).getVisibility());

        int payments = events("event_payment").size();
        // Tapping a row records one payment event; without a testPurchase the flow fails and the
        // payment-failure toast appears.
        tapRow(list, 1);
        assertEquals("[{notification=click}]", events("event_payment").subList(payments, payments + 1).toString());
        assertEquals(app.getString(R.string.google_pay_failure), toast());

        // model wraps the same user object, so changing it and saving stores the new state. With
        // status 2 and 30 days, a freshly built screen shows the subscribed header and hides the
        // list.
        user.setRemainingSeconds(30 * 86400);
        user.setVipStatus(2);
        users.saveUserInfo(model);
        a = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.billing_vip_subscribed).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.billing_recycler).getVisibility());
    }

    /** A delivered purchase goes to the API stand-in, which refuses; the failure is shown and nothing grants VIP. */
    @Test
    public void deliveredPurchaseIsRefusedByTheServer() throws Exception {
        UserInfoStoreImpl users = bootWithUser();
        PrivilegesActivity a = Robolectric.buildActivity(PrivilegesActivity.class).setup().get();
        ShadowToast.reset();
        // The purchase's productId is the one-month product, and the one-month row is clicked
        // below. The server's refusal ends in the failure toast with no dialog, and the stored
        // user stays neither member nor premium.
        BillingClient.testPurchase = new Purchase("{\"productId\":\"com.braviza.vpn.android.pro.1month\",\"purchaseToken\":\"t1\"}", "sig");
        a.findViewById(R.id.billing_item_one_month_layout).performClick();
        Host.until(() -> app.getString(R.string.google_pay_failure).equals(toast()));
        assertNull(showing());
        assertFalse(users.isMember());
        assertFalse(users.isPremium());
    }

    /** Setup failure: a user's purchase on either screen reports that billing could not start. */
    @Test
    public void setupFailedIsShownOnBothScreens() {
        bootWithUser();
        // Set before either activity is built, so every manager these screens create fails setup.
        BillingClient.testSetupResponse = BillingClient.BillingResponse.BILLING_UNAVAILABLE;
        PrivilegesActivity p = Robolectric.buildActivity(PrivilegesActivity.class).setup().get();
        ShadowToast.reset();
        p.findViewById(R.id.billing_item_one_month_layout).performClick();
        idle();
        // A failed setup reports the initialize-failure toast instead of opening the try-again
        // dialog.
        assertEquals(app.getString(R.string.google_play_initialize_failure), toast());
        assertNull(showing());

        BillingActivity b = Robolectric.buildActivity(BillingActivity.class).setup().get();
        RecyclerView list = b.findViewById(R.id.billing_recycler);
        // The billing screen's rows must be loaded before row 0 can be tapped.
        Host.until(() -> list.getAdapter().getItemCount() == 3);
        ShadowToast.reset();
        tapRow(list, 0);
        assertEquals(app.getString(R.string.google_play_initialize_failure), toast());
    }

    /** A listener that records what the manager tells it. */
    private static class Seen implements BillingClientManager.Listener {
        final List<String> calls = new ArrayList<>();

        public void onPurchasesReceived(List<Purchase> purchases, boolean fromUpdate) {
            calls.add("received " + purchases.size() + " " + fromUpdate);
        }

        public void onPurchaseFailed(String reason, boolean showMessage, boolean finish) {
            calls.add("failed" + reason);
        }

        public void onConsumeFinished(String token, int responseCode) {
            calls.add("consumed " + token + " " + responseCode);
        }

        public void onSetupSuccess() {
            calls.add("setup");
        }

        public void onSetupFailed() {
            calls.add("setup failed");
        }
    }

    /** The manager's branches: setup answered on the looper, failed setup told only for a user's flow, results by code, consume once, destroy. */
    @Test
    public void billingClientManagerBranches() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Seen seen = new Seen();
        BillingClientManager m = new BillingClientManager(activity, seen);
        // The constructor does not call the listener directly; the setup answer comes only once
        // the looper runs.
        assertTrue(seen.calls.isEmpty());
        idle();
        assertEquals("[setup]", seen.calls.toString());
        // queryPurchases reports "received 0 false": nothing is owned and it is not an update.
        // launchPurchaseFlow with no testPurchase reports "failed user cancelled".
        m.queryPurchases();
        m.launchPurchaseFlow("com.braviza.vpn.android.pro.1month", "inapp");
        idle();
        // An OK update with one purchase reports "received 1 true"; code 6 with a null list falls
        // to "unknown resultCode".
        m.onPurchasesUpdated(BillingClient.BillingResponse.OK, java.util.Collections.singletonList(new Purchase("{\"productId\":\"x\"}", "s")));
        m.onPurchasesUpdated(6, null);
        // The same token is consumed twice but only one "consumed t 8" entry appears.
        m.consumePurchase("t");
        m.consumePurchase("t");
        idle();
        assertEquals("[setup, received 0 false, failed user cancelled, received 1 true, failedunknown resultCode, consumed t 8]", seen.calls.toString());

        // A second manager is built with setup failing. queryPurchases reports nothing, but a
        // user's purchase flow reports "setup failed", and the manager stays disconnected.
        BillingClient.testSetupResponse = BillingClient.BillingResponse.BILLING_UNAVAILABLE;
        Seen failing = new Seen();
        BillingClientManager f = new BillingClientManager(activity, failing);
        idle();
        f.queryPurchases();
        idle();
        assertTrue(failing.calls.isEmpty());
        f.launchPurchaseFlow("com.braviza.vpn.android.pro.1month", "inapp");
        idle();
        assertEquals("[setup failed]", failing.calls.toString());
        assertFalse(f.isConnected());

        // After destroy, a purchase flow adds no callback, so the count stays at the six entries
        // asserted above.
        m.destroy();
        m.launchPurchaseFlow("com.braviza.vpn.android.pro.1month", "inapp");
        idle();
        assertEquals(6, seen.calls.size());
    }
}
