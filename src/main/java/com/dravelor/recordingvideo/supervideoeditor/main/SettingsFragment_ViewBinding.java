package com.dravelor.recordingvideo.supervideoeditor.main;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravelor.recordingvideo.supervideoeditor.R;

public class SettingsFragment_ViewBinding implements Unbinder {

  @UiThread
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    // ButterKnife throws if the layout has no such view, so the fragment layout must contain it.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'",
        RecyclerView.class);
  }

  /**
   * Nothing is released here, so mRecyclerView keeps its reference after unbind.
   */
  @Override
  public void unbind() {
  }
}
