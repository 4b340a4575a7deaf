package com.dravelor.recordingvideo.supervideoeditor.floating;

import android.content.Context;
import android.view.ViewTreeObserver;

/**
 * A floating button (the screenshot button): a tap clicks it, a drag moves it to an edge. While
 * pressed it grows to full size and comes pressedMargin in from the edge; at rest it shrinks to
 * dimScale and sinks dimMargin past the edge.
 */
public class ButtonView extends BaseFloatingView {
    private float dimScale = 1.0f;
    private int dimMargin;
    private int pressedMargin;
    private long pressDuration;
    private int anchorX = Integer.MIN_VALUE;
    private int anchorY = Integer.MIN_VALUE;

    public ButtonView(Context context) {
        super(context);
    }

    public void setDimScale(float dimScale) {
        this.dimScale = dimScale;
    }

    public void setDimMargin(int dimMargin) {
        this.dimMargin = dimMargin;
    }

    public void setPressedMargin(int pressedMargin) {
        this.pressedMargin = pressedMargin;
    }

    public void setPressDuration(long pressDuration) {
        this.pressDuration = pressDuration;
    }

    /** Where the button first shows; Integer.MIN_VALUE keeps the default place. */
    public void setAnchor(int x, int y) {
        this.anchorX = x;
        this.anchorY = y;
    }

    public void setPreDrawListener(ViewTreeObserver.OnPreDrawListener listener) {
        getViewTreeObserver().addOnPreDrawListener(listener);
    }

    /**
     * Puts the button at its anchor, kept on screen, once its size is known; later calls do
     * nothing until a new anchor is set.
     */
    public void applyAnchor() {
        if (anchorX == Integer.MIN_VALUE && anchorY == Integer.MIN_VALUE) {
            return;
        }
        refreshBounds();
        if (anchorX != Integer.MIN_VALUE) {
            lastX = Math.min(Math.max(boundsRect.left, anchorX), boundsRect.right);
        }
        if (anchorY != Integer.MIN_VALUE) {
            lastY = Math.min(Math.max(boundsRect.top, anchorY), boundsRect.bottom);
        }
        anchorX = Integer.MIN_VALUE;
        anchorY = Integer.MIN_VALUE;
        moveTo(lastX, lastY);
    }

    private boolean isLeft() {
        return windowParams.x + getWidth() / 2 < displayMetrics.widthPixels / 2;
    }

    @Override
    protected void collapse() {
        animate().scaleX(1.0f).scaleY(1.0f).setDuration(pressDuration).start();
        if (pressedMargin != 0) {
            moveTo(windowParams.x + (isLeft() ? pressedMargin : -pressedMargin), windowParams.y);
        }
    }

    @Override
    protected void snapToEdge(boolean animate) {
        super.snapToEdge(false);
        animate().scaleX(dimScale).scaleY(dimScale).setDuration(pressDuration).start();
        if (dimMargin != 0) {
            moveTo(windowParams.x + (isLeft() ? -dimMargin : dimMargin), windowParams.y);
        }
    }
}
