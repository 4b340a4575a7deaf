package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ui.editor.EditPicturePreview;

/**
 * Binds the preview field and sends six views to the same target.onClick, so onClick has to tell
 * them apart by the clicked view's id.
 */
public class EditPictureActivity_ViewBinding implements Unbinder {
  private View firstClickView;
  private View secondClickView;
  private View thirdClickView;
  private View fourthClickView;
  private View fifthClickView;
  private View sixthClickView;

  /**
   * All lookups run right away, so the target's content view must already be set when this is
   * built.
   */
  @UiThread
  public EditPictureActivity_ViewBinding(final EditPictureActivity target, View view) {
    target.mPreview = Utils.findRequiredViewAsType(view, R.id.preview, "field 'mPreview'", EditPicturePreview.class);
    // A required view that is missing makes binding fail at once, not on the first click.
    firstClickView = Utils.findRequiredView(view, R.id.crop_rl, "method 'onClick'");
    // The debouncing listener drops rapid repeat clicks before they reach target.onClick.
    firstClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    secondClickView = Utils.findRequiredView(view, R.id.cancel_modify, "method 'onClick'");
    secondClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    thirdClickView = Utils.findRequiredView(view, R.id.brush, "method 'onClick'");
    thirdClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    fourthClickView = Utils.findRequiredView(view, R.id.mosaic_rl, "method 'onClick'");
    fourthClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    fifthClickView = Utils.findRequiredView(view, R.id.back_layout, "method 'onClick'");
    fifthClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    sixthClickView = Utils.findRequiredView(view, R.id.actionModifiedInfo, "method 'onClick'");
    sixthClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
