package com.dravelor.recordingvideo.supervideoeditor.callback;

import android.graphics.Rect;

/**
 * Receives new bounds together with an id.
 */
public interface BoundsListener {
    void onBoundsChanged(Rect bounds, int mode);
}
