/*
 * Callbacks for a video list: select mode toggles, selection count changes and data changes.
 */
package com.dravelor.recordingvideo.supervideoeditor.media.video.listener;

public interface VideoListListener {
    void onSelectModeChanged(boolean selectMode);

    void onSelectCountChanged(int selectCount);

    void onDataListChanged();
}
