/*
 * A dialog on the antivirus ad layout with two buttons: the close button only dismisses it, while
 * the action button calls AdHelper.openAntivirus with the constructor's context and then
 * dismisses. showDialog builds and shows it in one call.
 */
package com.dravelor.recordingvideo.supervideoeditor.ads.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dravelor.recordingvideo.supervideoeditor.R;

public class AntivirusAdDialog extends Dialog {
    /**
     * Kept so the action button's listener, which runs later on a tap, can pass it to AdHelper.
     */
    private Context context;

    public static void showDialog(Context context) {
        new AntivirusAdDialog(context).show();
    }

    public AntivirusAdDialog(Context context) {
        super(context, R.style.DialogThemeDefault);
        this.context = context;
        setContentView(R.layout.dialog_ad_antivirus);
        findViewById(R.id.dialog_ad_virus_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_ad_antivirus_action_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdHelper.openAntivirus(AntivirusAdDialog.this.context);
                dismiss();
            }
        });
    }
}
