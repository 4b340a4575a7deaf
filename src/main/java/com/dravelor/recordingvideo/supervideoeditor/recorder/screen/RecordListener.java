package com.dravelor.recordingvideo.supervideoeditor.recorder.screen;

/**
 * Receives callbacks from ScreenRecorder and, through setListener, from the muxer.
 */
public interface RecordListener {

    void onStateChanged(int state);

    void onRecordFinished(String path);

    void onRecordedDurationChanged(long duration);
}
