/*
 * Gson model of update details in two parallel sets, option and force. Each set carries a URL,
 * button text, content text and a number. Every option getter has a force counterpart for the
 * field with the same role, and each getter returns the parsed value unchanged.
 */
package com.braviza.vpn.android.pro.data.update.model;

import com.google.gson.annotations.SerializedName;

public class UpdateVersionInfo {

    @SerializedName("option_url")
    private String optionUrl;
    @SerializedName("force_url")
    private String forceUrl;
    @SerializedName("option_button_trans")
    private String optionButtonText;
    @SerializedName("force_button_trans")
    private String forceButtonText;
    @SerializedName("option_content_trans")
    private String optionContent;
    @SerializedName("force_content_trans")
    private String forceContent;

    /**
     * Numeric fields stay 0 and string fields stay null when the JSON omits their keys, because
     * Gson assigns only the keys that are present.
     */
    @SerializedName("option_num")
    private int optionNumber;
    @SerializedName("force_num")
    private int forceNumber;

    public int getOptionNumber() {
        return optionNumber;
    }

    public int getForceNumber() {
        return forceNumber;
    }

    public String getOptionUrl() {
        return optionUrl;
    }

    public String getForceUrl() {
        return forceUrl;
    }

    public String getOptionButtonText() {
        return optionButtonText;
    }

    public String getForceButtonText() {
        return forceButtonText;
    }

    public String getOptionContent() {
        return optionContent;
    }

    public String getForceContent() {
        return forceContent;
    }

    /**
     * Labels here differ from the field names.
     */
    @Override
    public String toString() {
        return "UpdataVersionInfo{mVersionOptionNumber=" + optionNumber + ", mVersionForceNumber=" + forceNumber
                + ", mOptionURL='" + optionUrl + '\'' + ", mForceURL='" + forceUrl + '\''
                + ", mOptionButton='" + optionButtonText + '\'' + ", mForceButton='" + forceButtonText + '\''
                + ", mOptinContent='" + optionContent + '\'' + ", mForceContent='" + forceContent + '\'' + '}';
    }

}
