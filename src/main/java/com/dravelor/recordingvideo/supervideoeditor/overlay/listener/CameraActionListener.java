package com.dravelor.recordingvideo.supervideoeditor.overlay.listener;

/**
 * Listener of floating/FloatingCameraView: its close button was pressed or its camera failed to
 * open.
 */
public interface CameraActionListener {
    void onCloseRequested();
}
