package com.braviza.vpn.android.pro.splash;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.base.BaseFragment;
import com.braviza.vpn.android.pro.data.userinfo.UserInfoStoreImpl;
import com.braviza.vpn.android.pro.main.MainActivity;

/**
 * 欢迎页面
 */
public class SplashFragment extends BaseFragment implements SplashContract.SplashView {

    @BindView(R.id.splash_root_layout)
    FrameLayout mRootView;


    private SplashContract.SplashPresenter presenter;

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.splash_fragment;
    }

    @Override
    protected void initViews(View view) {
        // Building the presenter calls setPresenter(this), so presenter is set before start below
        // starts the timer toward the main screen.
        UserInfoStoreImpl userManager = new UserInfoStoreImpl(getActivity());
        new SplashPresenterImpl(userManager,this);
        presenter.start();
    }

    @Override
    public void setPresenter(SplashContract.SplashPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void navigateToMain() {
        // MainActivity starts before this activity finishes, so Back does not return to the
        // splash.
        MainActivity.start(getActivity());
        getActivity().finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroy is the presenter's only teardown step for its timer subscription.
        presenter.destroy();
    }

}
