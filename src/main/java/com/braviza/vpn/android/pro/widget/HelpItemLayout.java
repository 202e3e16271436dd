/*
 * Builds a vertical layout in code from two TextViews: a bold 16sp question and, 6 dp below it, a
 * 14sp answer in the subtitle colour. setContent fills both, and the XML attrs only reach
 * LinearLayout.
 */
package com.braviza.vpn.android.pro.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.common.util.DimensionUtil;

/**
 * One question of the help screen, inflated from its layout: the question in bold with its answer
 * below it.
 */
public class HelpItemLayout extends LinearLayout {

    private TextView questionText;
    private TextView answerText;

    public HelpItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        questionText = new TextView(context);
        // Sizes are in sp, so they follow the user's font scale. The dp padding below goes through
        // DimensionUtil: 6 dp at density 2.0 is 12.5, cast to 12 px.
        questionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        questionText.setTypeface(Typeface.DEFAULT_BOLD);
        questionText.setTextColor(0xFF212121);
        addView(questionText);
        answerText = new TextView(context);
        answerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        answerText.setTextColor(ContextCompat.getColor(context, R.color.common_subtitle_color));
        answerText.setPadding(0, DimensionUtil.dpToPx(context, 6), 0, 0);
        addView(answerText);
    }

    public void setContent(String question, String answer) {
        questionText.setText(question);
        answerText.setText(answer);
    }
}
