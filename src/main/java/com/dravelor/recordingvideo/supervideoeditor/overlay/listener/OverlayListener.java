package com.dravelor.recordingvideo.supervideoeditor.overlay.listener;

import com.dravelor.recordingvideo.supervideoeditor.floating.BaseFloatingView;
import com.dravelor.recordingvideo.supervideoeditor.overlay.ActionButton;

/**
 * What overlay/FloatingController reports to its owner (service/RecService): a chosen action, and
 * a floating view that left the screen (the bubble or screenshot button dropped on the trash, the
 * camera closed).
 */
public interface OverlayListener {
    void handleAction(ActionButton action);

    void onFloatViewRemoved(BaseFloatingView view);
}
