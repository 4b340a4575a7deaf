/*
 * Callbacks for a photo list: selection count changes and list content changes.
 */
package com.dravelor.recordingvideo.supervideoeditor.media.photo.listener;

public interface PhotoListListener {
    void onSelectChanged(int count);

    void onListChanged();
}
