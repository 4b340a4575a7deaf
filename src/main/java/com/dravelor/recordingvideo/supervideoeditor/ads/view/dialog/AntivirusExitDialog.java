/*
 * An exit-confirmation dialog on the antivirus exit layout that reports a confirmed exit through
 * an optional ExitListener. Cancel only dismisses. The yes button and the action button both
 * dismiss first and then call onExitConfirmed, and the action button calls AdHelper.openAntivirus
 * before that. setListener must run before a tap to be heard, since each click reads the field at
 * that moment.
 */
package com.dravelor.recordingvideo.supervideoeditor.ads.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dravelor.recordingvideo.supervideoeditor.R;

public class AntivirusExitDialog extends Dialog {
    public interface ExitListener {
        void onExitConfirmed();
    }

    private Context context;
    /**
     * Null means confirmations are dropped silently, because each click checks it before calling.
     */
    private ExitListener listener;

    public void setListener(ExitListener listener) {
        this.listener = listener;
    }

    public AntivirusExitDialog(Context context) {
        super(context, R.style.DialogThemeDefault);
        this.context = context;
        setContentView(R.layout.dialog_ad_exit_antivirus);
        findViewById(R.id.dialog_ad_antivirus_exit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_ad_antivirus_exit_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onExitConfirmed();
                }
            }
        });
        findViewById(R.id.dialog_ad_antivirus_action_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdHelper.openAntivirus(AntivirusExitDialog.this.context);
                dismiss();
                if (listener != null) {
                    listener.onExitConfirmed();
                }
            }
        });
    }
}
