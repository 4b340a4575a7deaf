/*
 * Sends broadcasts through the application context. The broadcast carries either only an action,
 * or an action plus a file path in the "path" extra.
 */
package com.dravelor.recordingvideo.supervideoeditor.receiver;

import android.content.Intent;

import com.dravelor.recordingvideo.supervideoeditor.BaseApplication;

public class BroadcastSender {
  public static void sendAction(String action) {
    Intent intent = new Intent();
    intent.setAction(action);
    BaseApplication.getContext().sendBroadcast(intent);
  }

  public static void sendActionWithPath(String action, String path) {
    Intent intent = new Intent();
    intent.setAction(action);
    intent.putExtra("path", path);
    BaseApplication.getContext().sendBroadcast(intent);
  }
}
