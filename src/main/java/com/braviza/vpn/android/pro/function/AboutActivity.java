/*
 * Shows the app version and two tappable rows. initView sets up the toolbar with an up arrow and
 * initData creates the presenter, while showVersion writes whatever string it receives into the
 * version text. A tap on the update row asks the presenter to open the store page. A tap on the
 * privacy row opens AgreementActivity with a title and a fixed policy address.
 */
package com.braviza.vpn.android.pro.function;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.base.BaseActivity;

/**
 * About screen. It implements ConnectContract.ConnectView and receives a ConnectPresenter through
 * setPresenter.
 */
public class AboutActivity extends BaseActivity implements ConnectContract.ConnectView {

    @BindView(R.id.common_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.versions_text)
    TextView mVersionsText;
    private ConnectContract.ConnectPresenter presenter;

    /**
     * Takes no extras, so what the screen shows depends only on its presenter and its resources.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, AboutActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(getString(R.string.function_draw_about));
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setStatusBarColor();
    }

    @Override
    protected void initData() {
        // The new object is not kept. presenter is assigned only in setPresenter, and
        // onViewClicked and onDestroy rely on that having happened.
        new ConnectPresenterImpl(this);
    }

    @OnClick({R.id.update_layout, R.id.privacy_policy_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.update_layout:
                // Uses presenter, so a click that arrives before setPresenter has run would throw
                // a NullPointerException.
                presenter.openStorePage(AboutActivity.this);
                break;
            case R.id.privacy_policy_layout:
                // The title and address travel as intent extras, and AgreementActivity reads them
                // back under the keys "titletext" and "url".
                AgreementActivity.start(this,getString(R.string.about_privacy_policy),
                        "http://apis.vpnapp.example/PrivacyPolicy-Android.html");
                break;
            default:
                break;
        }
    }

    @Override
    public void setPresenter(ConnectContract.ConnectPresenter presenter) {
        this.presenter = presenter;
        // start() is called as soon as the presenter is handed over.
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and, like onViewClicked, needs presenter to be set.
        presenter.destroy();
    }

    @Override
    public void showVersion(String version) {
        mVersionsText.setText(version);
    }
}
