/*
 * Starts itself with a pick type and a file path as extras, then in the pre-create hook turns
 * those back into a MediaPickerDialog and shows it. The activity finishes when that dialog is
 * dismissed, or at once if either extra is missing or empty.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.MediaPickerDialog;

/**
 * Host activity for MediaPickerDialog, so it can be opened from contexts without an activity; it
 * finishes when the dialog is dismissed.
 */
public class DialogShareActivity extends BaseActivity {
    public static void show(Context context, MediaPickerDialog.PickType type, String path) {
        Intent intent = new Intent(context, DialogShareActivity.class);
        // Stored as a string and rebuilt with valueOf in onPreCreateInit, so the two must match.
        intent.putExtra("type", type.toString());
        intent.putExtra("path", path);
        // NEW_TASK lets callers that are not activities start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getLayout() {
        return 0;
    }

    @Override
    public void onCreateInit() {
    }

    @Override
    protected boolean onPreCreateInit() {
        if (this.getIntent() != null) {
            String type = this.getIntent().getStringExtra("type");
            String path = this.getIntent().getStringExtra("path");
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(path)) {
                MediaPickerDialog dialog = new MediaPickerDialog(this, MediaPickerDialog.PickType.valueOf(type), path, null);
                dialog.setDismissCallback(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Ties the activity's lifetime to the dialog.
                        DialogShareActivity.this.finish();
                    }
                });
                dialog.show();
                return true;
            }
        }

        // Reached when the intent lacks either extra, so no empty activity stays open.
        this.finish();
        return true;
    }
}
