/*
 * Main-screen row that shows a server name, a flag chosen from a country code, an expiry date and
 * a server icon. The name, date and icon setters ignore empty or non-positive input and keep what
 * is already shown. The flag setter instead falls back to the world icon. Setting an expiry date
 * also switches the row to show the arrow and hides the flag and the upgrade button.
 */
package com.braviza.vpn.android.pro.widget.main;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.common.util.MipmapResolver;

/**
 * 主页面Item视图
 */

public class MainItemView extends RelativeLayout {

    private TextView nameText;
    private ImageView flagImg;
    private TextView expireDateText;
    private ImageView serverIconImg;
    private ImageView arrowImg;

    private TextView upgradeBtn;

    public MainItemView(Context context) {
        this(context, null);
    }

    public MainItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.main_select_line_item, this);
        nameText = findViewById(R.id.main_select_line_item_name_txt);
        flagImg = findViewById(R.id.main_select_line_item_flag_img);
        expireDateText = findViewById(R.id.main_item_expire_date_txt);
        serverIconImg = findViewById(R.id.main_select_line_item_server_icon_img);
        upgradeBtn = findViewById(R.id.main_select_line_item_upgrade_btn);
        arrowImg = findViewById(R.id.main_select_line_item_arrow_img);
        // The button label is the free-trial string upper-cased with the default locale.
        upgradeBtn.setText(context.getString(R.string.billing_item_free_trial).toUpperCase());
    }

    public void setName(String name) {
        // A null or empty name leaves the previous text in place.
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        }
    }

    public void setFlagImg(String countryCode) {
        int resId = R.mipmap.ic_server_world;
        if (!TextUtils.isEmpty(countryCode)) {
            // The resource name is built from the code, e.g. "us" gives ic_server_us. A result of
            // 0 keeps the world icon.
            int id = MipmapResolver.getMipmapId("ic_server_" + countryCode);
            resId = id != 0 ? id : resId;
            flagImg.setImageResource(resId);
        } else {
            flagImg.setImageResource(R.mipmap.ic_server_world);
        }
    }

    public void setExpireDate(String date) {
        // Visibility changes even when the date is empty, so the row's layout switches whether or
        // not the text is updated.
        arrowImg.setVisibility(View.VISIBLE);
        flagImg.setVisibility(View.GONE);
        upgradeBtn.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(date))
            expireDateText.setText(date);
    }

    public void setServerIcon(int resId) {
        // Zero or negative ids are ignored and the current icon stays.
        if (resId > 0)
            serverIconImg.setImageResource(resId);
    }
}
