package com.dravelor.recordingvideo.supervideoeditor.activities;

import com.dravelor.recordingvideo.supervideoeditor.common.AdManager;
import com.dravelor.recordingvideo.supervideoeditor.receiver.BroadcastSender;
import com.dravelor.recordingvideo.supervideoeditor.ui.ToastUtils;

class ResultRunnable implements Runnable {
    final String path;
    final String errorMessage;
    final ExportTask exportTask;

    ResultRunnable(ExportTask exportTask, String path, String errorMessage) {
        this.exportTask = exportTask;
        this.path = path;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        // A null path means the export failed: the error is shown and the stitch screen closes.
        if (path == null) {
            ToastUtils.showToast(errorMessage);
            exportTask.activity.finish();
        } else {
            // On success the new image path is broadcast first. Closing the screen and opening the
            // preview wait until the interstitial is closed.
            BroadcastSender.send("record.receiver.BROADCAST_ADD_SCREEN_SHOT_EDITED", path);
            AdManager.getInstance().showInterstitialAd(exportTask.activity, new AdClosedListener(this));
        }
    }
}
