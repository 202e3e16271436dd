/*
 * Runs the real launch path at a 360x640dp xhdpi configuration with native graphics. It calls
 * boot(), waits until the background refresh has stored a selected line, then launches
 * SplashActivity twice. open() follows each hand-off and prints the path of every PNG it saves.
 */
package com.braviza.vpn.android.pro;

import android.app.Activity;
import android.content.Intent;

import com.braviza.vpn.android.pro.data.line2.ServerLineStore;
import com.braviza.vpn.android.pro.main.MainActivity;
import com.braviza.vpn.android.pro.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way the launcher does (`mvn -q test -Dtest=StartApp`): the application, then
 * the launcher activity, followed to the main screen; a new user first sees the guide, so the app
 * is then opened again to go through the splash. Each screen reached is saved as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() {
        Host.boot();
        // The refresh round of PangolinService.onCreate fetches the user and the lines from the stand-in.
        Host.until(() -> new ServerLineStore(RuntimeEnvironment.getApplication()).getSelectedLine() != null);
        System.out.println("API stand-in: " + Host.apiUrl());
        open(Robolectric.buildActivity(SplashActivity.class).setup().get(), "1-launch");
        // The second launch runs with the state the first launch left behind, so it can take a
        // path the first did not.
        open(Robolectric.buildActivity(SplashActivity.class).setup().get(), "2-launch-again");
    }

    /** Saves the screen, then follows whatever it starts, until a screen that starts nothing by itself. */
    private void open(Activity activity, String name) {
        // The file name joins the step name and the activity class. For example,
        // 1-launch-SplashActivity is followed by 1-launch-main-MainActivity for the screen it
        // leads to.
        System.out.println("screen " + activity.getClass().getSimpleName() + ": " + Host.shot(activity, name + "-" + activity.getClass().getSimpleName()));
        // MainActivity ends the chain, so the recursion is at most two screens deep per launch.
        if (activity instanceof MainActivity) {
            return;
        }
        long end = System.currentTimeMillis() + 3000;
        // peek leaves the intent queued, so the get below still finds it. The wait is at most 3 s
        // of wall-clock time.
        while (System.currentTimeMillis() < end && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
            Host.pump();
            sleep();
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            // The guide waits for the user: close it, as a new user would.
            activity.findViewById(R.id.guide_close_img).performClick();
            Host.pump();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Whatever the intent targets, the next screen is built as MainActivity with that intent.
        open(Robolectric.buildActivity(MainActivity.class, next).setup().get(), name + "-main");
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
