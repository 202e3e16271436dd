/*
 * Binds the activity's web view field to the view with the common web view id inside the given
 * source view, and clears that field again on unbind. The constructor must run before the activity
 * reads the field.
 */
package com.braviza.vpn.android.pro.common.page;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braviza.vpn.android.pro.R;

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity activity;

    public WebViewActivity_ViewBinding(WebViewActivity activity, View source) {
        this.activity = activity;
        activity.mWebView = Utils.findRequiredViewAsType(source, R.id.common_webview, "field 'mWebView'", WebView.class);
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.activity;
        // A second unbind throws, because the first call nulls the stored activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        target.mWebView = null;
    }
}
