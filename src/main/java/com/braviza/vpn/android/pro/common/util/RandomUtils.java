/*
 * Random integers drawn from a fresh Random on each call.
 */
package com.braviza.vpn.android.pro.common.util;

import java.util.Random;

public class RandomUtils {
    public static int randomBelow(int value) {
        Random rnd = new Random();
        // The result lies in 0 to value-1; value must be positive or nextInt throws.
        return rnd.nextInt(value);
    }

    public static int randomInRange(int startRange, int endRange) {
        Random rnd = new Random();
        // Both bounds are inclusive: 3 and 5 give nextInt(3) in 0..2, plus 3, so 3..5.
        return rnd.nextInt(endRange - startRange + 1) + startRange;
    }
}
