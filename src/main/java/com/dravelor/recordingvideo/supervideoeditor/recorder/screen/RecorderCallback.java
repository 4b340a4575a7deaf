package com.dravelor.recordingvideo.supervideoeditor.recorder.screen;

/**
 * Receives RecordingController's state values and what the muxer reports: states, the finished
 * file and the recorded duration.
 */
public interface RecorderCallback {
    void onRecordFinished(String path);

    void onRecordedDurationChanged(long duration);

    void onStateChanged(int state);
}
