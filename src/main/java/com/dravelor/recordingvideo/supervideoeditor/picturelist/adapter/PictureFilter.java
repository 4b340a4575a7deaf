/*
 * Names the three picture filters, each paired with a string resource that formats the picture
 * count for its label.
 */
package com.dravelor.recordingvideo.supervideoeditor.picturelist.adapter;

import com.dravelor.recordingvideo.supervideoeditor.R;

public enum PictureFilter {
    ALL(R.string.picture_list_counts), EDITED(R.string.picture_list_edit_counts), ORIGINAL(R.string.picture_list_origin_counts);

    public int labelRes;

    private PictureFilter(int labelRes) {
        this.labelRes = labelRes;
    }
}
