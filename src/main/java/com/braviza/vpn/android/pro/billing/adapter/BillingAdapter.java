/*
 * Builds a multi-type list adapter over billing models whose only delegate is one
 * BillingItemRenderer, set up once with the click listener and trial flag; setItemCount forwards
 * the list size that the renderer uses to style the last rows.
 */
package com.braviza.vpn.android.pro.billing.adapter;

import android.content.Context;

import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.braviza.vpn.android.pro.data.billing.model.BaseModel;

import java.util.List;

public class BillingAdapter extends MultiItemTypeAdapter<BaseModel> {

    private BillingItemRenderer itemRenderer;

    public BillingAdapter(Context context, List<BaseModel> data, boolean needTrial, BillingItemRenderer.OnItemClickListener listener) {
        super(context, data);
        itemRenderer = new BillingItemRenderer();
        itemRenderer.setOnItemClickListener(listener).setTrialMode(needTrial);
        addItemViewDelegate(itemRenderer);
    }

    public void setItemCount(int itemCount) {
        itemRenderer.setItemCount(itemCount);
    }
}
