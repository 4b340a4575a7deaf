package com.dravelor.recordingvideo.supervideoeditor.ui.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

/**
 * VideoView of the older player. A tap is reported to the ToggleListener, which shows or hides the
 * bars. It is in the stopped state until playback starts and again once it completes, so the play
 * button then starts from the beginning instead of resuming.
 */
public class RecVideoView extends VideoView {

    public interface ToggleListener {
        void onToggle();
    }

    private ToggleListener toggleListener;
    private boolean stopped = true;

    public RecVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void start() {
        stopped = false;
        super.start();
    }

    /**
     * Continues a paused video from where it stopped.
     */
    public void resumePlaying() {
        start();
    }

    public boolean isStoppedState() {
        return stopped;
    }

    public void setToggleListener(ToggleListener listener) {
        toggleListener = listener;
    }

    @Override
    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopped = true;
                if (listener != null) {
                    listener.onCompletion(mp);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && toggleListener != null) {
            toggleListener.onToggle();
        }
        return true;
    }

    public void release() {
        stopped = true;
        stopPlayback();
    }
}
