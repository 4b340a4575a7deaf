package com.dravelor.recordingvideo.supervideoeditor.callback;

import android.graphics.Rect;

/**
 * Receives new bounds together with mode flags (-1 when there are none).
 */
public interface BoundsListener {
    void onBoundsChanged(Rect bounds, int mode);
}
