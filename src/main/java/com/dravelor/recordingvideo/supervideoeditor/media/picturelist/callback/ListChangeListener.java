/*
 * Callbacks for a list to report a change and its new item count.
 */
package com.dravelor.recordingvideo.supervideoeditor.media.picturelist.callback;

public interface ListChangeListener {
    void onChanged();

    void onCountChanged(int count);
}
