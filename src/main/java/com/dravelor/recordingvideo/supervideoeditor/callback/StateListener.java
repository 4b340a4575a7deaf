/*
 * Callback for a state reset, integer state changes and integer progress updates.
 */
package com.dravelor.recordingvideo.supervideoeditor.callback;

public interface StateListener {
    void onStateReset();
    void onStateChanged(int state);
    void onProgressChanged(int progress);
}
