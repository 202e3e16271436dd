/*
 * Plays a looping scale pulse on the icon while the view is attached to a window. On detach it
 * removes the pending action from the icon and cancels both animator sets. The pulse set is built
 * once, on first attach, and then reused on every later attach.
 */
package com.braviza.vpn.android.pro.widget.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braviza.vpn.android.pro.common.util.AnimationUtils;

public class GiftView extends LinearLayout {

    private ImageView icon;
    private AnimatorSet pulseSet;
    private AnimatorSet idleSet;
    private Runnable pendingAction;

    private void startPulse() {
        if (pulseSet == null) {
            // One pass goes 1 → 1.05 → 0.95 over 1000 ms, and REVERSE plays it back. The icon
            // swells slightly, dips below its normal size and returns, again and again.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(icon, "scaleX", 1F, 1.05F, 0.95F);
            objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            objectAnimator.setDuration(1000);
            objectAnimator.setInterpolator(new LinearInterpolator());
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(icon, "scaleY", 1F, 1.05F, 0.95F);
            objectAnimatorY.setRepeatCount(ValueAnimator.INFINITE);
            objectAnimatorY.setRepeatMode(ObjectAnimator.REVERSE);
            objectAnimatorY.setDuration(1000);
            objectAnimatorY.setInterpolator(new LinearInterpolator());
            // The X and Y animators share values, duration and interpolator, so playing them
            // together keeps the scaling uniform.
            pulseSet = new AnimatorSet();
            pulseSet.playTogether(objectAnimator, objectAnimatorY);
        }
        pulseSet.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPulse();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the callback here stops a posted action from running on the icon after the view
        // has left the window.
        icon.removeCallbacks(pendingAction);
        AnimationUtils.cancelAnimator(idleSet);
        // The pulse repeats forever, so it has to be cancelled here or it would keep running while
        // detached.
        AnimationUtils.cancelAnimator(pulseSet);
    }

    protected GiftView() {
        super(null);
    }
}
