/*
 * Backs the main screen's app list with one adapter that picks a binder for each item by app id: 3
 * for the quick-start tile, 2 for the ad row and 1 for an installed app.
 */
package com.braviza.vpn.android.pro.main.adapter;

import android.content.Context;

import com.braviza.vpn.android.pro.data.quickstartsource.model.AppInfo;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class AppListAdapter extends MultiItemTypeAdapter<AppInfo> {

    public AppListAdapter(Context context, List<AppInfo> items) {
        super(context, items);
        super.addItemViewDelegate(new QuickStartItemBinder(context));
        super.addItemViewDelegate(new AdItemBinder());
        super.addItemViewDelegate(new AppItemBinder());
    }
}
