/*
 * Home page card that switches between an idle view and a recording view with a duration label. It
 * recolors the card to match the current mode.
 */
package com.dravelor.recordingvideo.supervideoeditor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.util.MediaUtils;

public class HomePageRecView extends FrameLayout {
    private CardView cardView;
    private View idleView;
    private View recordingView;
    private TextView durationView;

    public HomePageRecView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.view_home_page_rec_view, this);

        cardView = view.findViewById(R.id.home_page_card_view);
        idleView = view.findViewById(R.id.home_rec_view_bg);
        recordingView = view.findViewById(R.id.home_rec_view_recording);
        durationView = view.findViewById(R.id.home_rec_view_duration);

        // Starts in idle mode, so the recording view stays hidden until setRecordingMode(true) is
        // called.
        setRecordingMode(false);
    }

    public boolean isRecording() {
        // Recording state is read from the recording view's visibility, so it changes only through
        // setRecordingMode.
        return recordingView.getVisibility() == VISIBLE;
    }

    public void setRecordedDuration(long dur) {
        // Only updates the label text and leaves the current mode unchanged.
        durationView.setText(MediaUtils.formatDuration(dur, false));
    }

    public void setRecordingMode(boolean recordingMode) {
        idleView.setVisibility(recordingMode ? GONE : VISIBLE);
        recordingView.setVisibility(recordingMode ? VISIBLE : GONE);
        // Recording mode uses a fixed opaque ARGB color literal, and idle mode uses the
        // fast_bar_bg color resource.
        cardView.setCardBackgroundColor(recordingMode ? 0xfff12a28 : getResources().getColor(R.color.fast_bar_bg));
    }
}
