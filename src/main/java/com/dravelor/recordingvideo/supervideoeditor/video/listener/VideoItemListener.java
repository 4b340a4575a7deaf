package com.dravelor.recordingvideo.supervideoeditor.video.listener;

import com.dravelor.recordingvideo.supervideoeditor.fragment.video.adapter.HeadItemHolder;
import com.dravelor.recordingvideo.supervideoeditor.fragment.video.adapter.VideoItemHolder;
import com.dravelor.recordingvideo.supervideoeditor.video.model.VideoItem;

/**
 * Click and long-press callbacks from video list rows. Only plain clicks pass the id of the
 * tapped view.
 */
public interface VideoItemListener {
    void onHeadClicked(HeadItemHolder headItemHolder);

    void onVideoItemClicked(int viewId, VideoItemHolder videoItemHolder, VideoItem videoItem);

    void onVideoItemLongPressed(VideoItemHolder videoItemHolder, VideoItem videoItem);
}
