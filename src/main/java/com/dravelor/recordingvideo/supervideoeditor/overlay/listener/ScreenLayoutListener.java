package com.dravelor.recordingvideo.supervideoeditor.overlay.listener;

import android.graphics.Rect;

/**
 * Listener of floating/ControlView: the screen's visible frame or system UI flags changed
 * (rotation, status bar shown or hidden, full screen). systemUiVisibility is -1 until the first
 * system UI change arrives.
 */
public interface ScreenLayoutListener {
    void onLayoutChanged(Rect layoutRect, int systemUiVisibility);
}
