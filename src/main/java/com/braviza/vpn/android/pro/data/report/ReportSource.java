/*
 * Supplies the ordered list of report items.
 */
package com.braviza.vpn.android.pro.data.report;

import com.braviza.vpn.android.pro.data.report.model.ReportItem;

import java.util.List;

public interface ReportSource {

    List<ReportItem> getItems();
}
