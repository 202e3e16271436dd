/*
 * Title entry in the LineBase family, marked with index 0 where Line uses 1.
 */
package com.braviza.vpn.android.pro.data.line;

public class LineTitle extends LineBase {
    private String title;

    public LineTitle() {
        setIndex(0);
    }

    @Override
    public String toString() {
        return "LineTitle{" +
                "title='" + title + '\'' +
                '}';
    }
}
