package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.graphics.Bitmap;

import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.RecDialog;
import com.dravelor.recordingvideo.supervideoeditor.util.FileUtils2;
import com.dravelor.recordingvideo.supervideoeditor.util.MediaUtils;

import java.io.File;

/**
 * Writes the edited picture into the screenshots folder under an edited-file name, then hands the
 * result to the UI thread.
 */
class SaveTask implements Runnable {
  final EditPictureActivity activity;
  final RecDialog dialog;

  SaveTask(EditPictureActivity activity, RecDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void run() {
    String path = FileUtils2.getScreenshotsDirectory() + File.separator + FileUtils2.getEditedImageFileName();
    Bitmap edited = activity.mPreview.getEditedBitmap();
    boolean saved = MediaUtils.isValidBitmap(edited) && MediaUtils.saveBitmap(edited, path, Bitmap.CompressFormat.JPEG);
    activity.runOnUiThread(new ResultRunnable(this, saved, path));
  }
}
