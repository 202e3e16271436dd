/*
 * Displays a web page with a caller-chosen title. start packs the title and an address into the
 * intent, initView puts the title on the toolbar, and initData loads the address into the WebView
 * and hides the progress bar once loading finishes. If the screen was opened without an intent or
 * without extras, it closes itself.
 */
package com.braviza.vpn.android.pro.function;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.base.BaseActivity;

public class AgreementActivity extends BaseActivity {

    @BindView(R.id.common_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.webview)
    WebView mWebView;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    public static void start(Context context, String titleText, String url) {
        Intent starter = new Intent(context, AgreementActivity.class);
        // These keys must match the ones read back in initView and initData.
        starter.putExtra("titletext",titleText);
        starter.putExtra("url",url);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.agreement_and_policy;
    }

    @Override
    protected void initView() {
        String titleText = getIntent().getStringExtra("titletext");
        mToolbar.setTitle(titleText);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // With no intent or no extras there is no address to load, so the activity finishes
        // instead.
        if(intent == null){
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        if(bundle == null){
            finish();
            return;
        }
        String url = bundle.getString("url");
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is hidden when the first page finishes, and nothing here shows it again
                // for later pages.
                mProgressBar.setVisibility(View.GONE);
            }
        });
        setStatusBarColor();

    }
}
