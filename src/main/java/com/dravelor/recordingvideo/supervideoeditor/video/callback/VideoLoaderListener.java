package com.dravelor.recordingvideo.supervideoeditor.video.callback;

import com.dravelor.recordingvideo.supervideoeditor.media.video.adapter.SortHeaderHolder;
import com.dravelor.recordingvideo.supervideoeditor.media.video.adapter.VideoViewHolder;
import com.dravelor.recordingvideo.supervideoeditor.video.model.VideoItem;

/**
 * Click and long-press callbacks from the video rows, and clicks on the sort header.
 */
public interface VideoLoaderListener
{
	void onVideoItemLongPressed(VideoViewHolder holder, VideoItem item);

	void onHeadClicked(SortHeaderHolder header);

	void onVideoItemClicked(int viewId, VideoViewHolder holder, VideoItem item);
}
