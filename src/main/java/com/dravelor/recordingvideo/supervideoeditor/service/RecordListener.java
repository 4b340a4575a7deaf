package com.dravelor.recordingvideo.supervideoeditor.service;

/**
 * Callbacks from RecService to the single client set through setRecordListener.
 */
public interface RecordListener {
    void onRecordStarted();

    void onRecordStopped();

    void onServiceFinishCall();

    void onRecordedDurationChanged(long recordedDuration);
}
