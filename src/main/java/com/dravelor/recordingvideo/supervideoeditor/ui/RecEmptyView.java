/*
 * A FrameLayout that inflates a fixed layout into itself and keeps the icon and message views it
 * contains, so callers can fill both in through the setters.
 */
package com.dravelor.recordingvideo.supervideoeditor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravelor.recordingvideo.supervideoeditor.R;

public class RecEmptyView extends FrameLayout {

    private ImageView iconView;

    private TextView messageView;

    public RecEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // With this as the root, inflate attaches the layout and returns this view, so both
        // lookups search the inflated children.
        View view = inflate(context, R.layout.rec_empty_layout, this);
        iconView = view.findViewById(R.id.rec_icon);
        messageView = view.findViewById(R.id.rec_message);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setIcon(Bitmap bitmap) {
        iconView.setImageBitmap(bitmap);
    }

    /**
     * Resolves the string resource, then goes through the String overload.
     */
    public void setMessage(int resId) {
        setMessage(getResources().getString(resId));
    }

    public void setMessage(String s) {
        messageView.setText(s);
    }

}
