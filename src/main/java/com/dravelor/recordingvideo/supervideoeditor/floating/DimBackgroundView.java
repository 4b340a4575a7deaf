/*
 * Shows a full-screen black overlay window that fades its alpha between 0 and 0.4 to dim whatever
 * lies behind it. The constructor builds the window parameters and one black child view at alpha
 * 0. The show and hide methods each cancel any running fade, switch the window between touchable
 * and pass-through flags, and then either animate or set the alpha. While the window is touchable,
 * each touch-down calls the registered BackgroundTouchListener. Callers add the view to the
 * WindowManager with getWindowLayoutParams; flag changes made before that are only printed as
 * errors.
 */
package com.dravelor.recordingvideo.supervideoeditor.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dravelor.recordingvideo.supervideoeditor.overlay.listener.BackgroundTouchListener;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;

public class DimBackgroundView extends FrameLayout {
    protected final WindowManager windowManager;
    private final WindowManager.LayoutParams windowParams;
    private final View backgroundView;
    private final TimeInterpolator interpolator;
    private ValueAnimator fadeAnimator;
    private BackgroundTouchListener backgroundListener;

    public DimBackgroundView(Context context) {
        super(context);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        this.windowParams = layoutParams;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.type = SystemUtils.getOverlayWindowType();
        // The window starts with FLAG_NOT_TOUCHABLE, so touches pass through to what lies below
        // until show makes it touchable.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Without TRANSLUCENT the black view's partial alpha would not show what is behind the
        // window.
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // OvershootInterpolator carries the value past its target before settling back, so the end
        // and cancel listeners below pin the alpha to the exact final value.
        this.interpolator = new OvershootInterpolator();

        this.backgroundView = new View(context);
        this.backgroundView.setBackgroundColor(Color.BLACK);
        this.backgroundView.setAlpha(0F);
        addView(this.backgroundView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Listeners are removed before cancel so the old animator's cancel callback cannot write its
     * own final alpha after a newer fade or direct set has taken over.
     */
    private void cancelFadeAnimator() {
        if (this.fadeAnimator != null) {
            this.fadeAnimator.removeAllListeners();
            this.fadeAnimator.removeAllUpdateListeners();
            this.fadeAnimator.cancel();
        }
    }

    /**
     * updateViewLayout throws while the view is not attached to the WindowManager. The exception
     * is only printed, but the new flags stay in windowParams and take effect once the view is
     * added with those params.
     */
    private void updateWindowFlags(boolean enableTouchEvent) {
        try {
            this.windowParams.flags = getWindowFlags(enableTouchEvent);
            this.windowManager.updateViewLayout(this, this.windowParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flags change before the fade so that touches pass through at once, even while the 150 ms
     * fade from 0.4 to 0 is still playing.
     */
    public void hide(boolean animate) {
        cancelFadeAnimator();
        updateWindowFlags(false);
        if (animate) {
            this.fadeAnimator = ValueAnimator.ofFloat(0.4f, 0F);
            this.fadeAnimator.setDuration(150);
            this.fadeAnimator.setInterpolator(this.interpolator);
            this.fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    backgroundView.setAlpha(alpha);
                }
            });
            this.fadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(@NonNull Animator animation) {
                    backgroundView.setAlpha(0F);
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    backgroundView.setAlpha(0F);
                }
            });
            this.fadeAnimator.start();
        } else {
            this.backgroundView.setAlpha(0F);
        }
    }

    /**
     * Makes the window touchable first, then fades alpha from 0 to 0.4 over 150 ms, or sets 0.4
     * directly when animate is false.
     */
    public void show(boolean animate) {
        cancelFadeAnimator();
        updateWindowFlags(true);
        if (animate) {
            this.fadeAnimator = ValueAnimator.ofFloat(0F, 0.4f);
            this.fadeAnimator.setDuration(150);
            this.fadeAnimator.setInterpolator(this.interpolator);
            this.fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    backgroundView.setAlpha(alpha);
                }
            });
            this.fadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(@NonNull Animator animation) {
                    backgroundView.setAlpha(0.4f);
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    backgroundView.setAlpha(0.4f);
                }
            });
            this.fadeAnimator.start();
        } else {
            this.backgroundView.setAlpha(0.4f);
        }
    }

    /**
     * Events arrive here only while show has cleared FLAG_NOT_TOUCHABLE. Checking ACTION_DOWN
     * alone gives one listener call per gesture, and the event is still dispatched to the children
     * as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && this.backgroundListener != null) {
            this.backgroundListener.onBackgroundTouched();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * For example, getWindowFlags(false) returns the three base flags plus FLAG_NOT_TOUCHABLE,
     * which is the same set the constructor uses.
     */
    public int getWindowFlags(boolean enableTouchEvent) {
        // FLAG_NOT_TOUCHABLE is added when touches should pass through.
        int flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return enableTouchEvent ? flags : flags | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }

    public WindowManager.LayoutParams getWindowLayoutParams() {
        return this.windowParams;
    }

    public void setBackgroundListener(BackgroundTouchListener listener) {
        this.backgroundListener = listener;
    }
}
