/*
 * String helpers that order two strings by layout direction and cut text at its first digit.
 */
package com.braviza.vpn.android.pro.common.util;

import android.text.TextUtils;

public class StringUtils {

    public static String concatByDirection(String firstStr, String secondStr) {
        // When the device reports right-to-left, the second string is placed first.
        if (DeviceUtils.isRtl()) {
            return secondStr + firstStr;
        } else {
            return firstStr + secondStr;
        }
    }

    public static String getPrefixBeforeDigits(String text) {
        if (!TextUtils.isEmpty(text)) {
            int index = -1;
            for (int i = 0; i < text.length(); i++) {
                if (Character.isDigit(text.charAt(i))) {
                    index = i;
                    break;
                }
            }
            // Returns the text before the first digit: "abc123" gives "abc", while "123" (digit at
            // 0) and text without digits both give an empty string.
            if (index > 0) {
                return text.substring(0, index);
            } else {
                return "";
            }
        } else {
            return "";
        }
    }
}
