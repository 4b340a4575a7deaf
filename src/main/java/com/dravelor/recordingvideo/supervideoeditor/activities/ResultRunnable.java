/*
 * Delivers the result of a background save or export, posted as a Runnable; the constructor used
 * decides which. A save result shows a toast, broadcasts the path if the edit was saved, dismisses
 * the progress dialog and shows an interstitial ad whose close listener continues the flow. An
 * export result goes to runStitchResult. Only the fields for the chosen constructor are set, and
 * the others stay null.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.common.AdManager;
import com.dravelor.recordingvideo.supervideoeditor.receiver.BroadcastSender;
import com.dravelor.recordingvideo.supervideoeditor.ui.ToastHelper;

class ResultRunnable implements Runnable {
    final String path;
    /**
     * Passed in for saves; for exports it is true exactly when a path was produced.
     */
    final boolean edited;
    final SaveTask saveTask;
    final String errorMessage;
    final ExportTask exportTask;

    ResultRunnable(SaveTask saveTask, boolean edited, String path) {
        this.saveTask = saveTask;
        this.edited = edited;
        this.path = path;
        this.exportTask = null;
        this.errorMessage = null;
    }

    /**
     * The stitch result: a null path means the export failed with errorMessage.
     */
    ResultRunnable(ExportTask exportTask, String path, String errorMessage) {
        this.exportTask = exportTask;
        this.path = path;
        this.errorMessage = errorMessage;
        this.saveTask = null;
        this.edited = path != null;
    }

    @Override
    public void run() {
        if (exportTask != null) {
            runStitchResult();
            return;
        }
        // On success the rec_screenshot_saved text is formatted with the saved path, so a path
        // such as /x/a.png appears in the toast.
        String message = edited ? String.format(this.saveTask.activity.getString(R.string.rec_screenshot_saved), new Object[]{this.path}) : this.saveTask.activity.getString(R.string.edit_image_not_support);
        ToastHelper.showToast(message);
        if (edited) {
            BroadcastSender.sendActionWithPath("record.receiver.BROADCAST_ADD_SCREEN_SHOT_EDITED", this.path);
        }
        // The progress dialog is dismissed whether or not the save worked, before the ad is
        // requested.
        this.saveTask.dialog.dismiss();
        AdManager.getInstance().showInterstitialAd(this.saveTask.activity, new AdCloseListener(this));
    }

    private void runStitchResult() {
        // On failure the error text is shown and the export activity finishes without an ad or a
        // broadcast.
        if (path == null) {
            ToastHelper.showToast(errorMessage);
            exportTask.activity.finish();
        } else {
            BroadcastSender.sendActionWithPath("record.receiver.BROADCAST_ADD_SCREEN_SHOT_EDITED", path);
            AdManager.getInstance().showInterstitialAd(exportTask.activity, new AdClosedListener(this));
        }
    }
}
