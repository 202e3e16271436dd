/*
 * Shows the first screen full screen and chooses between the onboarding guide and the splash
 * screen in common_content_layout. Both choices reuse a fragment the fragment manager has
 * restored, or else add a new one. A presenter is then built for it, and the presenter registers
 * itself with the fragment. Once the guide is shown, GuideState is marked so that later launches
 * get the splash screen.
 */
package com.braviza.vpn.android.pro.splash;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.base.BaseActivity;
import com.braviza.vpn.android.pro.common.util.DeviceUtils;
import com.braviza.vpn.android.pro.common.util.FragmentHelper;
import com.braviza.vpn.android.pro.data.billing.BillingRepositoryImpl;
import com.braviza.vpn.android.pro.data.guide.GuideState;
import com.braviza.vpn.android.pro.data.guide.GuideStore;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStore;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStoreImpl;

public class SplashActivity extends BaseActivity {

    private SplashFragment splashFragment;
    private GuideFragment guideFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Immersive mode is applied only on devices that report a navigation bar.
        if (DeviceUtils.hasNavigationBar(this)) {
            setImmersiveMode();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_no_toolbar_activity;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // Example: on a first launch with no user id, isShown is false and isUserIdMissing is
        // true, so the guide is shown. After a recreation, markShown has already run, but the
        // restored GuideFragment matches the second clause, so the guide stays.
        GuideState guideState = new GuideStore(this);
        UserInfoStore   userManager = new UserInfoStoreImpl(this);
        // After a recreation the fragment manager has restored the earlier fragment, so it is
        // found here and reused instead of being added twice.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.common_content_layout);
        // 引导页未展示过且需要引导,或当前已是引导页时显示引导页,否则显示启动页
        if ((!guideState.isShown()
                && (userManager.isVerified() || userManager.isUserIdMissing()))
                || ((currentFragment != null) && currentFragment instanceof GuideFragment)
                ) {
            // currentFragment is either null or a GuideFragment here. Null means first creation, so
            // a new one is added.
            guideFragment = (GuideFragment) currentFragment;
            if (guideFragment == null) {
                guideFragment = GuideFragment.newInstance();
                FragmentHelper.addFragment(getSupportFragmentManager(), guideFragment, R.id.common_content_layout);
            }
            BillingRepositoryImpl billingRepository = new BillingRepositoryImpl(this);
            // The presenter is not kept in a field. Its constructor registers it with the fragment
            // through setPresenter, and the fragment holds the reference.
            new GuidePresenterImpl(guideState, userManager, billingRepository, guideFragment, this);
            // This runs after the guide is set up, so only this launch and restored instances show
            // the guide.
            guideState.markShown();
        } else {
            // In this branch currentFragment is either null or not a GuideFragment; a restored one
            // is reused as the splash fragment.
            splashFragment= (SplashFragment) currentFragment;
            if (splashFragment == null) {
                splashFragment = SplashFragment.newInstance();
                FragmentHelper.addFragment(getSupportFragmentManager(), splashFragment, R.id.common_content_layout);
            }
            new SplashPresenterImpl(userManager, splashFragment);
        }
    }
}
