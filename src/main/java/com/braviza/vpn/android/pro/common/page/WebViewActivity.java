/*
 * Shows one web page: getLayoutId supplies the layout that holds the bound WebView, and initData
 * loads the page named in the starting intent.
 */
package com.braviza.vpn.android.pro.common.page;

import android.webkit.WebView;

import butterknife.BindView;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.base.BaseActivity;

/**
 * Full-screen web page: loads the "url" extra into its WebView.
 */
public class WebViewActivity extends BaseActivity {

    @BindView(R.id.common_webview)
    WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.common_webview_activity;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("url");
        // Without a "url" extra, the WebView stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }
}
