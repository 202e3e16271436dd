/*
 * A base report entry holding an integer type. The three subclasses set TYPE_QUESTION (0),
 * TYPE_INPUT (1) or TYPE_OTHER (2) in their constructors.
 */
package com.braviza.vpn.android.pro.data.report.model;

public class ReportItem {
    public static int TYPE_QUESTION = 0;
    public static int TYPE_INPUT = 1;
    public static int TYPE_OTHER = 2;

    /**
     * The type reads 0, the same as TYPE_QUESTION, if setType is never called.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
