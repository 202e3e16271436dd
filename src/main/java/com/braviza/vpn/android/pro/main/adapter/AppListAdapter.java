package com.braviza.vpn.android.pro.main.adapter;

import android.content.Context;

import com.braviza.vpn.android.pro.data.quickstartsource.model.AppInfo;

import java.util.List;

/**
 * An item's appId chooses its binder: 3 quick start, 2 ad, 1 app.
 */
public class AppListAdapter extends com.a.a.a.b_2<AppInfo> {

    public AppListAdapter(Context context, List<AppInfo> items) {
        super(context, items);
        super.a(new QuickStartItemBinder(context));
        super.a(new AdItemBinder());
        super.a(new AppItemBinder());
    }
}
