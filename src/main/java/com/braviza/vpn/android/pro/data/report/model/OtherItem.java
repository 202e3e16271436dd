/*
 * A report entry that carries only the TYPE_OTHER type.
 */
package com.braviza.vpn.android.pro.data.report.model;

public class OtherItem extends ReportItem {
    public OtherItem() {
        setType(TYPE_OTHER);
    }
}
