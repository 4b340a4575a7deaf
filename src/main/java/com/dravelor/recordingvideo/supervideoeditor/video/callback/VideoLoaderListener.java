package com.dravelor.recordingvideo.supervideoeditor.video.callback;

import com.dravelor.recordingvideo.supervideoeditor.media.video.adapter.SortHeaderHolder;
import com.dravelor.recordingvideo.supervideoeditor.media.video.adapter.VideoViewHolder;
import com.dravelor.recordingvideo.supervideoeditor.video.model.VideoItem;

/**
 * Hooks used while binding video rows; onLoadError gets the sort header holder rather than a video
 * row.
 */
public interface VideoLoaderListener
{
	void loadVideo(VideoViewHolder holder, VideoItem item);

	void onLoadError(SortHeaderHolder header);

	void onVideoBound(int position, VideoViewHolder holder, VideoItem item);
}
