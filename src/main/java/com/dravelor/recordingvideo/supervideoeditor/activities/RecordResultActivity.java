/*
 * Shows a share dialog for a file path carried in the launching intent, and closes the activity
 * when that dialog is dismissed; callers launch it through the static show method, which stores
 * the path under the "path" extra read back here.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.ShareDialog;

public class RecordResultActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return 0;
    }

    @Override
    public void onCreateInit() {
    }

    @Override
    protected boolean onPreCreateInit() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            Dialog dialog = new ShareDialog(this, intent.getStringExtra("path"));
            // Finishing on dismiss ties the activity's lifetime to the dialog, so it never lingers
            // behind without visible content.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    RecordResultActivity.this.finish();
                }
            });
            dialog.show();
        }
        return true;
    }

    public static void show(Context context, String path) {
        Intent intent = new Intent(context, RecordResultActivity.class);
        intent.putExtra("path", path);
        // NEW_TASK lets non-activity contexts start this screen; CLEAR_TOP reuses an existing
        // instance in the task by removing activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
