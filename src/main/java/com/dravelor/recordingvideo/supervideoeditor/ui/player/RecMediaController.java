/*
 * Shows a media player's current position and duration on a seek bar and two text views, and lets
 * the user seek by dragging. `progressTask` refreshes the views and re-posts itself to land on
 * each whole second of playback, but only while the player is playing and no drag is in progress.
 * The `dragging` flag, set by the seek listener, pauses these refreshes during a drag. When the
 * drag is released, the controller seeks the player and restarts the task. `setPlayer` must be
 * called before updates start or a drag ends, because those paths call the player without a null
 * check.
 */
package com.dravelor.recordingvideo.supervideoeditor.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecTextView;

import java.util.Formatter;
import java.util.Locale;

public class RecMediaController extends FrameLayout {
    @BindView(R.id.seekbar_time)
    SeekBar mSeekBar;
    @BindView(R.id.end_time_text)
    RecTextView mEndTime;
    @BindView(R.id.curent_time_text)
    RecTextView mCurrentTime;
    StringBuilder formatBuilder;
    Formatter formatter;
    private boolean dragging;
    private MediaController.MediaPlayerControl mediaPlayer;
    private SeekBar.OnSeekBarChangeListener userSeekListener;
    /**
     * Forwards only changes made by the user, so the `setProgress` calls from `refreshProgress`
     * never reach the outside listener.
     */
    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }
            if (userSeekListener != null)
                userSeekListener.onProgressChanged(bar, progress, fromUser);
        }

        public void onStartTrackingTouch(SeekBar bar) {
            dragging = true;
            // Drops any queued refresh so the thumb is not moved under the user's finger.
            removeCallbacks(progressTask);
            if (userSeekListener != null)
                userSeekListener.onStartTrackingTouch(bar);
        }

        public void onStopTrackingTouch(SeekBar bar) {
            // Cleared first, because `refreshProgress` returns early without touching the views
            // while `dragging` is true.
            dragging = false;
            int newPosition = bar.getProgress();
            // Bar progress is in milliseconds, the same unit as `getCurrentPosition`, so it goes
            // straight to `seekTo`.
            mediaPlayer.seekTo(newPosition);
            mCurrentTime.setText(formatTime(newPosition));
            refreshProgress();
            post(progressTask);
            if (userSeekListener != null)
                userSeekListener.onStopTrackingTouch(bar);
        }
    };
    private final Runnable progressTask = new Runnable() {
        public void run() {
            int position = refreshProgress();
            // Stops the chain when paused or dragging; for example, position 2300 ms gives a delay
            // of 1000 - 300 = 700 ms, so the next run falls near 3000 ms.
            if (!dragging && mediaPlayer.isPlaying()) {
                // Schedule the next update at the next full second of playback.
                postDelayed(progressTask, 1000 - position % 1000);
            }
        }
    };

    public RecMediaController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.rec_layout_media_controller, this);
        formatBuilder = new StringBuilder();
        // The formatter appends into `formatBuilder`, which `formatTime` empties before each use.
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    private int refreshProgress() {
        // Returns 0 and leaves the views as they are.
        if (mediaPlayer == null || dragging) {
            return 0;
        }
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (mSeekBar != null) {
            mSeekBar.setProgress(position);
        }
        if (mEndTime != null) mEndTime.setText(formatTime(duration));
        if (mCurrentTime != null) mCurrentTime.setText(formatTime(position));
        return position;
    }

    private String formatTime(int millis) {
        // Integer division drops partial seconds: 3725000 ms becomes 3725 s and formats as
        // 1:02:05, while 65000 ms formats as 01:05.
        int totalSeconds = millis / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds)
                .toString() : formatter.format("%02d:%02d", minutes, seconds).toString();

    }

    public void stopProgressUpdates() {
        // Removes every queued instance of the task, so the refresh chain ends.
        removeCallbacks(progressTask);
    }

    public void startProgressUpdates() {
        // Runs the task on the next UI loop; each call starts a separate chain.
        post(progressTask);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so binding and attaching the listener must
        // happen here.
        ButterKnife.bind(this, this);
        mSeekBar.setOnSeekBarChangeListener(seekListener);
    }

    public void setListener(SeekBar.OnSeekBarChangeListener listener) {
        userSeekListener = listener;
    }

    /**
     * Should be the duration in milliseconds, since progress is set from positions in
     * milliseconds.
     */
    public synchronized void setMax(int max) {
        mSeekBar.setMax(max);
    }

    public void setPlayer(MediaController.MediaPlayerControl mediaPlayerControl) {
        this.mediaPlayer = mediaPlayerControl;
    }
}
