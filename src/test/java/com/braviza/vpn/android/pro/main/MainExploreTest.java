package com.braviza.vpn.android.pro.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.braviza.vpn.android.pro.Host;
import com.braviza.vpn.android.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainExploreTest {
    @Test
    public void explore() throws Exception {
        Host.boot();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) { Host.pump(); Thread.sleep(50); }
        shot(a.getWindow().getDecorView(), "explore-1");
        com.braviza.vpn.android.pro.data.line2.ServerLineStore st = new com.braviza.vpn.android.pro.data.line2.ServerLineStore(a);
        System.out.println("selected=" + st.getSelectedLine() + " empty=" + st.isLinesEmpty() + " user=" + new com.braviza.vpn.android.pro.data.userinfo.UserInfoStoreImpl(a).getUserInfo());
        System.out.println("VIP btn vis=" + a.mVIPBtn.getVisibility() + " txt=" + a.mVIPBtnTxt.getText() + " user=" + a.mUserTypeText.getText() + " recycler=" + a.mRecycler.getVisibility());
        a.findViewById(R.id.main_connect_btn_img).performClick();
        end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) { Host.pump(); Thread.sleep(50); }
        System.out.println("next activity " + org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
        shot(a.getWindow().getDecorView(), "explore-2");
    }

    static void shot(View v, String name) throws Exception {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        new java.io.File("/tmp/mvn-main/target/shots").mkdirs();
        try (FileOutputStream o = new FileOutputStream("/tmp/mvn-main/target/shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
}
