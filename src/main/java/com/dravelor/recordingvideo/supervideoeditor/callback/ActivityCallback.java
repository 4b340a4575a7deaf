package com.dravelor.recordingvideo.supervideoeditor.callback;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Receives the lifecycle, permission and result events that FakeActivity forwards. Every hook is
 * empty, so a subclass overrides only the ones it needs.
 */
public abstract class ActivityCallback {
    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }
}
