/*
 * Presenter for a ConnectContract view. The constructor registers the presenter with the view, and
 * start() reads the installed versionName through the package manager and hands it to showVersion.
 * openStorePage passes straight to PackageUtils, and destroy() holds nothing to release.
 */
package com.braviza.vpn.android.pro.function;

import android.content.Context;
import android.content.pm.PackageManager;

import com.braviza.vpn.android.pro.VPNApplication;
import com.braviza.vpn.android.pro.common.util.PackageUtils;

/**
 * Backs the about screen: hands itself over on construction, shows the installed version on
 * start and opens the store page for the update row.
 */
public class ConnectPresenterImpl implements ConnectContract.ConnectPresenter {

    private ConnectContract.ConnectView view;

    public ConnectPresenterImpl(ConnectContract.ConnectView view) {
        this.view = view;
        // The view field is assigned before setPresenter, so the presenter is complete when the
        // view receives it.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        // The view is always called; if the package lookup throws, it receives this initial value.
        String version = "";
        try {
            VPNApplication app = VPNApplication.getInstance();
            version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        view.showVersion(version);
    }

    @Override
    public void destroy() {
    }

    @Override
    public void openStorePage(Context context) {
        PackageUtils.openStorePage(context);
    }
}
