/*
 * Renders one selectable line row with its name, flag, radio button, usage and latency figures
 * with colour bands, and a city label. convert reads a Line and resets every view state it
 * touches, so a recycled row keeps nothing from its previous item. Checking the radio button or
 * tapping the row reports through the optional LineListener. The upViewHidden flag decides whether
 * VIP lines get a cover that blocks checking and turns a tap into a click callback.
 */
package com.braviza.vpn.android.pro.line.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.VPNApplication;
import com.braviza.vpn.android.pro.common.util.MipmapResolver;
import com.braviza.vpn.android.pro.data.line.Line;
import com.braviza.vpn.android.pro.data.line.LineBase;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * <p>
 * 线路条目代理。
 */
public class LineItemDelegate implements ItemViewDelegate<LineBase> {

    /**
     * May be null; every callback below checks for null before calling it.
     */
    private LineListener listener;
    /**
     * Defaults to false, so VIP lines are covered unless a caller sets this. It is read inside
     * convert, so a change applies only to rows bound after it.
     */
    private boolean upViewHidden;

    @Override
    public int getItemViewLayoutId() {
        return R.layout.line_item_view;
    }

    @Override
    public boolean isForViewType(LineBase item, int position) {
        // Index 1 marks a line row; LineTitleDelegate claims index 0.
        return item.getIndex() == 1;
    }

    @Override
    public void convert(ViewHolder holder, LineBase lineBase, int position) {
        // Items that are not a Line are skipped, and the row is left as it was last bound.
        if (lineBase == null || !(lineBase instanceof Line)) {
            return;
        }

        final Line line = (Line) lineBase;
        holder.setText(R.id.line_item_country_name_txt, line.getName());

        ImageView flagImg = holder.getView(R.id.line_item_flag_img);
        String countryCode = line.getCountry();
        if (!TextUtils.isEmpty(countryCode)) {
            // A result of 0 is treated as no matching icon. For example, country "de" looks up
            // "ic_server_de" and falls back to the world icon if that lookup returns 0.
            int resId = MipmapResolver.getMipmapId("ic_server_" + countryCode);
            flagImg.setImageResource(resId == 0 ? R.mipmap.ic_server_world : resId);
        } else {
            flagImg.setImageResource(R.mipmap.ic_server_world);
        }

        AppCompatRadioButton lineCheckBox = holder.getView(R.id.line_item_radiobtn);
        // The old listener is removed first because the holder may be recycled. Without this,
        // setChecked would fire the previous row's listener, mark the wrong Line as checked and
        // call onLineChecked for it.
        lineCheckBox.setOnCheckedChangeListener(null);
        lineCheckBox.setChecked(line.isChecked());
        lineCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The Line's checked flag follows both checking and unchecking, but the listener
                // is told only when the button becomes checked.
                line.setChecked(isChecked);
                if (isChecked && listener != null) {
                    listener.onLineChecked(line);
                }
            }
        });
        holder.getView(R.id.line_item_root)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onLineClicked(line);
                        }
                    }
                });
        // The first matching state wins. An unchecked button gets a half-transparent white tint
        // and a checked one gets opaque white.
        int[] colors = new int[] {Color.parseColor("#80ffffff"), Color.WHITE};
        int[][] states = new int[][]{{-android.R.attr.state_checked}, {android.R.attr.state_checked}};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        lineCheckBox.setButtonTintList(colorStateList);
        // Re-enabled on every bind because a recycled holder may have been disabled by an earlier
        // VIP row.
        lineCheckBox.setEnabled(true);
        View upView = holder.getView(R.id.line_item_radiobtn_up_view);
        // When the cover is shown for a VIP line, the radio button cannot be checked, and a tap on
        // the cover goes to onLineClicked just as a tap on the row does.
        if (!upViewHidden && line.isVip()) {
            lineCheckBox.setEnabled(false);
            upView.setVisibility(View.VISIBLE);
            upView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLineClicked(line);
                    }
                }
            });
        } else {
            upView.setVisibility(View.GONE);
            upView.setOnClickListener(null);
        }
        holder.setText(R.id.line_item_usage, line.getUsage() + "%");
        holder.setText(R.id.line_item_latency, line.getLatency() + "ms");
        int usageColor;
        // The bands include their upper bounds: 30 or less is green, 31 to 60 is yellow, and
        // anything higher is red. For example, 45 shows as "45%" in yellow.
        if (line.getUsage() <= 30) {
            usageColor = ContextCompat.getColor(VPNApplication.getInstance(), R.color.line_item_green);
        } else if (line.getUsage() <= 60) {
            usageColor = ContextCompat.getColor(VPNApplication.getInstance(), R.color.line_item_yellow);
        } else {
            usageColor = ContextCompat.getColor(VPNApplication.getInstance(), R.color.line_item_red);
        }
        int latencyColor;
        // Latency uses the same inclusive bands at 200 and 400. For example, 250 shows as "250ms"
        // in yellow and 401 in red.
        if (line.getLatency() <= 200) {
            latencyColor = ContextCompat.getColor(VPNApplication.getInstance(), R.color.line_item_green);
        } else if (line.getLatency() <= 400) {
            latencyColor = ContextCompat.getColor(VPNApplication.getInstance(), R.color.line_item_yellow);
        } else {
            latencyColor = ContextCompat.getColor(VPNApplication.getInstance(), R.color.line_item_red);
        }
        holder.setTextColor(R.id.line_item_usage, usageColor);
        holder.setTextColor(R.id.line_item_latency, latencyColor);
        String city = line.getCity();
        // The city is shown only for VIP lines with a non-empty city. Otherwise it is hidden, so a
        // recycled row does not keep an old city.
        if (!TextUtils.isEmpty(city) && line.isVip()) {
            holder.getView(R.id.line_item_city_name_txt).setVisibility(View.VISIBLE);
            holder.setText(R.id.line_item_city_name_txt, city);
        } else {
            holder.getView(R.id.line_item_city_name_txt).setVisibility(View.GONE);
        }
    }

    /**
     * 设置线路监听器。
     *
     * @param listener 线路监听器
     */
    public LineItemDelegate setListener(LineListener listener) {
        // Returns this so calls can be chained, as LineAdapter does.
        this.listener = listener;
        return this;
    }

    /**
     * 设置是否隐藏单选按钮上的遮罩视图。
     *
     * @param hidden 是否隐藏
     */
    public LineItemDelegate setUpViewHidden(boolean hidden) {
        // Returns this for chaining. Rows already bound keep their old cover state until they are
        // converted again.
        this.upViewHidden = hidden;
        return this;
    }

    /**
     * 线路监听器。
     */
    public interface LineListener {

        /**
         * 点击线路。
         *
         * @param line 当前点击线路
         */
        void onLineClicked(Line line);

        /**
         * 选中线路。
         *
         * @param line 当前选中线路
         */
        void onLineChecked(Line line);
    }
}
