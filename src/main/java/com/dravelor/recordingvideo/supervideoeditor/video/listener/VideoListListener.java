/*
 * Callbacks for changes to the video list data, selection count and selection mode.
 */
package com.dravelor.recordingvideo.supervideoeditor.video.listener;

public interface VideoListListener {
    void onDataListChanged();

    void onSelectCountChanged(int selectedCount);

    void onSelectModeChanged(boolean isSelectedMode);
}
