/*
 * Shows nothing. It exists as a window so that its layout passes and system UI changes can be
 * turned into onLayoutChanged calls. Both listeners are hooked on attach and removed on detach, so
 * events arrive only while the window is added. Both callbacks refill one shared Rect with the
 * visible display frame.
 */
package com.dravelor.recordingvideo.supervideoeditor.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.dravelor.recordingvideo.supervideoeditor.overlay.listener.ScreenLayoutListener;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;

/**
 * An invisible, untouchable window one pixel wide and as tall as the screen. Its layout follows
 * the screen, so it reports rotations, the status bar showing or hiding and full-screen apps to the
 * listener, with the visible frame and the last system UI flags (-1 before any).
 */
public class ControlView extends View implements ViewTreeObserver.OnGlobalLayoutListener, View.OnSystemUiVisibilityChangeListener {
    private final ScreenLayoutListener listener;
    private final WindowManager.LayoutParams windowParams;
    private final Rect windowRect;
    /**
     * Layout passes reuse the last stored flags, so a rotation after a bar change still reports
     * them.
     */
    private int lastUiVisibility = -1;

    public ControlView(Context context, ScreenLayoutListener listener) {
        super(context);
        this.listener = listener;
        windowParams = new WindowManager.LayoutParams();
        windowParams.width = 1;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.type = SystemUtils.getOverlayWindowType();
        // Touches and keys pass through to the apps below. Laying out in screen lets the frame be
        // measured against the whole display.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowRect = new Rect();
    }

    public WindowManager.LayoutParams getWindowLayoutParams() {
        return windowParams;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        setOnSystemUiVisibilityChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super so the detached view no longer receives layout or system UI
        // callbacks.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        setOnSystemUiVisibilityChangeListener(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        if (listener != null) {
            // The same Rect is overwritten on every call, so a listener that keeps it must copy
            // it.
            getWindowVisibleDisplayFrame(windowRect);
            listener.onLayoutChanged(windowRect, lastUiVisibility);
        }
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Stored first, so later layout passes report these flags rather than -1.
        lastUiVisibility = visibility;
        if (listener != null) {
            getWindowVisibleDisplayFrame(windowRect);
            listener.onLayoutChanged(windowRect, visibility);
        }
    }
}
