package com.braviza.vpn.android.pro.billing.adapter;

import android.content.Context;

import com.a.a.a.b_2;
import com.braviza.vpn.android.pro.data.billing.model.BaseModel;

import java.util.List;

/**
 * Uses one renderer for every row; needTrial sets its trial mode.
 */
public class BillingAdapter extends b_2<BaseModel> {

    private BillingItemRenderer itemRenderer;

    public BillingAdapter(Context context, List<BaseModel> data, boolean needTrial, BillingItemRenderer.OnItemClickListener listener) {
        super(context, data);
        itemRenderer = new BillingItemRenderer();
        itemRenderer.setOnItemClickListener(listener).setTrialMode(needTrial);
        a(itemRenderer);
    }

    /**
     * Needed for the highlight on the last two rows, which counts positions from this value.
     */
    public void setItemCount(int itemCount) {
        itemRenderer.setItemCount(itemCount);
    }
}
