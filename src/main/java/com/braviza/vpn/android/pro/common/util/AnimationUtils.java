/*
 * Small animation helpers: one stops an animator only while it is running, the other scales a view
 * on both axes together over a fixed half second.
 */
package com.braviza.vpn.android.pro.common.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class AnimationUtils {
    /**
     * Cancels the given animator if it is running.
     */
    public static void cancelAnimator(Animator animator) {
        // A null or finished animator is left alone, so callers can pass a field that was never
        // started.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    public static void animateScale(View view, float min, float max) {
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", min, max);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", min, max);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new LinearInterpolator());
        // Both axes share the set's 500 ms linear timing; e.g. min 0.8 and max 1.0 grow the view
        // evenly from 80% to full size. The set is not returned to the caller.
        animatorSet.playTogether(scaleYAnimator, scaleXAnimator);
        animatorSet.start();
    }
}
