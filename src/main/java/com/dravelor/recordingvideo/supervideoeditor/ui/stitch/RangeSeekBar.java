/*
 * A vertical range selector drawn from bitmaps: a top line and a bottom line, each with a handle
 * bitmap, and a translucent mask over the area above the top line and below the bottom line. A
 * touch-down hit-tests which handle was grabbed, and each move drags that line through setTopLineY
 * or setBottomLineY. Those setters keep at least a 30 dp gap between the lines, hold the top line
 * at 0 or below it and the bottom line at scopeHeight or above it, and report each result to the
 * RangeSeekListener. topLineY and bottomLineY are shared by drawing, hit-testing and the setters,
 * and onSizeChanged places the bottom line at the view's height.
 */
package com.dravelor.recordingvideo.supervideoeditor.ui.stitch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dravelor.recordingvideo.supervideoeditor.R;

public class RangeSeekBar extends View {
    private RangeSeekListener seekListener;
    private boolean topSliderEnabled = true;
    private boolean bottomSliderEnabled = true;

    private int scopeHeight = 0;
    private Bitmap topSliderBitmap;
    private Bitmap topSliderPressedBitmap;
    private Bitmap bottomSliderBitmap;
    private Bitmap bottomSliderPressedBitmap;
    private Bitmap lineBitmap;
    private Paint linePaint;
    private Paint maskPaint;
    private Paint sliderPaint;
    /**
     * Which handle the current gesture holds: 0 for none, 1 for top, 2 for bottom; drawSlider uses
     * it to pick the pressed bitmap.
     */
    private int touchedSlider = 0;
    private RectF topMaskRect;
    private RectF bottomMaskRect;
    private RectF lineRect;

    // slider y positions
    private int topLineY;
    /**
     * Top line's upper edge and bottom line's lower edge, in view pixels; the selected range lies
     * between them.
     */
    private int bottomLineY;

    private int lineHeight = 0;
    private int minBitmapHeight = 0;

