/*
 * Checks that the application class is VPNApplication and that SplashActivity, once the guide is
 * marked shown, starts MainActivity and finishes itself. Host.boot() runs first, so services and
 * the API address are in place.
 */
package com.braviza.vpn.android.pro;

import android.app.Application;

import com.braviza.vpn.android.pro.data.guide.GuideStore;
import com.braviza.vpn.android.pro.main.MainActivity;
import com.braviza.vpn.android.pro.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensAndHandsOverToMain() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof VPNApplication);
        Host.boot();
        // Marks the guide as shown beforehand, so this launch is not held on the guide screen that
        // StartApp has to close with a click.
        new GuideStore(app).markShown();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
