/*
 * Holds one app's id, names, icon URL, label, version code and its selected and system flags, and
 * carries them between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor work as a pair. CREATOR hands each incoming Parcel to that constructor, which must
 * read the fields in exactly the order writeToParcel wrote them. The full constructor routes every
 * argument through the setters.
 */
package com.braviza.vpn.android.pro.data.quickstartsource.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable {
    private int appId;
    private String appName;
    private String packageName;
    private String iconUrl;
    private String label;
    private int versionCode;
    private boolean selected;
    private boolean system;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public AppInfo(int appId, boolean selected, String packageName, String appName, String iconUrl, String label, int versionCode, boolean system) {
        setAppId(appId);
        setSelected(selected);
        setPackageName(packageName);
        setAppName(appName);
        setIconUrl(iconUrl);
        setLabel(label);
        setVersionCode(versionCode);
        setSystem(system);
    }

    /**
     * Sets only appId. The other fields keep Java defaults: the strings stay null and both flags
     * stay false until set.
     */
    public AppInfo(int appId) {
        setAppId(appId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.appId);
        dest.writeString(this.appName);
        dest.writeString(this.packageName);
        dest.writeString(this.iconUrl);
        dest.writeString(this.label);
        dest.writeInt(this.versionCode);
        // Each boolean is written as one byte, 1 for true and 0 for false. system is written
        // before selected, and the reading constructor must keep that order.
        dest.writeByte(this.system ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    /**
     * A Parcel carries no field names, so the reads must follow writeToParcel's sequence exactly;
     * swapping any two would put values into the wrong fields. Any nonzero byte reads back as
     * true.
     */
    protected AppInfo(Parcel in) {
        this.appId = in.readInt();
        this.appName = in.readString();
        this.packageName = in.readString();
        this.iconUrl = in.readString();
        this.label = in.readString();
        this.versionCode = in.readInt();
        this.system = in.readByte() != 0;
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            return new AppInfo(source);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
