/*
 * Callback ClipAdapter fires when a row's handle or crop button is clicked.
 */
package com.dravelor.recordingvideo.supervideoeditor.adapter;

import android.view.View;

public interface OnMiddleItemClickListener {
    void onMiddleItemClick(View view, ClipAdapter.ClipViewHolder clipViewHolder);
}
