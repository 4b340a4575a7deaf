package com.dravelor.recordingvideo.supervideoeditor.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Info popup with an icon and fixed text. It has only a negative button until setConfirmListener
 * adds the positive one.
 */
public class InfoDialog
  extends RecDialog
{
  public InfoDialog(@NonNull Context paramContext)
  {
    super(paramContext);
    setTitleText(null);
    setCanceledOnTouchOutside(true);
    View localView = LayoutInflater.from(paramContext).inflate(2131492942, null);
    ((ImageView)localView.findViewById(2131296471)).setImageResource(2131231198);
    localView.findViewById(2131296473).setVisibility(8);
    ((TextView)localView.findViewById(2131296472)).setText(2131689704);
    setContentPanelView(localView);
    // With no listener, the negative button just dismisses.
    setNegativeButton(2131689521, null);
    setWidth(paramContext.getResources().getDimensionPixelOffset(2131165599));
  }

  /**
   * The listener receives BUTTON_POSITIVE and must dismiss the dialog itself.
   */
  public void setConfirmListener(DialogInterface.OnClickListener paramOnClickListener)
  {
    super.setPositiveButton(2131689523, paramOnClickListener);
  }
}
