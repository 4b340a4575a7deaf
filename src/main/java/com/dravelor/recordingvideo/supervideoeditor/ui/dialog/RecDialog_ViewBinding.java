/*
 * Binds RecDialog's annotated view fields to views found under a root view, and clears them again.
 * ButterKnife.bind creates it with the dialog and its window's view. The constructor looks up each
 * id and casts the result to the field's type, and unbind sets every field to null. The quoted
 * field names label the error thrown when a view is missing or has the wrong type.
 */
package com.dravelor.recordingvideo.supervideoeditor.ui.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecTextView;

public class RecDialog_ViewBinding
  implements Unbinder
{
  private RecDialog target;
  
  /**
   * Each lookup throws if its id is absent, so a layout that lacks any of these views fails at
   * bind time rather than on first use.
   */
  @UiThread
  public RecDialog_ViewBinding(RecDialog target, View source)
  {
    this.target = target;
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.rec_dialog_container, "field 'mContainer'", CardView.class);
    target.mTitlePanel = Utils.findRequiredView(source, R.id.rec_dialog_title_panel, "field 'mTitlePanel'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.rec_dialog_title, "field 'mTitle'", RecTextView.class);
    target.mCloseBtnImg = Utils.findRequiredViewAsType(source, R.id.rec_dialog_close, "field 'mCloseBtnImg'", ImageView.class);
    target.mContentPanel = Utils.findRequiredViewAsType(source, R.id.rec_dialog_content_panel, "field 'mContentPanel'", FrameLayout.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.rec_dialog_message, "field 'mMessage'", RecTextView.class);
    target.mButtonPanel = Utils.findRequiredView(source, R.id.rec_dialog_button_panel, "field 'mButtonPanel'");
    target.mNegativeBtn = Utils.findRequiredViewAsType(source, R.id.rec_dialog_negative, "field 'mNegativeBtn'", RecTextView.class);
    target.mPositiveBtn = Utils.findRequiredViewAsType(source, R.id.rec_dialog_positive, "field 'mPositiveBtn'", RecTextView.class);
  }
  
  /**
   * Works once. The target is cleared first, so a second call throws IllegalStateException.
   */
  @CallSuper
  public void unbind()
  {
    RecDialog localRecDialog = this.target;
    if (localRecDialog == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    localRecDialog.mContainer = null;
    localRecDialog.mTitlePanel = null;
    localRecDialog.mTitle = null;
    localRecDialog.mCloseBtnImg = null;
    localRecDialog.mContentPanel = null;
    localRecDialog.mMessage = null;
    localRecDialog.mButtonPanel = null;
    localRecDialog.mNegativeBtn = null;
    localRecDialog.mPositiveBtn = null;
  }
}
