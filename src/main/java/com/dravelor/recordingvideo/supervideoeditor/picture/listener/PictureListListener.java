/*
 * Callbacks telling a listener that the picture list changed, or passing a new count.
 */
package com.dravelor.recordingvideo.supervideoeditor.picture.listener;

public interface PictureListListener {
    void onListChanged();

    void onSelectChanged(int count);
}
