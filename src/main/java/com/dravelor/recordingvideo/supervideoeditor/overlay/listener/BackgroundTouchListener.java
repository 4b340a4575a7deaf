package com.dravelor.recordingvideo.supervideoeditor.overlay.listener;

/**
 * Listener of floating/DimBackgroundView: the dimmed area outside the menu was touched.
 */
public interface BackgroundTouchListener {
    void onBackgroundTouched();
}
