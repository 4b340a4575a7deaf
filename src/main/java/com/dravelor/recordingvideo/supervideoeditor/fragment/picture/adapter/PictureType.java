/*
 * Picture filters, each carrying a title string resource that the adapter formats with a picture
 * count.
 */
package com.dravelor.recordingvideo.supervideoeditor.fragment.picture.adapter;

import com.dravelor.recordingvideo.supervideoeditor.R;

public enum PictureType {

    ALL(R.string.all_photo_title),
    EDITED(R.string.edited_photo_title),
    ORIGINAL(R.string.original_photo_title);

    public int titleResId;

    PictureType(int resId) {
        this.titleResId = resId;
    }
}
