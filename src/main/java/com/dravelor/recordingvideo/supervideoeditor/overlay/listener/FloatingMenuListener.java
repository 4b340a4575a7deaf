package com.dravelor.recordingvideo.supervideoeditor.overlay.listener;

import com.dravelor.recordingvideo.supervideoeditor.overlay.ActionButton;

/**
 * Listener of floating/FloatingMenuView: an item was tapped, the menu opened or closed.
 */
public interface FloatingMenuListener {
    void onActionSelected(ActionButton action);

    void onMenuOpened();

    void onMenuClosed();
}
