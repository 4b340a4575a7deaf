/*
 * Runs once the interstitial ad shown after a picture save closes. It opens the preview for the
 * saved file only when the save succeeded, then finishes the editing activity in either case.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import com.dravelor.recordingvideo.supervideoeditor.common.AdManager;

class AdCloseListener implements AdManager.InterstitialClosedListener {
    final ResultRunnable resultRunnable;

    AdCloseListener(ResultRunnable resultRunnable) {
        this.resultRunnable = resultRunnable;
    }

    @Override
    public void onInterstitialClosed() {
        if (this.resultRunnable.edited) {
            PicturePreviewActivity.open(this.resultRunnable.saveTask.activity, this.resultRunnable.path);
        }
        this.resultRunnable.saveTask.activity.finish();
    }
}
