package com.dravelor.recordingvideo.supervideoeditor.video.callback;

/**
 * Callbacks for a change in the item list, a progress value and a visibility change.
 */
public interface ItemListener
{
	void onItemsChanged();

	void onProgress(int progress);

	void onVisibilityChanged(boolean visible);
}
