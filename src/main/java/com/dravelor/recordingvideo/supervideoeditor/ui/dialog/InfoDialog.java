/*
 * Builds a fixed confirmation dialog on RecDialog that shows an icon and the quit prompt with a
 * cancel button and no title. Callers add the confirm button through setConfirmListener.
 */
package com.dravelor.recordingvideo.supervideoeditor.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dravelor.recordingvideo.supervideoeditor.R;

public class InfoDialog
  extends RecDialog
{
  public InfoDialog(@NonNull Context context)
  {
    super(context);
    setTitleText(null);
    setCanceledOnTouchOutside(true);
    View view = LayoutInflater.from(context).inflate(R.layout.dialog_emoji_layout, null);
    ((ImageView)view.findViewById(R.id.dialog_emoji_icon)).setImageResource(R.drawable.rec_emoji_delete_icon);
    view.findViewById(R.id.dialog_emoji_title).setVisibility(View.GONE);
    ((TextView)view.findViewById(R.id.dialog_emoji_message)).setText(R.text.picture_edit_quit_prompt);
    setContentPanelView(view);
    setNegativeButton(R.text.common_cancel, null);
    setWidth(context.getResources().getDimensionPixelOffset(R.dimen.rec_common_dialog_width));
  }

  /**
   * The listener receives this dialog and BUTTON_POSITIVE. RecDialog does not dismiss on that
   * click, so the listener must call dismiss itself.
   */
  public void setConfirmListener(DialogInterface.OnClickListener listener)
  {
    super.setPositiveButton(R.text.common_confirm_text, listener);
  }
}
