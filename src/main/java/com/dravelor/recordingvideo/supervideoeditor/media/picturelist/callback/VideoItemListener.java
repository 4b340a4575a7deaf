/*
 * Callbacks a picture list raises for a head row's file selection and for a picture row's click or
 * long click, each passing the holder involved.
 */
package com.dravelor.recordingvideo.supervideoeditor.media.picturelist.callback;

import com.dravelor.recordingvideo.supervideoeditor.picturelist.adapter.HeadViewHolder;
import com.dravelor.recordingvideo.supervideoeditor.picturelist.adapter.PictureViewHolder;

public interface VideoItemListener {
    void onFileSelected(HeadViewHolder holder);

    void onItemClicked(PictureViewHolder holder);

    void onItemLongClicked(PictureViewHolder holder);
}
