package com.braviza.vpn.android.pro.line;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.braviza.vpn.android.pro.Host;
import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.data.line2.ServerLineStore;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStoreImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpLineShotTest {
    @Test
    public void shot() throws Exception {
        Host.boot();
        ServerLineStore store = new ServerLineStore(RuntimeEnvironment.getApplication());
        Host.until(() -> store.getSelectedLine() != null && !new UserInfoStoreImpl(RuntimeEnvironment.getApplication()).isUserInfoEmpty());
        com.braviza.vpn.android.pro.common.util.PreferenceHelper prefs = com.braviza.vpn.android.pro.common.util.PreferenceHelper.getInstance();
        com.google.gson.JsonObject user = new com.google.gson.JsonParser().parse(prefs.getString("PREFS_KEY_USER_INFO", "")).getAsJsonObject();
        user.addProperty("is_vip", 2);
        prefs.putString("PREFS_KEY_USER_INFO", user.toString());
        LineSwitchActivity a = Robolectric.buildActivity(LineSwitchActivity.class).setup().get();
        android.support.v7.widget.RecyclerView list = a.findViewById(R.id.line_switch_recycler);
        Host.until(() -> list != null && list.getChildCount() == 4);
        Host.pump();
        View v = a.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/line_shot.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
