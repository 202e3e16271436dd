/*
 * Gson wrapper for a response whose data array holds the lines; getLines returns null when the
 * response has no data.
 */
package com.braviza.vpn.android.pro.data.line;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LineModel {
    @SerializedName("data")
    private List<Line> lines = null;
    public List<Line> getLines() {
        return lines;
    }

    @Override
    public String toString() {
        return "LineModel{" +
                "data=" + lines +
                '}';
    }
}
