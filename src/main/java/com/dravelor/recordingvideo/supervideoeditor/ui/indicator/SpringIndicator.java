/*
 * setViewPager stores the pager and registers a listener that copies the scroll position and
 * offset into mCurrent and mOffset and redraws. onDraw reads the adapter's page count each frame
 * and sizes the dots from the view's height alone. Until a pager with an adapter is set, nothing
 * is drawn.
 */
package com.dravelor.recordingvideo.supervideoeditor.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page indicator under the welcome pager: one dot per page, the current page's dot filled and
 * following swipes.
 */
public class SpringIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private int mCurrent;
    private float mOffset;

    public SpringIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mCurrent = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a scroll, position is the left page and the offset runs from 0 to 1, so
                // mCurrent + mOffset moves steadily from one dot to the next.
                mCurrent = position;
                mOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                mCurrent = position;
                mOffset = 0;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        float radius = getHeight() / 4f;
        float gap = radius * 4;
        // E.g. height 40, width 400 and 3 pages give radius 10, gap 40 and startX 160, so the dots
        // sit at 160, 200 and 240.
        float startX = (getWidth() - gap * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        mPaint.setColor(0x66FFFFFF);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * gap, cy, radius, mPaint);
        }
        // The filled dot slides between two pages' dots while the pager is dragged.
        mPaint.setColor(0xFFFFFFFF);
        // E.g. position 1 with offset 0.5 puts the filled dot at 160 + 1.5 * 40 = 220, halfway
        // between the second and third dots.
        canvas.drawCircle(startX + (mCurrent + mOffset) * gap, cy, radius, mPaint);
    }
}
