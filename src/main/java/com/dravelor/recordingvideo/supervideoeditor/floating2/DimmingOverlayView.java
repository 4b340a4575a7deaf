/*
 * A full-screen translucent overlay window holding a black view whose alpha fades between 0 and
 * 0.4 to dim whatever lies beneath it. show and hide each cancel any running fade, switch the
 * window flags, and then either animate the alpha or set it directly. The flags let the window
 * take touches only while it is dimmed, and a touch-down that arrives then calls the registered
 * Finishable. The params object used for the flag updates is the one getWindowLayoutParams hands
 * out.
 */
package com.dravelor.recordingvideo.supervideoeditor.floating2;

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

import com.dravelor.recordingvideo.supervideoeditor.callback.Finishable;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;

public class DimmingOverlayView extends FrameLayout {
    protected final WindowManager windowManager;
    /**
     * Starts with the same flags that flagsFor(false) returns, so the overlay lets touches through
     * until show is called.
     */
    private final WindowManager.LayoutParams layoutParams;
    private final TimeInterpolator interpolator;

    private final View dimView;
    private ValueAnimator fadeAnimator;

    private Finishable listener;

    public DimmingOverlayView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.type = SystemUtils.getOverlayWindowType();
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        interpolator = new OvershootInterpolator();
        dimView = new View(context);
        dimView.setBackgroundColor(Color.BLACK);
        dimView.setAlpha(0f);
        addView(dimView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Listeners are detached before cancel so that cancelling does not fire the old fade's cancel
     * callback, which would set the alpha to that fade's own final value.
     */
    private void cancelFade() {
        if (fadeAnimator != null) {
            fadeAnimator.removeAllListeners();
            fadeAnimator.removeAllUpdateListeners();
            fadeAnimator.cancel();
        }
    }

    /**
     * updateViewLayout throws if this view is not currently attached to the window manager. The
     * error is printed and ignored, and the new flags still stay in layoutParams.
     */
    private void updateWindowFlags(boolean dimEnabled) {
        try {
            layoutParams.flags = flagsFor(dimEnabled);
            windowManager.updateViewLayout(this, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The two sets differ only in FLAG_NOT_TOUCHABLE. While dimmed, the window receives touches,
     * which reach dispatchTouchEvent; otherwise touches pass to the windows below.
     */
    public int flagsFor(boolean dimEnabled) {
        if (dimEnabled) {
            return WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        return WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    /**
     * The flags switch before the fade, so touches are caught at once. The fade starts from 0, not
     * from the current alpha, and the overshoot interpolator can push it past 0.4 for a moment, so
     * the end and cancel callbacks pin it at exactly 0.4.
     */
    public void show(boolean animated) {
        cancelFade();
        updateWindowFlags(true);
        if (animated) {
            fadeAnimator = ValueAnimator.ofFloat(0f, 0.4f);
            fadeAnimator.setDuration(150);
            fadeAnimator.setInterpolator(interpolator);
            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    dimView.setAlpha((Float) animation.getAnimatedValue());
                }
            });
            fadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    dimView.setAlpha(0.4f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    dimView.setAlpha(0.4f);
                }
            });
            fadeAnimator.start();
        } else {
            dimView.setAlpha(0.4f);
        }
    }

    /**
     * The window becomes untouchable at once, then the alpha fades from 0.4 to 0 over 150 ms, or
     * jumps straight to 0.
     */
    public void hide(boolean animated) {
        cancelFade();
        updateWindowFlags(false);
        if (animated) {
            fadeAnimator = ValueAnimator.ofFloat(0.4f, 0.0f);
            fadeAnimator.setDuration(150);
            fadeAnimator.setInterpolator(interpolator);
            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    dimView.setAlpha((Float) animation.getAnimatedValue());
                }
            });
            fadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    dimView.setAlpha(0f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    dimView.setAlpha(0f);
                }
            });
            fadeAnimator.start();
        } else {
            dimView.setAlpha(0f);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Fires once per gesture, on its first down event, and the event is still passed on to the
        // children.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (listener != null) {
                listener.finish();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public WindowManager.LayoutParams getWindowLayoutParams() {
        return layoutParams;
    }

    public void setBackgroundListener(Finishable listener) {
        this.listener = listener;
    }
}