    /**
     * ARGB colour, a translucent black, used only for the mask paint.
     */
    private int maskColor = 0xB3000000;
    private int maskMargin = 0;


    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
        loadBitmaps(context);
    }


    /**
     * @return 0 not touch 1 hit top slider 2 hit bottom slider
     */
    private int hitTestSlider(int x, int y) {
        // Hit zones are exclusive on both ends and span one slider height beyond the handle on its
        // line side and two on its handle side: top is (topLineY - h, topLineY + 2h) and bottom is
        // (bottomLineY - 2h, bottomLineY + h). Where the zones overlap, the bottom handle wins in
        // the upper half of the view and the top handle wins in the lower half. With h = 40 and
        // topLineY = 100, a touch at y = 170 hits the top handle.
        int lineY;
        if (y < getHeight() / 2) {
            lineY = this.bottomLineY;

            if (isBetween(y, lineY - getSliderHeight() * 2, lineY + getSliderHeight())) {

                return 2;
            }

            lineY = this.topLineY;

            if (isBetween(y, lineY - getSliderHeight(), lineY + getSliderHeight() * 2)) {
                return 1;
            }

        } else {
            lineY = this.topLineY;

            if (isBetween(y, lineY - getSliderHeight(), lineY + getSliderHeight() * 2)) {
                return 1;
            }

            lineY = this.bottomLineY;

            if (isBetween(y, lineY - getSliderHeight() * 2, lineY + getSliderHeight())) {

                return 2;
            }

        }

        return 0;
    }

    public static int dpToPx(int dp) {
        // Uses the system display metrics and truncates, e.g. 10 dp at density 2.0
        // gives 20 px, and 1 dp at density 1.5 gives 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    private void drawLine(Canvas canvas, boolean top) {
        if (this.linePaint == null) this.linePaint = new Paint();
        if (lineRect == null) {
            lineRect = new RectF();
            lineRect.left = 0;
            lineRect.right = getWidth();
        }

        if (top) {
            lineRect.top = topLineY;
            // The top line extends downward from topLineY and the bottom line upward from
            // bottomLineY, so both stay inside the range; e.g. a 3 px line at topLineY 100 covers
            // 100 to 102.
            lineRect.bottom = topLineY + getLineHeight() - 1;
        } else {
            lineRect.bottom = bottomLineY;
            lineRect.top = bottomLineY - (getLineHeight() - 1);
        }
        canvas.drawBitmap(lineBitmap, null, lineRect, linePaint);

    }


    private void drawMask(Canvas canvas, boolean top) {
        if (maskPaint == null) {
            maskPaint = new Paint();
            maskPaint.setStyle(Paint.Style.FILL);
            maskPaint.setColor(maskColor);
        }

        if (topMaskRect == null) {
            topMaskRect = new RectF();
            // The horizontal extent is taken once, from the width at the first draw, and inset by
            // the mask margin on each side.
            topMaskRect.left = getMaskLeftOrRightMargin();
            topMaskRect.right = getWidth() - getMaskLeftOrRightMargin();
        }

        // Starting at -1 makes sure the top mask also covers the view's first pixel row.
        topMaskRect.top = -1;
        topMaskRect.bottom = topLineY;

        if (bottomMaskRect == null) {
            bottomMaskRect = new RectF();
            bottomMaskRect.left = getMaskLeftOrRightMargin();
            bottomMaskRect.right = getWidth() - getMaskLeftOrRightMargin();
        }

        bottomMaskRect.top = bottomLineY;
        bottomMaskRect.bottom = getHeight();
        canvas.drawRect(top ? topMaskRect : bottomMaskRect, maskPaint);
    }


    private void drawSlider(Canvas canvas, boolean top) {
        if (this.sliderPaint == null) this.sliderPaint = new Paint();
        Bitmap bitmap;
        float dx, dy;
        if (top) {
            // Centres the handle; with width 400 and a 100 px bitmap, dx is 150.
            dx = (getWidth() - getSlideWidth()) / 2;
            // The top handle hangs below its line and the bottom handle sits above its line, so
            // both handles point into the selected range.
            dy = this.topLineY - 1;
            bitmap = (touchedSlider == 1) ? topSliderPressedBitmap : topSliderBitmap;
        } else {
            dx = (getWidth() - getSlideWidth()) / 2;
            dy = this.bottomLineY - getSliderHeight() + 1;
            bitmap = (touchedSlider == 2) ? bottomSliderPressedBitmap : bottomSliderBitmap;

        }


        canvas.drawBitmap(bitmap, dx, dy, sliderPaint);
    }


    private void loadBitmaps(Context context) {
        Resources resources = context.getResources();
        topSliderBitmap = BitmapFactory.decodeResource(resources, R.drawable.trimvideo_top_handler);
        topSliderPressedBitmap = BitmapFactory.decodeResource(resources, R.drawable.trimvideo_top_handler_preesed);

        bottomSliderBitmap = BitmapFactory.decodeResource(resources, R.drawable.trimvideo_button_handler);
        bottomSliderPressedBitmap = BitmapFactory.decodeResource(resources, R.drawable.trimvideo_button_handler_pressed);

        lineBitmap = BitmapFactory.decodeResource(resources, R.drawable.trimvideo_crop_line_bg);
    }

    public static boolean isBetween(int x, int min, int max) {
        return x > min && x < max;
    }

    private int getLineHeight() {
        if (lineHeight == 0)
            lineHeight = RangeSeekBar.dpToPx(1) + 1;
        return lineHeight;
    }

    private int getMaskLeftOrRightMargin() {
        if (maskMargin == 0) maskMargin = RangeSeekBar.dpToPx(10);
        return maskMargin;
    }

    private int getMinBitmapHeight() {
        if (minBitmapHeight == 0) minBitmapHeight = RangeSeekBar.dpToPx(30);
        return minBitmapHeight;
    }


    private int getSlideWidth() {
        // All four handle bitmaps are treated as having the top normal bitmap's size.
        return topSliderBitmap.getWidth();
    }

    private int getSliderHeight() {
        return topSliderBitmap.getHeight();
    }


    /**
     * Clamps both lines and then enforces the gap by moving the top line. With scopeHeight 500 and
     * a 60 px minimum (30 dp at density 2), (480, 600) gives bottom 500 and top 439. If the bottom
     * line is within the minimum of 0, top ends at 0. Both listener callbacks fire even when
     * nothing changed.
     */
    public void setSliderRange(int topBitmapY, int bottomBitmapY) {
        this.topLineY = topBitmapY;
        this.bottomLineY = bottomBitmapY;
        if (this.topLineY < 0) {
            this.topLineY = 0;
        }
        if (this.bottomLineY >= scopeHeight) {
            this.bottomLineY = scopeHeight;
        }

        if (this.topLineY >= this.bottomLineY - getMinBitmapHeight()) {
            this.topLineY = this.bottomLineY - getMinBitmapHeight() - 1;
        }
        if (this.topLineY < 0) {
            this.topLineY = 0;
        }


        if (seekListener != null) {
            seekListener.onTopLineChanged(this, this.topLineY);
            seekListener.onBottomLineChanged(this, this.bottomLineY);
        }

    }


    @Override
    public void onDraw(Canvas canvas) {
        if (topSliderEnabled) {
            drawLine(canvas, true);
            drawSlider(canvas, true);
            drawMask(canvas, true);
        }


        if (bottomSliderEnabled) {
            drawLine(canvas, false);
            drawSlider(canvas, false);
            drawMask(canvas, false);
        }

        // Requesting another frame from inside onDraw makes the view redraw continuously.
        invalidate();


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Only the bottom line follows the new height; scopeHeight is set separately through
        // setScopeHeight.
        this.bottomLineY = h;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchedSlider = hitTestSlider((int) x, (int) y);
                if (touchedSlider != 0) {
                    // Keeps a scrolling parent from taking over the gesture while a handle is
                    // dragged; it is released on up or cancel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (seekListener != null) {
                        seekListener.onTouchStateChanged(touchedSlider == 1, true);
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (touchedSlider == 2) {
                    // Offsets by half a slider height so the line stays under the middle of the
                    // finger's handle; with h = 40 and the finger at y 300, bottom becomes 320 and
                    // top becomes 280.
                    setBottomLineY((int) (y + getSliderHeight() / 2));
                } else if (touchedSlider == 1) {
                    setTopLineY((int) (y - getSliderHeight() / 2));
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (seekListener != null) {
                    if (touchedSlider != 0) {
                        seekListener.onTouchStateChanged(touchedSlider == 1, false);
                    }
                }
                touchedSlider = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

        }

        // Consumes every event, including ones that miss both handles, so this view receives the
        // whole gesture.
        return true;
    }

    public interface RangeSeekListener {

        public void onTouchStateChanged(boolean isTopSlider, boolean pressed);

        public void onTopLineChanged(RangeSeekBar rangeSeekBar, int bitmapTop);

        public void onBottomLineChanged(RangeSeekBar rangeSeekBar, int bitmapBottom);

    }

    /**
     * The minimum-gap rule is applied first and the scopeHeight cap after it, so the cap wins;
     * with the default scopeHeight of 0 the bottom line collapses to 0, so setScopeHeight must be
     * called before dragging.
     */
    public void setBottomLineY(int bottomLineY) {
        this.bottomLineY = bottomLineY;
        if (bottomLineY < topLineY + getMinBitmapHeight()) {
            this.bottomLineY = topLineY + getMinBitmapHeight() + 1;
        }

        if (this.bottomLineY >= scopeHeight) {
            this.bottomLineY = scopeHeight;
        }

        if (seekListener != null) {
            seekListener.onBottomLineChanged(this, this.bottomLineY);
        }

    }


    public void setBottomSliderEnable(boolean enable) {
        bottomSliderEnabled = enable;
        invalidate();
    }

    public void setMaskColor(int maskColor) {
        // Takes effect only if called before the first draw, because the mask paint reads the
        // colour once, when it is created.
        this.maskColor = maskColor;
    }


    public void setOnSeekBarChangeListener(RangeSeekListener listener) {
        this.seekListener = listener;
    }


    public void setScopeHeight(int scopeHeight) {
        this.scopeHeight = scopeHeight;
    }

    public void setTopLineY(int topLineY) {
        this.topLineY = topLineY;
        // The zero floor is checked after the gap rule, so it wins when the bottom line is closer
        // to 0 than the minimum gap.
        if (this.topLineY >= this.bottomLineY - getMinBitmapHeight()) {
            this.topLineY = this.bottomLineY - getMinBitmapHeight() - 1;
        }
        if (this.topLineY < 0) {
            this.topLineY = 0;
        }
        if (seekListener != null) {
            seekListener.onTopLineChanged(this, this.topLineY);
        }


    }

    /**
     * Shows or hides the top slider.
     */
    public void setTopSliderEnable(boolean enable) {
        topSliderEnabled = enable;
        invalidate();
    }

}
