/*
 * Shows the connect button in a closed or a connected look, cross-fades between the two, and spins
 * a loading ring. startRotation runs one 1000 ms turn at a time. At the end of each turn, the end
 * callback either posts the next turn 100 ms later or, once requestStop has set the flag, hides
 * the ring and notifies the LoadingListener. hideLoading instead cancels at once, drops any queued
 * turn and posts a bus event. These methods and the end callback share the flag, the animator and
 * the runnable.
 */
package com.braviza.vpn.android.pro.widget.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braviza.vpn.android.pro.R;
import com.braviza.vpn.android.pro.common.util.bus.BusFacade;

/**
 * 主页面连接按钮视图
 */

public class MainConnectView extends RelativeLayout {

    /**
     * Called once the ring is hidden after a requested stop has let the current turn finish.
     */
    public interface LoadingListener {
        void onLoadFinished();
    }

    ImageView btnImg;
    ImageView rotationImg;
    ImageView statusImg;
    private ObjectAnimator rotationAnimator;
    private boolean stopRequested;  // 设置后在当前这一圈转完时停止动画并隐藏Loading视图
    private LoadingListener loadingListener;

    /**
     * Restarts the current animator instead of building a new one, so the end listener attached in
     * startRotation keeps deciding what comes next.
     */
    private Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            rotationAnimator.start();
        }
    };

    public MainConnectView(Context context) {
        this(context, null);
    }

    public MainConnectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainConnectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view itself, so the three images below are looked up among its own
        // children.
        inflate(context, R.layout.main_connect_view, this);
        btnImg = findViewById(R.id.main_connect_btn_img);
        rotationImg = findViewById(R.id.main_connect_rotation_img);
        statusImg = findViewById(R.id.main_connect_status_img);
    }

    public void showCloseState() {
        btnImg.setBackgroundResource(R.drawable.main_connect_btn_close_bg);
        // A fully opaque status image marks the closed look; showConnectedState sets it to 0.
        statusImg.setAlpha(1.0f);
    }

    public void showConnectedState() {

        btnImg.setBackgroundResource(R.drawable.main_connect_btn_connected_bg);
        statusImg.setAlpha(0.0f);
    }

    /**
     * connected is the state being entered: true fades the status image out in 200 ms, false fades
     * it in over 500 ms, alongside a 500 ms background cross-fade.
     */
    public void transitionState(boolean connected) {
        int resId = connected ? R.drawable.transition_close_to_connect : R.drawable.transition_connect_to_close;
        btnImg.setBackgroundResource(resId);
        Drawable drawable = btnImg.getBackground();
        // Only a TransitionDrawable can cross-fade; any other background is simply shown as set.
        if (drawable != null && drawable instanceof TransitionDrawable) {
            ((TransitionDrawable) drawable).startTransition(500);
        }
        if (connected) {
            statusImg.animate().alpha(0.0f).setDuration(200).start();
        } else {
            statusImg.animate().alpha(1.0f).setDuration(500).start();
        }
    }

    public void startRotation() {
        // A new animator is built only when none exists or the last one is not running. Calls made
        // during a turn therefore do nothing. In the 100 ms gap between turns, isRunning is false.
        if (rotationAnimator == null || !rotationAnimator.isRunning()) {
            // Clears any earlier stop request so the new spin loops until it is asked to stop
            // again.
            stopRequested = false;
            rotationImg.setVisibility(View.VISIBLE);
            rotationAnimator = ObjectAnimator.ofFloat(rotationImg, "rotation", 0, 360);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.setDuration(1000);
            rotationAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Unset flag: the next turn is posted 100 ms later, so a full cycle takes
                    // about 1100 ms. Set flag: the ring is hidden and the listener is notified.
                    if (!stopRequested) {
                        postDelayed(rotateRunnable, 100);
                    } else {
                        rotationImg.setVisibility(View.INVISIBLE);
                        if (loadingListener != null) {
                            loadingListener.onLoadFinished();
                        }
                    }
                }
            });
            rotationAnimator.start();
        }
    }

    public void requestStop() {
        // Does not stop right away; the turn in progress finishes and the end callback does the
        // rest.
        stopRequested = true;
    }

    public void hideLoading() {
        if (rotationAnimator != null)
            rotationAnimator.cancel();
        // cancelling ends the animation, which would otherwise schedule the next turn
        removeCallbacks(rotateRunnable);
        // Posts the named event on the app's bus before the ring is hidden.
        BusFacade.getInstance().post("EVENT_NOTIFLCATION_NO_LOAD_VIEW");
        rotationImg.setVisibility(View.INVISIBLE);
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any queued turn so the runnable cannot restart the animator after detach.
        removeCallbacks(rotateRunnable);
    }
}
