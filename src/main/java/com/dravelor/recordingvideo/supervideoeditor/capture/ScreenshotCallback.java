/*
 * Notifies a caller when a screenshot starts, and with its saved path or null.
 */
package com.dravelor.recordingvideo.supervideoeditor.capture;

public interface ScreenshotCallback {
    void onScreenshotStart();

    void onScreenshotResult(String path);
}
