/*
 * Models one server line parsed by Gson, plus state kept only on the client: a checked flag and
 * simulated usage and latency. refresh draws both at random from bands chosen by quality, using
 * parallel min/max tables in which entry i serves quality i+1. Quality 1 gets the lowest band and
 * 4 the highest. Lines order by sortOrder through compareTo.
 */
package com.braviza.vpn.android.pro.data.line;

import com.google.gson.annotations.SerializedName;
import com.braviza.vpn.android.pro.common.util.RandomUtils;
import com.braviza.vpn.android.pro.data.line2.ServerLineStore;

public class Line extends LineBase implements Comparable {

    // 使用率的最小值
    private static final int[] usageMins = {0, 20, 45, 65};
    // 使用率的最大值
    private static final int[] usageMaxs = {20, 45, 65, 90};

    // 延迟的最小值
    private static final int[] latencyMins = {0, 200, 450, 650};
    // 延迟的最大值
    private static final int[] latencyMaxs = {200, 450, 650, 900};

    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("server")
    private String server;
    @SerializedName("country")
    private String country;
    @SerializedName("order_num")
    private Integer sortOrder;
    @SerializedName("is_vip")
    private int vip;
    @SerializedName("quality")
    private int quality; // 线路质量
    @SerializedName("city")
    private String city;

    private boolean checked;
    private boolean recommended;
    /**
     * Usage and latency are not in the JSON; they stay 0 until refresh runs with a positive
     * quality.
     */
    private int usage;
    private int latency;

    @Override
    public int compareTo(Object obj) {
        // Casts the argument, so comparing with anything other than a Line throws
        // ClassCastException.
        return compareBySortOrder((Line) obj);
    }

    public Line() {
        // Index 1 marks this as a line, distinct from the 0 that LineTitle sets.
        setIndex(1);
    }


    // 随机生成线路的使用率
    private void updateUsage() {
        // Quality 0 or below leaves usage unchanged, and quality must not exceed 4, the table
        // length; for quality 2 the value is drawn between 20 and 45.
        if (quality > 0) {
            usage = RandomUtils.randomInRange(usageMins[quality - 1], usageMaxs[quality - 1]);
        }
    }

    private void updateLatency() {
        // Uses the same quality bands as usage; quality 3, for example, draws latency between 450
        // and 650.
        if (quality > 0) {
            latency = RandomUtils.randomInRange(latencyMins[quality - 1], latencyMaxs[quality - 1]);
        }
    }

    // 刷新数据
    public void refresh() {
        updateUsage();
        updateLatency();
    }

    public int getUsage() {
        return this.usage;
    }

    public int getLatency() {
        return this.latency;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getServer() {
        return server;
    }

    public String getCountry() {
        return country;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isVip() {
        // True only when the JSON is_vip value equals ServerLineStore.GROUP_SPECIAL; any other
        // number counts as not VIP.
        return vip == ServerLineStore.GROUP_SPECIAL;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public String getCity() {
        return city;
    }

    @Override
    public String toString() {
        return "Line{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", server='" + server + '\'' +
                ", country='" + country + '\'' +
                ", sort=" + sortOrder +
                ", isVip=" + vip +
                ", quality=" + quality +
                ", city='" + city + '\'' +
                ", checked=" + checked +
                ", isRecommend=" + recommended +
                ", usage=" + usage +
                ", latency=" + latency +
                '}';
    }

    // 排序
    public int compareBySortOrder(Line other) {
        // Negative when this line sorts first: sort orders 3 and 5 give -2. Both sortOrder values
        // must be non-null, because unboxing a null Integer throws.
        return getSortOrder() - other.getSortOrder();
    }
}
