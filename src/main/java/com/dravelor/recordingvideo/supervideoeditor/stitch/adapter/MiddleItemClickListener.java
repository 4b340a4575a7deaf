/*
 * Callback through which every button of a gap row reports its clicks.
 */
package com.dravelor.recordingvideo.supervideoeditor.stitch.adapter;

import android.view.View;

public interface MiddleItemClickListener {
  void onMiddleItemClick(View v, MiddleItemProvider.ItemHolder holder);
}
