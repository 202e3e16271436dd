package com.braviza.vpn.android.pro.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.VPNApplication;
import com.braviza.vpn.android.pro.common.util.DimensionUtil;
import com.braviza.vpn.android.pro.data.quickstartsource.model.AppInfo;
import com.braviza.vpn.android.pro.quickstart.QuickStartActivity;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * Renders list items whose app id is 3 as a fixed entry that opens QuickStartActivity. It reuses
 * the main_recycler_item layout of the app tiles but ignores the item's own data.
 */
public class QuickStartItemBinder implements ItemViewDelegate<AppInfo> {

    private Activity activity;

    /**
     * The context is cast to Activity, so the adapter must be created with an Activity or a
     * ClassCastException is thrown; the activity is kept to read the title string and to start the
     * next screen.
     */
    public QuickStartItemBinder(Context context) {
        activity = (Activity) context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.main_recycler_item;
    }

    @Override
    public boolean isForViewType(AppInfo item, int position) {
        return item.getAppId() == 3;
    }

    @Override
    public void convert(ViewHolder holder, final AppInfo appInfo, int position) {
        int screenHeight = DimensionUtil.getScreenHeight(VPNApplication.getInstance());
        // Same height formula as the other two binders, applied to the row's convert view.
        int itemHeight = (int) ((screenHeight - ((screenHeight - DimensionUtil.dp2px(VPNApplication.getInstance(), DimensionUtil.getNavigationBarHeight(VPNApplication.getInstance())) - DimensionUtil.getStatusBarHeight(VPNApplication.getInstance())
                - DimensionUtil.dp2px(VPNApplication.getInstance(), 56.0F)) * 0.15 + DimensionUtil.dp2px(VPNApplication.getInstance(), 290.0F))) / 3.0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(holder.getConvertView().getLayoutParams());
        params.height = itemHeight;
        holder.getConvertView().setLayoutParams(params);
        // The title and icon are fixed resources; the bound AppInfo is never read.
        holder.setText(R.id.app_name, activity.getString(R.string.quick_start_title));
        holder.setImageResource(R.id.icon, R.mipmap.ic_add_app);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the quick-start screen from the held activity rather than from the
                // clicked view's context.
                QuickStartActivity.start(activity);
            }
        });
    }
}
