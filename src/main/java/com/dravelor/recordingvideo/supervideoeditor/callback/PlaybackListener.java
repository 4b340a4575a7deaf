package com.dravelor.recordingvideo.supervideoeditor.callback;

import com.dravelor.recordingvideo.supervideoeditor.floating.MenuAction;
import com.dravelor.recordingvideo.supervideoeditor.floating2.FloatingWindow;

/**
 * Notified when a floating-menu action is picked, when a floating window is removed, and when the
 * last one is gone.
 */
public interface PlaybackListener {
    void onActionPicked(MenuAction action);
    void onWindowRemoved(FloatingWindow window);
    void onAllWindowsRemoved();
}
