package com.dravelor.recordingvideo.supervideoeditor.overlay.listener;

/**
 * Listener of floating/TrashView while a floating view is dragged. The animation codes are
 * TrashView.ANIMATION_OPEN and ANIMATION_CLOSE.
 */
public interface DragListener {
    /** The trash starts to open or close. */
    void onDragStateChanged(int dragState);

    /** The trash finished opening or closing. */
    void onDragEnded(int dragState);

    /** A drag starts: the trash's action icon should take the dragged view's size. */
    void onContentSizeChanged();
}
