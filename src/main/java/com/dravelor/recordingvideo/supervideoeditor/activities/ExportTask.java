/*
 * Runs the stitch export away from the UI thread, then posts a ResultRunnable to the activity's UI
 * thread carrying the path, or null with an error message.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import com.dravelor.recordingvideo.supervideoeditor.stitch.export.StitchExporter;
import com.dravelor.recordingvideo.supervideoeditor.util.RecorderLog;

class ExportTask implements Runnable {
  final StitchActivity activity;

  ExportTask(StitchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    String path = null;
    // Any Exception keeps this default message and only OutOfMemoryError replaces it; path stays
    // null on either failure.
    String error = "Something fail!!!";
    try {
      path = StitchExporter.export(activity.mItems);
    } catch (OutOfMemoryError e) {
      RecorderLog.logException("OutOfMemoryError ", e);
      error = "Not enough memory!!";
    } catch (Exception e) {
      RecorderLog.logException("Exception ", e);
    }
    activity.runOnUiThread(new ResultRunnable(this, path, error));
  }
}
