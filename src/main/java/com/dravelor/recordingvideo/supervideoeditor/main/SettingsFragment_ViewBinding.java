/*
 * Binds the RecyclerView with id mRecyclerView into the fragment's field when constructed; unbind
 * nulls that field and drops the fragment reference.
 */
package com.dravelor.recordingvideo.supervideoeditor.main;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravelor.recordingvideo.supervideoeditor.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  @UiThread
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;
    // Butter Knife's required lookup throws if the layout lacks this id or it has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'",
        RecyclerView.class);
  }

  /**
   * Clears mRecyclerView, so the fragment no longer holds the destroyed view.
   */
  @Override
  public void unbind() {
    this.target.mRecyclerView = null;
    this.target = null;
  }
}
