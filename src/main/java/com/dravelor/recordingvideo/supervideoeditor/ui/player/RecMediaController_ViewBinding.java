/*
 * Finds the seek bar and the two time text views of a `RecMediaController` by id and stores them
 * in its fields. The lookup fails if a view is missing or has another type.
 */
package com.dravelor.recordingvideo.supervideoeditor.ui.player;

import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecTextView;

public class RecMediaController_ViewBinding implements Unbinder {
  private RecMediaController target;

  @UiThread
  public RecMediaController_ViewBinding(RecMediaController target, View source) {
    this.target = target;

    // The quoted field name is used in the error text if the lookup fails.
    target.mEndTime = Utils.findRequiredViewAsType(source, R.id.end_time_text, "field 'mEndTime'", RecTextView.class);
    target.mCurrentTime = Utils.findRequiredViewAsType(source, R.id.curent_time_text, "field 'mCurrentTime'", RecTextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_time, "field 'mSeekBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    // Releases only the target reference; the views stay assigned in its fields.
    this.target = null;
  }

}
