package com.braviza.vpn.android.pro.billing;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.braviza.vpn.android.pro.Host;
import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.common.util.PreferenceHelper;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStoreImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Draws the purchase screens and dialogs to target/shots (`mvn -q test -Dtest=BillingScreenShots`). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BillingScreenShots {

    @Test
    public void shots() {
        Host.boot();
        UserInfoStoreImpl users = new UserInfoStoreImpl(RuntimeEnvironment.getApplication());
        Host.until(() -> !users.isUserIdMissing());
        PreferenceHelper.getInstance().putBoolean("PREFS_KEY_SHOW_CANCEL_DIALOG", true);

        PrivilegesActivity privileges = Robolectric.buildActivity(PrivilegesActivity.class).setup().get();
        TextView price = privileges.findViewById(R.id.billing_item_twelve_month_price_txt);
        Host.until(() -> price.getText().length() > 0);
        Host.shot(privileges, "billing-privileges");
        privileges.findViewById(R.id.billing_item_twelve_month_layout).performClick();
        Host.pump();
        Dialog tryAgain = ShadowDialog.getLatestDialog();
        Host.shot(tryAgain.getWindow().getDecorView(), "billing-try-again");
        tryAgain.findViewById(R.id.dialog_billing_cancel_btn).performClick();
        Host.shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "billing-cancel-reason");

        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
        RecyclerView list = billing.findViewById(R.id.billing_recycler);
        Host.until(() -> list.getAdapter().getItemCount() > 0);
        Host.shot(billing, "billing-billing");
    }
}
