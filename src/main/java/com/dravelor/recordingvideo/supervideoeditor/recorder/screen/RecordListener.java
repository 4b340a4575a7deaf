package com.dravelor.recordingvideo.supervideoeditor.recorder.screen;

/**
 * Receives callbacks from ScreenRecorder and, through setCallback, from the muxer.
 */
public interface RecordListener {

    void onStateChanged(int state);

    void onError(String error);

    void onRecordedDurationChanged(long duration);
}
