/*
 * Common base that gives lines and titles an integer index marking their kind.
 */
package com.braviza.vpn.android.pro.data.line;

public class LineBase {
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
