/*
 * Renders list items with app id 1 as launchable app tiles: it sets the row height and app name,
 * loads the icon off the main thread and launches the app's package on click. Both the icon lookup
 * and the click use the package name of the item bound at that moment, so a recycled row shows and
 * opens only its newest app.
 */
package com.braviza.vpn.android.pro.main.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.VPNApplication;
import com.braviza.vpn.android.pro.common.util.DimensionUtil;
import com.braviza.vpn.android.pro.common.util.PackageUtils;
import com.braviza.vpn.android.pro.data.quickstartsource.model.AppInfo;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AppItemBinder implements ItemViewDelegate<AppInfo> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.main_recycler_item;
    }

    @Override
    public boolean isForViewType(AppInfo item, int position) {
        return item.getAppId() == 1;
    }

    @Override
    public void convert(ViewHolder holder, final AppInfo info, int position) {
        int screenHeight = DimensionUtil.getScreenHeight(VPNApplication.getInstance());
        // Same height formula as AdItemBinder, but applied to the row's own convert view.
        int itemHeight = (int) ((screenHeight - ((screenHeight - DimensionUtil.dp2px(VPNApplication.getInstance(), DimensionUtil.getNavigationBarHeight(VPNApplication.getInstance())) - DimensionUtil.getStatusBarHeight(VPNApplication.getInstance())
                - DimensionUtil.dp2px(VPNApplication.getInstance(), 56.0F)) * 0.15 + DimensionUtil.dp2px(VPNApplication.getInstance(), 290.0F))) / 3.0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(holder.getConvertView().getLayoutParams());
        params.height = itemHeight;
        holder.getConvertView().setLayoutParams(params);
        holder.setText(R.id.app_name, info.getAppName());
        // Marks the row's current app, so an icon that arrives after the row was reused is dropped.
        holder.getView(R.id.icon).setTag(info.getPackageName());
        // Each bind starts a new icon lookup on the computation scheduler and delivers it on the
        // main thread. The subscription is not kept, so a rebind does not cancel an earlier
        // lookup; the tag check below decides which icon is applied.
        Observable.create(new Observable.OnSubscribe<Drawable>() {
            @Override
            public void call(Subscriber<? super Drawable> subscriber) {
                subscriber.onNext(PackageUtils.getAppIcon(info.getPackageName()));
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Drawable>() {
            @Override
            public void call(Drawable drawable) {
                if (info.getPackageName().equals(holder.getView(R.id.icon).getTag())) {
                    holder.setImageDrawable(R.id.icon, drawable);
                }
            }
        });
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the package of the item bound when this listener was set; each bind
                // replaces the listener.
                PackageUtils.launchApp(info.getPackageName());
            }
        });
    }
}
