/*
 * Shows a rating star as an image: the constructor sets the empty star, and setChecked swaps
 * between the filled and empty drawables, keeping no checked state of its own.
 */
package com.dravelor.recordingvideo.supervideoeditor.ui.like;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dravelor.recordingvideo.supervideoeditor.R;

/**
 * A star of the rate dialog: empty until setChecked(true) fills it.
 */
public class LikeButton extends AppCompatImageView {
    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.rec_star_empty);
    }

    public void setChecked(boolean checked) {
        setImageResource(checked ? R.drawable.rec_star_filled : R.drawable.rec_star_empty);
    }
}
