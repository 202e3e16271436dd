/*
 * FrameLayout that keeps every touch event away from its children.
 */
package com.braviza.vpn.android.pro.widget.comon;

import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Describe: 拦截任何点击事件的FrameLayout
 */

public class CommonInterceptLayout extends FrameLayout {
    /**
     * Returning false without calling super means no child ever receives the event, and the parent
     * is told it was not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    protected CommonInterceptLayout() {
        super(null);
    }
}
