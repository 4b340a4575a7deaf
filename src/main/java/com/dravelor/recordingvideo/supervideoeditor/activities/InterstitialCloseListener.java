/*
 * Completes a successful export once the interstitial ad closes: it finishes the export activity
 * and opens the preview of the saved file.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import com.dravelor.recordingvideo.supervideoeditor.common.AdManager;

class InterstitialCloseListener implements AdManager.OnInterstitialClosedListener {
    final ExportResultTask resultTask;

    InterstitialCloseListener(ExportResultTask exportResultTask) {
        this.resultTask = exportResultTask;
    }

    @Override
    public void onInterstitialClosed() {
        // The finished activity still serves as the launch context for the preview.
        this.resultTask.exportTask.activity.finish();
        PicturePreviewActivity.open(this.resultTask.exportTask.activity, this.resultTask.resultPath);
    }
}
