/*
 * Builds text in which one substring is drawn larger and recolored.
 */
package com.braviza.vpn.android.pro.common.util;

import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class SpanUtils {
    public static CharSequence createHighlightedText(String text, String substringToBeHighlighted, float highlightTextSize, int highlightTextColor, int spanFlag) {
        // Empty text is returned unchanged without building spans.
        if (text.length() > 0) {
            // The size is truncated to whole pixels, e.g. 18.7 becomes 18, because
            // AbsoluteSizeSpan's int constructor takes pixels.
            int integerPartTextSize = (int) highlightTextSize;
            int startIndex = text.indexOf(substringToBeHighlighted);

            SpannableStringBuilder sb = new SpannableStringBuilder(text);

            // Only the first occurrence is styled, and absent substrings leave the text unstyled;
            // e.g. "10" in "Speed 10 MB" spans indices 6 to 8.
            if (startIndex != -1) {
                sb.setSpan(new AbsoluteSizeSpan(integerPartTextSize), startIndex, startIndex + substringToBeHighlighted.length(), spanFlag);
                sb.setSpan(new ForegroundColorSpan(highlightTextColor), startIndex, startIndex + substringToBeHighlighted.length(), spanFlag);
            }

            return sb;
        } else {
            return text;
        }
    }
}
