package com.dravelor.recordingvideo.supervideoeditor.recorder.screen;

/**
 * Receives RecordingController's int status values and whatever the recorder's listener reports.
 */
public interface RecorderCallback {
    void onStringValue(String value);

    void onLongValue(long second);

    void onIntValue(int value);
}
