/*
 * Callbacks raised from video list rows: a click on the header holder, a long press on a video
 * row, and a click on a video row that also passes an int viewId along with the row holder and its
 * VideoItem.
 */
package com.dravelor.recordingvideo.supervideoeditor.media.video.listener;

import com.dravelor.recordingvideo.supervideoeditor.media.video.model.VideoItem;
import com.dravelor.recordingvideo.supervideoeditor.fragment.video.adapter.HeadItemHolder;
import com.dravelor.recordingvideo.supervideoeditor.fragment.video.adapter.VideoItemHolder;

public interface VideoItemListener {
    void onHeadClicked(HeadItemHolder headItemHolder);

    void onVideoItemLongPressed(VideoItemHolder videoItemHolder, VideoItem videoItem);

    void onVideoItemClicked(int viewId, VideoItemHolder videoItemHolder, VideoItem videoItem);
}
