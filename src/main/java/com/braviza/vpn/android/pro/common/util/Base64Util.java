/*
 * Decodes Base64 text into a String, reading the decoded bytes with the platform default charset.
 */
package com.braviza.vpn.android.pro.common.util;

import android.util.Base64;

public class Base64Util {
    public static String decodeBase64(String encoded) {
        byte[] decodedBytes = Base64.decode(encoded, Base64.NO_WRAP);
        return new String(decodedBytes);
    }
}
