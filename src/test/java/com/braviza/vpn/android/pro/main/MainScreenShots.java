package com.braviza.vpn.android.pro.main;

import android.os.Looper;
import android.support.v4.view.GravityCompat;

import com.braviza.vpn.android.pro.Host;
import com.braviza.vpn.android.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Draws the main screen to target/shots (`mvn -q test -Dtest=MainScreenShots`): before connect,
 * connected with the quick-start grid, and with the drawer open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenShots {

    @Test
    public void shots() {
        Host.boot();
        Host.install("com.android.chrome", "Chrome");
        Host.install("org.example.maps", "Maps");
        Host.install("org.example.mail", "Mail");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.waitFor(() -> !MainActivityTest.text(a, R.id.main_select_line_item_name_txt).isEmpty());
        System.out.println("main screen: " + Host.shot(a, "main-1-idle"));
        MainActivityTest.makeMember();
        MainActivityTest.connect(a);
        // the button's cross-fade starts on its first drawn frame
        Host.shot(a, "main-2-connected");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        System.out.println("main screen: " + Host.shot(a, "main-2-connected"));
        a.mDrawerLayout.openDrawer(GravityCompat.START, false);
        System.out.println("main screen: " + Host.shot(a, "main-3-drawer"));
    }
}
