/*
 * Binds RecPopupDialog's annotated view fields to the views inside the popup, and clears them
 * again. ButterKnife.bind(this) in initView creates it with the popup as both target and source.
 * The constructor looks up each id and casts the result to the field's type, and unbind sets every
 * field to null. The quoted field names label the error thrown when a view is missing or has the
 * wrong type.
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

public class RecPopupDialog_ViewBinding
  implements Unbinder
{
  private RecPopupDialog target;
  
  /**
   * Any absent id throws at once, so the popup cannot be built from a layout that lacks one of
   * these views.
   */
  @UiThread
  public RecPopupDialog_ViewBinding(RecPopupDialog target, View source)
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
   * Works once. The target is cleared first, so a repeated call throws IllegalStateException
   * instead of clearing the fields twice.
   */
  @CallSuper
  public void unbind()
  {
    RecPopupDialog localRecPopupDialog = this.target;
    if (localRecPopupDialog == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    localRecPopupDialog.mContainer = null;
    localRecPopupDialog.mTitlePanel = null;
    localRecPopupDialog.mTitle = null;
    localRecPopupDialog.mCloseBtnImg = null;
    localRecPopupDialog.mContentPanel = null;
    localRecPopupDialog.mMessage = null;
    localRecPopupDialog.mButtonPanel = null;
    localRecPopupDialog.mNegativeBtn = null;
    localRecPopupDialog.mPositiveBtn = null;
  }
}
