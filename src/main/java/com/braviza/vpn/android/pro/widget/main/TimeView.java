/*
 * Text view that shows a duration given in milliseconds as hours, minutes and seconds, filled into
 * the timing_txt format string.
 */
package com.braviza.vpn.android.pro.widget.main;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.common.util.ArrayUtil;

public class TimeView extends AppCompatTextView {


    public TimeView(Context context) {
        super(context);
    }

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTime(long time) {
        // Integer division drops the sub-second part, e.g. 3723999 ms becomes 3723 s. The three
        // helper results are then each formatted and passed as the string's arguments in hour,
        // minute, second order.
        long second = time / 1000;
        String h = ArrayUtil.format(ArrayUtil.getHours(second));
        String m = ArrayUtil.format(ArrayUtil.getMinutes(second));
        String s = ArrayUtil.format(ArrayUtil.getSeconds(second));
        setText(getResources().getString(R.string.timing_txt, h, m, s));
    }
}
