/*
 * Runs the onboarding screen: three inflated pages are shown in a ViewPager through HomeAdAdapter,
 * and each page change moves the highlighted indicator dot. The free button goes through the
 * presenter: if the user id is missing it shows the no-network toast and asks for a server,
 * otherwise it starts the subscription purchase and logs which page was on screen. The presenter
 * reports back through onInitFailure, onPayFailure and onPurchaseResult. A purchase result and the
 * close button both open the main screen and finish the hosting activity. The presenter is
 * destroyed in onDestroy.
 */
package com.braviza.vpn.android.pro.splash;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.base.BaseActivity;
import com.braviza.vpn.android.pro.base.BaseFragment;
import com.braviza.vpn.android.pro.common.util.ToastUtils;
import com.braviza.vpn.android.pro.common.util.analytics.EventTracker;
import com.braviza.vpn.android.pro.main.MainActivity;
import com.braviza.vpn.android.pro.widget.comon.HomeAdAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Onboarding pager of three pages with three indicator dots and a subscription button. The
 * presenter is not passed in the constructor; it arrives later through setPresenter.
 */
public class GuideFragment extends BaseFragment implements ViewPager.OnPageChangeListener, GuideContract.GuideView {


    @BindView(R.id.guide_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.guide_dot_one)
    ImageView mDotOne;
    @BindView(R.id.guide_dot_two)
    ImageView mDotTwo;
    @BindView(R.id.guide_dot_three)
    ImageView mDotThree;
    /**
     * Index order here is the page position that onPageSelected maps onto the three dots.
     */
    private List<View> pages = new ArrayList<>();
    private HomeAdAdapter pagerAdapter;
    private GuideContract.GuidePresenter presenter;


    public static GuideFragment newInstance() {
        return new GuideFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_fragment;
    }

    @Override
    protected void initViews(View view) {
        // Adding order fixes positions 0, 1 and 2, which must match the dot checks in
        // onPageSelected.
        pages.add(View.inflate(getContext(), R.layout.guide_page_one, null));
        pages.add(View.inflate(getContext(), R.layout.guide_page_two, null));
        pages.add(View.inflate(getContext(), R.layout.guide_page_three, null));

        pagerAdapter = new HomeAdAdapter(pages);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);
    }

    @OnClick(R.id.guide_close_img)
    public void onClickClose() {
        // The main screen is started before finish, so the hosting activity is not left on the
        // back stack behind it.
        MainActivity.start(getContext());
        getActivity().finish();
    }

    @OnClick(R.id.guide_free_btn)
    public void onClickFreeBtn() {
        // Without a user id no purchase is launched; the server request runs instead, and the user
        // has to tap again once it succeeds.
        if (presenter.isUserIdMissing()) {
            ((BaseActivity) getActivity()).showNoNetworkToast();
            presenter.requestServer();
        } else {
            presenter.launchSubscription();
            // The label is 1-based: tapping while the second page is showing sends "2".
            EventTracker.track("event_subscriptionbuttonclick",
                    "welcomepage", (mViewPager.getCurrentItem() + 1) + "");
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only the dot whose index equals position gets the selected drawable; the other two are
        // reset to normal.
        mDotOne.setImageResource(position == 0 ? R.drawable.guide_dot_selected : R.drawable.guide_dot_normal);
        mDotTwo.setImageResource(position == 1 ? R.drawable.guide_dot_selected : R.drawable.guide_dot_normal);
        mDotThree.setImageResource(position == 2 ? R.drawable.guide_dot_selected : R.drawable.guide_dot_normal);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void setPresenter(GuideContract.GuidePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onInitFailure() {
        ToastUtils.showToast(R.string.google_play_initialize_failure);
    }

    @Override
    public void onPayFailure() {
        ToastUtils.showToast(R.string.google_pay_failure);
    }

    @Override
    public void onPurchaseResult(boolean returnSuccess) {
        // Success only adds a toast; a failed result still reaches onClickClose and leaves the
        // guide.
        if (returnSuccess) {
            ToastUtils.showToast(R.string.google_pay_success);
        }
        onClickClose();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is set only by setPresenter, which GuidePresenterImpl's constructor calls.
        this.presenter.destroy();
    }
}
