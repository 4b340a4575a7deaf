/*
 * Callbacks through which picture list rows report taps, one method for each kind of tap, each
 * receiving the tapped holder.
 */
package com.dravelor.recordingvideo.supervideoeditor.picture.listener;

import com.dravelor.recordingvideo.supervideoeditor.fragment.picture.adapter.HeadItemHolder;
import com.dravelor.recordingvideo.supervideoeditor.fragment.picture.adapter.PictureItemHolder;

public interface PictureItemListener {
    void onPictureItemClicked(PictureItemHolder holder);

    void onPictureCheckClicked(PictureItemHolder holder);

    void onHeadItemClicked(HeadItemHolder holder);
}
