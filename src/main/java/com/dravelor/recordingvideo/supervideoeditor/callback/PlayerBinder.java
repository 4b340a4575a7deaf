package com.dravelor.recordingvideo.supervideoeditor.callback;

import com.dravelor.recordingvideo.supervideoeditor.floating.MenuAction;

/**
 * Attaches a MenuAction as the current player, or detaches it.
 */
public interface PlayerBinder {
    void bind(MenuAction player);
    void unbind();
}
