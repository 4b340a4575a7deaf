/*
 * Callbacks for screenshot start and finish; a null path means the user refused consent.
 */
package com.dravelor.recordingvideo.supervideoeditor.screenshot;

public interface ScreenshotListener {
    void onCaptureStarted();
    void onCaptureFinished(String filePath);
}
