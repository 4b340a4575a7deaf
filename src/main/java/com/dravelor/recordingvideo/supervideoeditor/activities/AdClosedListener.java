/*
 * Once an interstitial ad closes, finishes the stitch screen held by the export task and opens the
 * picture preview for the exported path carried by the result runnable.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import com.dravelor.recordingvideo.supervideoeditor.common.AdManager;

class AdClosedListener implements AdManager.InterstitialClosedListener {
    final ResultRunnable resultRunnable;

    AdClosedListener(ResultRunnable resultRunnable) {
        this.resultRunnable = resultRunnable;
    }

    @Override
    public void onInterstitialClosed() {
        resultRunnable.exportTask.activity.finish();
        PicturePreviewActivity.open(resultRunnable.exportTask.activity,  resultRunnable.path);
    }
}
