package com.braviza.vpn.android.pro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.braviza.vpn.android.pro.common.util.DialogUtils;
import com.braviza.vpn.android.pro.data.connection.ConnectionStore;
import com.braviza.vpn.android.pro.data.guide.GuideStore;
import com.braviza.vpn.android.pro.data.quickstartsource.model.AppInfo;
import com.braviza.vpn.android.pro.feedback.CustomerServiceActivity;
import com.braviza.vpn.android.pro.feedback.ReportActivity;
import com.braviza.vpn.android.pro.function.AboutActivity;
import com.braviza.vpn.android.pro.function.AgreementActivity;
import com.braviza.vpn.android.pro.function.HelpActivity;
import com.braviza.vpn.android.pro.function.SettingActivity;
import com.braviza.vpn.android.pro.quickstart.QuickStartActivity;
import com.braviza.vpn.android.pro.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Draws the secondary screens to target/shots (`mvn -q test -Dtest=SecondaryScreenShots`). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SecondaryScreenShots {

    private final Application app = RuntimeEnvironment.getApplication();

    private void shot(Class<? extends Activity> type, String name) {
        Host.shot(Robolectric.buildActivity(type, new Intent(app, type)).setup().get(), "screens-" + name);
    }

    @Test
    public void shots() {
        Host.boot();
        for (String name : new String[]{"Alpha", "Bravo"}) {
            Host.install("com.example." + name.toLowerCase(), name);
        }
        shot(SplashActivity.class, "guide");
        new GuideStore(app).markShown();
        shot(SplashActivity.class, "splash");
        shot(SettingActivity.class, "settings");
        shot(AboutActivity.class, "about");
        shot(HelpActivity.class, "help");
        shot(CustomerServiceActivity.class, "customer-service");
        Activity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        Host.shot(report, "screens-report");
        new ConnectionStore(app).setStartAppList(java.util.Collections.singletonList(
                new AppInfo(1, true, "com.example.bravo", "Bravo", null, null, 1, false)));
        QuickStartActivity quick = Robolectric.buildActivity(QuickStartActivity.class).setup().get();
        Host.until(() -> quick.findViewById(R.id.action_cardview).getVisibility() == View.VISIBLE);
        Host.shot(quick, "screens-quick-start");
        Intent policy = new Intent(app, AgreementActivity.class).putExtra("titletext", "Privacy policy").putExtra("url", "about:blank");
        Host.shot(Robolectric.buildActivity(AgreementActivity.class, policy).setup().get(), "screens-agreement");

        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        DialogUtils.showUpgradeDialog(settings, "shot");
        Host.shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "screens-dialog-upgrade");
        DialogUtils.showUpdateDialog(settings, "A new version is ready", "Update now", "https://example.com");
        Host.shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "screens-dialog-update");
        com.braviza.vpn.android.pro.common.util.CustomToast.create().showWithStringRes(R.mipmap.ic_toast_check, R.string.feedback_toast);
        View toast = ShadowToast.getLatestToast().getView();
        toast.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        toast.layout(0, 0, toast.getMeasuredWidth(), toast.getMeasuredHeight());
        Host.shot(toast, "screens-toast");
    }
}
