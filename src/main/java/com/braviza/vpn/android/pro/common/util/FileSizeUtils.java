/*
 * Turns byte counts into display strings: one picks the largest binary unit up to PB and keeps one
 * decimal, the other rounds up to whole mebibytes with an M suffix.
 */
package com.braviza.vpn.android.pro.common.util;

import java.util.Locale;

public class FileSizeUtils {

    public static class FormattedSize {
        public String value;
        public SizeUnit unit;
    }

    public enum SizeUnit {
        B, KB, MB, GB, TB, PB,
    }

    public static FormattedSize formatSize(long size) {
        float fSize = size;
        int i = 0;

        // Divides by 1024 while the value allows it and a larger unit remains; e.g. 1536 becomes
        // 1.5 with unit KB.
        while (fSize >= 1024.0f && i < SizeUnit.values().length - 1) {
            fSize /= 1024.0f;
            i++;
        }

        FormattedSize formatted = new FormattedSize();
        formatted.unit = SizeUnit.values()[i];
        formatted.value = String.format(Locale.ENGLISH, "%.1f", fSize);

        return formatted;
    }

    /**
     * @param size the file size in bytes
     * @return the formatted size in Megabytes, e.g. 3M, 5M, 17M
     */
    public static String formatMegabytes(long size){
        float fSize = size;

        // Anything under 1024*1024 bytes, zero included, reports as 1M; 5,500,000 bytes gives
        // about 5.25, rounded up to 6M.
        if (fSize >= 1024 * 1024){
            fSize =  fSize / (1024 * 1024);
        } else {
            fSize = 1;
        }

        int result = (int)Math.ceil(fSize);

        return result + "M";
    }

}
