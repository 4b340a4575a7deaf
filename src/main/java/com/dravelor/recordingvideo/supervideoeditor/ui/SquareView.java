package com.dravelor.recordingvideo.supervideoeditor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareView extends FrameLayout {

    public SquareView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The parent's height constraint is ignored. A width of 300 px yields 300 by 300 even if less
     * height is offered.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // width spec is used for both dimensions to keep the view square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
