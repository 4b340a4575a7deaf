package com.dravelor.recordingvideo.supervideoeditor.callback;

import com.dravelor.recordingvideo.supervideoeditor.floating.MenuAction;

/**
 * Told which MenuAction of the floating menu was picked (bind), and when the menu closes (unbind).
 */
public interface PlayerBinder {
    void bind(MenuAction action);
    void unbind();
}
