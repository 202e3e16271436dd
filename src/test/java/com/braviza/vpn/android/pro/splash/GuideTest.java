package com.braviza.vpn.android.pro.splash;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.common.util.PreferenceHelper;
import com.braviza.vpn.android.pro.data.user.model.UserInfo;
import com.braviza.vpn.android.pro.data.user.model.UserInfoModel;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStoreImpl;
import com.braviza.vpn.android.pro.main.MainActivity;
import com.braviza.vpn.android.pro.service.PangolinService;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The preferences object outlives a test: start as a new install (no guide seen, no user), leave no user behind. */
    @Before
    @After
    public void newInstall() {
        PreferenceHelper.getInstance().putBoolean("PREFS_KEY_GUIDE_SHOWED", false);
        PreferenceHelper.getInstance().putString("PREFS_KEY_USER_INFO", "");
    }

    private static Fragment shown(SplashActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.common_content_layout);
    }

    private static int dot(SplashActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Lets ButterKnife's click debounce (a static flag) re-arm before the looper is dropped. */
    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new user gets the guide instead of the splash, pages through it, closes it to the main screen; only once. */
    @Test
    public void newUserSeesTheGuideOnceAndClosesToMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(shown(splash) instanceof GuideFragment);
        ViewPager pager = splash.findViewById(R.id.guide_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        assertEquals(R.drawable.guide_dot_normal, dot(splash, R.id.guide_dot_one));
        assertEquals(R.drawable.guide_dot_selected, dot(splash, R.id.guide_dot_three));

        splash.findViewById(R.id.guide_close_img).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        assertTrue(shown(Robolectric.buildActivity(SplashActivity.class).setup().get()) instanceof SplashFragment);
    }

    /** "Free": without a user id the server is asked again; with one the purchase flow runs (and is refused). */
    @Test
    public void freeButtonAsksForAnIdOrStartsThePurchase() {
        while (shadowOf(app).getNextStartedService() != null) {
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        splash.findViewById(R.id.guide_free_btn).performClick();
        assertEquals(app.getString(R.string.no_network_toast), ShadowToast.getTextOfLatestToast());
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(PangolinService.class.getName(), request.getComponent().getClassName());
        assertEquals("com.braviza.vpn.android.proACTION_REQUEST_SERVER", request.getAction());

        UserInfoModel free = new UserInfoModel();
        free.setData(new Gson().fromJson("{\"id\":7,\"is_vip\":0}", UserInfo.class));
        new UserInfoStoreImpl(app).saveUserInfo(free);
        idle();
        splash.findViewById(R.id.guide_free_btn).performClick();
        idle();
        assertEquals(app.getString(R.string.google_pay_failure), ShadowToast.getTextOfLatestToast());
    }
}
