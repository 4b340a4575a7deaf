/*
 * Builds a confirmation dialog for leaving picture editing, reusing the shared emoji layout with
 * the delete icon and a fixed quit prompt. It starts with only a cancel button; a confirm button
 * appears only once setConfirmListener adds it and wires in the caller's click listener.
 */
package com.dravelor.recordingvideo.supervideoeditor.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravelor.recordingvideo.supervideoeditor.R;

public class QuitConfirmDialog extends RecDialog {
    public QuitConfirmDialog(Context context) {
        super(context);
        setTitleText(null);
        setCanceledOnTouchOutside(true);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_emoji_layout, null);
        ((ImageView) inflate.findViewById(R.id.dialog_emoji_icon)).setImageResource(R.drawable.rec_emoji_delete_icon);
        // The title row of the shared emoji layout is hidden.
        inflate.findViewById(R.id.dialog_emoji_title).setVisibility(View.GONE);
        ((TextView) inflate.findViewById(R.id.dialog_emoji_message)).setText(R.string.picture_edit_quit_prompt);
        setCustomView(inflate);
        setNegativeButton(R.string.common_cancel, null);
        setWidth(context.getResources().getDimensionPixelOffset(R.dimen.rec_common_dialog_width));
    }

    /**
     * The confirm label and the caller's listener go straight to the base dialog's positive
     * button.
     */
    public void setConfirmListener(DialogInterface.OnClickListener onClickListener) {
        super.setPositiveButton(R.string.common_confirm_text, onClickListener);
    }
}
