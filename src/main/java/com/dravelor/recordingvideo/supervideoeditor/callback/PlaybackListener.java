package com.dravelor.recordingvideo.supervideoeditor.callback;

import com.dravelor.recordingvideo.supervideoeditor.floating.MenuAction;
import com.dravelor.recordingvideo.supervideoeditor.floating2.FloatingWindow;

/**
 * Notified when the player or the floating source changes, and when playback ends.
 */
public interface PlaybackListener {
    void onPlayerChanged(MenuAction player);
    void onSourceChanged(FloatingWindow source);
    void onPlaybackEnd();
}
