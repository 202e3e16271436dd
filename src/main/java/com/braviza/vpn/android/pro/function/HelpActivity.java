/*
 * Shows a fixed four-question FAQ. initView titles the toolbar and enables the up arrow. initData
 * fills each HelpItemLayout with a question and its answer from string resources, and inserts the
 * app name where a string takes a format argument.
 */
package com.braviza.vpn.android.pro.function;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.base.BaseActivity;
import com.braviza.vpn.android.pro.widget.HelpItemLayout;

public class HelpActivity extends BaseActivity {

    @BindView(R.id.common_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.help_q1)
    HelpItemLayout mHelpQ1;
    @BindView(R.id.help_q2)
    HelpItemLayout mHelpQ2;
    @BindView(R.id.help_q3)
    HelpItemLayout mHelpQ3;
    @BindView(R.id.help_q4)
    HelpItemLayout mHelpQ4;

    /**
     * Takes no extras, because everything shown comes from resources.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, HelpActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.help_layout;
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(getString(R.string.function_draw_help));
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void initData() {
        mHelpQ1.setContent(getString(R.string.faq_need_vpn),
                getString(R.string.faq_need_vpn_summary));
        // The app name is passed as the format argument to the second question, and to both the
        // third question and its answer.
        mHelpQ2.setContent(getString(R.string.faq_protect,getString(R.string.app_name)),
                getString(R.string.faq_protect_summary));
        mHelpQ3.setContent(getString(R.string.faq_safe,getString(R.string.app_name)),
                getString(R.string.faq_safe_summary,getString(R.string.app_name)));
        mHelpQ4.setContent(getString(R.string.faq_add_them),
                getString(R.string.faq_add_them_summary));
        setStatusBarColor();
    }
}
