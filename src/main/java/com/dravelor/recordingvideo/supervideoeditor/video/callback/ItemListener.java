package com.dravelor.recordingvideo.supervideoeditor.video.callback;

/**
 * Callbacks for a change in the item list, the selected count and selection mode.
 */
public interface ItemListener
{
	void onItemsChanged();

	void onSelectCountChanged(int selectedCount);

	void onSelectModeChanged(boolean selectionMode);
}
