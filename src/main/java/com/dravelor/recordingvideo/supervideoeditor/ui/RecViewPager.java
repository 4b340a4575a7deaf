/*
 * A ViewPager whose swiping can be switched off and whose height can wrap its tallest child. Both
 * touch overrides short-circuit on the scrollable flag and swallow argument and state exceptions
 * from the base pager, reporting the event as unhandled. When wrap mode is on, onMeasure measures
 * every child with an unbounded height and forces the tallest result as an exact height.
 */
package com.dravelor.recordingvideo.supervideoeditor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class RecViewPager extends ViewPager {

    /**
     * When false, the pager neither intercepts nor handles touches, so it cannot be swiped.
     */
    private boolean isScrollable = true;
    private boolean isWrapContent = false;

    public RecViewPager(Context context) {
        super(context);
    }

    public RecViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean interceptTouchEvent = false;
        try {
            // With swiping off, super is never called, so the pager never takes touches from its
            // children.
            interceptTouchEvent = isScrollable && super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException | IllegalStateException e) {
            // ignored
        }
        return interceptTouchEvent;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // For example, children measuring 200px and 350px high make the pager exactly 350px high.
        if (isWrapContent) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Children get the pager's own width spec and no height limit, so each reports its
                // natural height.
                child.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > height) {
                    height = h;
                }
            }
            // If no child has height, the given spec is kept.
            if (height != 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onTouchEvent = false;
        try {
            // Returning false lets the event go back to the parent instead of scrolling pages.
            onTouchEvent = isScrollable && super.onTouchEvent(event);
        } catch (IllegalArgumentException | IllegalStateException e) {
            // ignored
        }
        return onTouchEvent;
    }

    public void setScrollable(boolean scrollable) {
        isScrollable = scrollable;
    }

    public void setWrapContent(boolean wrapContent) {
        isWrapContent = wrapContent;
    }

}
