/*
 * A RecyclerView whose measured height is held to a maximum. The limit is read once at
 * construction from the rec_max_height attribute, falling back to a dimension resource, and
 * onMeasure narrows the parent's height spec to it before normal measuring runs.
 */
package com.dravelor.recordingvideo.supervideoeditor.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dravelor.recordingvideo.supervideoeditor.R;

public class RecMaxHeightRecyclerView extends RecyclerView {

    /**
     * Limit in pixels; after init it holds either the attribute value or the fallback dimension.
     */
    private int maxHeight;

    public RecMaxHeightRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public RecMaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RecMaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecMaxHeightRecyclerView);
            // A missing or zero value leaves maxHeight at 0, and the default below then applies.
            maxHeight = typedArray.getDimensionPixelOffset(R.styleable.RecMaxHeightRecyclerView_rec_max_height, 0);
            typedArray.recycle();
        }
        // Also reached from the single-argument constructor, where attrs is null and no attribute
        // is read.
        if (maxHeight == 0){
            maxHeight = context.getResources().getDimensionPixelOffset(R.dimen.rec_dp_200);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            int heightSize = MeasureSpec.getSize(heightSpec);
            int heightMode = MeasureSpec.getMode(heightSpec);
            // Each mode is capped against maxHeight, e.g. with maxHeight 400: AT_MOST 800 becomes
            // AT_MOST 400, UNSPECIFIED becomes AT_MOST 400 so a short list can still wrap smaller,
            // EXACTLY 800 becomes EXACTLY 400, and EXACTLY 300 stays 300.
            switch (heightMode) {
                case MeasureSpec.AT_MOST:
                    heightSpec = MeasureSpec.makeMeasureSpec(Math.min(heightSize, maxHeight), MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.UNSPECIFIED:
                    heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.EXACTLY:
                    heightSpec = MeasureSpec.makeMeasureSpec(Math.min(heightSize, maxHeight), MeasureSpec.EXACTLY);
                    break;
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }

}
