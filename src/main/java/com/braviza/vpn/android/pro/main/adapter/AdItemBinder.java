/*
 * Lays out list items whose app id is 2 with the main_ad_item layout. It binds no data and only
 * sizes the row, setting the height on the item_root_view inside the row rather than on the row
 * itself.
 */
package com.braviza.vpn.android.pro.main.adapter;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.VPNApplication;
import com.braviza.vpn.android.pro.common.util.DimensionUtil;
import com.braviza.vpn.android.pro.data.quickstartsource.model.AppInfo;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class AdItemBinder implements ItemViewDelegate<AppInfo> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.main_ad_item;
    }

    @Override
    public boolean isForViewType(AppInfo item, int position) {
        return item.getAppId() == 2;
    }

    @Override
    public void convert(ViewHolder holder, AppInfo appInfo, int position) {
        // item_root_view in main_ad_item must be a RelativeLayout, or this assignment throws.
        RelativeLayout itemView = holder.getView(R.id.item_root_view);
        int screenHeight = DimensionUtil.getScreenHeight(VPNApplication.getInstance());
        // The height is a third of what is left after subtracting, from the screen height, 290dp
        // plus 15% of the screen minus the navigation bar (passed through dp2px), the status bar
        // and 56dp. Example with converted values of 1920 screen, 100 nav, 50 status, 56 and 290:
        // (1920 - (1714 × 0.15 + 290)) / 3 = 457.6, cut to 457.
        int itemHeight = (int) ((screenHeight - ((screenHeight - DimensionUtil.dp2px(VPNApplication.getInstance(), DimensionUtil.getNavigationBarHeight(VPNApplication.getInstance())) - DimensionUtil.getStatusBarHeight(VPNApplication.getInstance())
                - DimensionUtil.dp2px(VPNApplication.getInstance(), 56.0F)) * 0.15 + DimensionUtil.dp2px(VPNApplication.getInstance(), 290.0F))) / 3.0);
        // New FrameLayout params copied from the current ones, with only the height changed.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemView.getLayoutParams());
        params.height = itemHeight;
        itemView.setLayoutParams(params);
    }
}
