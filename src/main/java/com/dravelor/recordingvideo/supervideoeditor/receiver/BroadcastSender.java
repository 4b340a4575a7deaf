package com.dravelor.recordingvideo.supervideoeditor.receiver;

import android.content.Intent;

import com.dravelor.recordingvideo.supervideoeditor.BaseApplication;

public class BroadcastSender {
  public static void sendAction(String str) {
    Intent intent = new Intent();
    intent.setAction(str);
    BaseApplication.getContext().sendBroadcast(intent);
  }

  /**
   * The path goes straight into the extra "path", not the nested bundle that RecReceiver reads.
   */
  public static void sendActionWithPath(String str, String str2) {
    Intent intent = new Intent();
    intent.setAction(str);
    intent.putExtra("path", str2);
    BaseApplication.getContext().sendBroadcast(intent);
  }
}
