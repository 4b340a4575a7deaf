/*
 * Binds the edit picture screen to its layout. It looks up the preview view into the activity's
 * `mPreview` field and six clickable views inside the given root. Each click goes through a
 * debouncing listener to the activity's single `onClick(View)`, which tells them apart by the view
 * passed in. The views are found with ButterKnife's required lookups, which throw if an id is
 * absent from the layout, so every id used here must exist in it.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ui.editor.EditPicturePreview;

public class EditPictureActivity_ViewBinding implements Unbinder {
  /**
   * References to the six clickable views, kept for the life of the binding; `unbind` does not
   * clear them.
   */
  private View cropView;
  private View cancelModifyView;
  private View brushView;
  private View mosaicView;
  private View backView;
  private View saveView;

  @UiThread
  public EditPictureActivity_ViewBinding(final EditPictureActivity target, View view) {
    // Writes straight into the activity's field, so `mPreview` cannot be private there and stays
    // set after `unbind`.
    target.mPreview = Utils.findRequiredViewAsType(view, R.id.preview, "field 'mPreview'", EditPicturePreview.class);
    cropView = Utils.findRequiredView(view, R.id.crop_rl, "method 'onClick'");
    // A debouncing listener lets a fast double tap reach `onClick` once instead of running the
    // crop action twice.
    cropView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    cancelModifyView = Utils.findRequiredView(view, R.id.cancel_modify, "method 'onClick'");
    cancelModifyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    brushView = Utils.findRequiredView(view, R.id.brush, "method 'onClick'");
    brushView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    mosaicView = Utils.findRequiredView(view, R.id.mosaic_rl, "method 'onClick'");
    mosaicView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    backView = Utils.findRequiredView(view, R.id.back_layout, "method 'onClick'");
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    saveView = Utils.findRequiredView(view, R.id.actionModifiedInfo, "method 'onClick'");
    saveView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Empty: calling it neither clears `target.mPreview` nor removes the click listeners set in the
   * constructor.
   */
  @Override
  public void unbind() {
  }
}
