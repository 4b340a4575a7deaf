package com.dravelor.recordingvideo.supervideoeditor.activities;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.common.AdManager;
import com.dravelor.recordingvideo.supervideoeditor.receiver.BroadcastSender;
import com.dravelor.recordingvideo.supervideoeditor.ui.ToastUtils;

class ResultRunnable implements Runnable {
    final String path;
    final boolean edited;
    final SaveTask saveTask;

    ResultRunnable(SaveTask saveTask, boolean edited, String path) {
        this.saveTask = saveTask;
        this.edited = edited;
        this.path = path;
    }

    @Override
    public void run() {
        // edited chooses between the saved-path message and the not-supported message.
        String message = edited ? String.format(this.saveTask.activity.getString(R.string.rec_screenshot_saved), new Object[]{this.path}) : this.saveTask.activity.getString(R.string.edit_image_not_support);
        ToastUtils.showText(message);
        if (edited) {
            BroadcastSender.sendWithExtra("record.receiver.BROADCAST_ADD_SCREEN_SHOT_EDITED", this.path);
        }
        // The progress dialog is dismissed before the interstitial, so it never stays over the ad.
        this.saveTask.dialog.dismiss();
        AdManager.getInstance().showInterstitial(this.saveTask.activity, new AdCloseListener(this));
    }
}
