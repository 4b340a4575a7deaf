/*
 * Reports an export's outcome. A null result path means failure: the error message is shown as a
 * toast and the activity closes. Otherwise the saved path is broadcast and an interstitial ad is
 * shown, with the rest of the flow left to its close listener.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import com.dravelor.recordingvideo.supervideoeditor.common.AdManager;
import com.dravelor.recordingvideo.supervideoeditor.receiver.BroadcastSender;
import com.dravelor.recordingvideo.supervideoeditor.ui.ToastUtils;

class ExportResultTask implements Runnable {
    final ExportTask exportTask;
    final String resultPath;
    final String errorMessage;

    ExportResultTask(ExportTask exportTask, String resultPath, String errorMessage) {
        this.exportTask = exportTask;
        this.resultPath = resultPath;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        // A null path is the only failure signal, and errorMessage is read only in this branch.
        if (this.resultPath == null) {
            ToastUtils.showToast(this.errorMessage);
            this.exportTask.activity.finish();
            return;
        }
        BroadcastSender.sendActionWithPath("record.receiver.BROADCAST_ADD_SCREEN_SHOT_EDITED", this.resultPath);
        AdManager.getInstance().showInterstitial(new InterstitialCloseListener(this));
    }
}
