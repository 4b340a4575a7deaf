/*
 * Handles the notification action broadcasts for screen recording and screenshots. onReceive reads
 * the action and looks up a file path in a bundle stored under the action string. It then opens a
 * preview, share, delete or edit screen for that screenshot, or sends RecService a command string
 * for the action. Actions are matched ignoring case. Most branches finish by collapsing the status
 * bar, while the screenshot, home and exit branches return early.
 */
package com.dravelor.recordingvideo.supervideoeditor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.DialogShareActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.EditPictureActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.PicturePreviewActivity;
import com.dravelor.recordingvideo.supervideoeditor.service.RecService;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.FileDeleteDialog;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.MediaPickerDialog;
import com.dravelor.recordingvideo.supervideoeditor.util.RecorderLog;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;

import java.util.ArrayList;

public class RecReceiver extends BroadcastReceiver {
  public static String EXTRA_FILE_PATH = "file_path";
  public static String ACTION_START_RECORD = "com.screen.recorder.notification.START_RECORD";
  public static String ACTION_PAUSE_RECORD = "com.screen.recorder.notification.PAUSE_RECORDER";
  public static String ACTION_RESUME_RECORD = "com.screen.recorder.notification.RESUME_RECORDER";
  public static String ACTION_STOP_RECORD = "com.screen.recorder.notification.STOP_RECORDER";
  public static String ACTION_OPEN_TOOL = "com.screen.recorder.notification.OPEN_TOOL";
  public static String ACTION_GO_HOME = "com.screen.recorder.notification.GO_HOME";
  public static String ACTION_SCREEN_SHOT = "com.screen.recorder.notification.SCREEN_SHOT";
  public static String ACTION_EXIT = "com.screen.recorder.notification.EXIT";
  public static String ACTION_OPEN_SCREENSHOT = "com.screen.recorder.notification.OPEN_SCREENSHOT";
  public static String ACTION_SHARE_SCREENSHOT = "com.screen.recorder.notification.SHARE_SCREENSHOT";
  public static String ACTION_EDIT_SCREENSHOT = "com.screen.recorder.notification.EDIT_SCREENSHOT";
  public static String ACTION_DELETE_SCREENSHOT = "com.screen.recorder.notification.DELETE_SCREENSHOT";

  public String getFilePath(String action, Intent intent) {
    // The path is read from a Bundle extra keyed by the action itself, not from a top-level extra.
    // An intent without that bundle yields null.
    Bundle bundleExtra = intent.getBundleExtra(action);
    return bundleExtra != null ? bundleExtra.getString(EXTRA_FILE_PATH) : null;
  }

  /**
   * Maps the five recording actions to command strings, for example ACTION_PAUSE_RECORD to
   * "RecService.CMD_PAUSE_RECORD". Any other action gives null.
   */
  public String toServiceCommand(String action) {
    if (ACTION_START_RECORD.equalsIgnoreCase(action)) {
      return "RecService.CMD_START_RECORD";
    }
    if (ACTION_PAUSE_RECORD.equalsIgnoreCase(action)) {
      return "RecService.CMD_PAUSE_RECORD";
    }
    if (ACTION_RESUME_RECORD.equalsIgnoreCase(action)) {
      return "RecService.CMD_RESUME_RECORD";
    }
    if (ACTION_STOP_RECORD.equalsIgnoreCase(action)) {
      return "RecService.CMD_STOP_RECORD";
    }
    if (ACTION_OPEN_TOOL.equalsIgnoreCase(action)) {
      return "RecService.CMD_OPEN_TOOL";
    }
    return null;
  }

  public boolean isRecordAction(String action) {
    // An empty or null action is rejected before any comparison.
    if (TextUtils.isEmpty(action)) {
      return false;
    }
    // The same five actions that toServiceCommand maps.
    return action.equalsIgnoreCase(ACTION_START_RECORD) || action.equalsIgnoreCase(ACTION_PAUSE_RECORD) || action.equalsIgnoreCase(ACTION_RESUME_RECORD) || action.equalsIgnoreCase(ACTION_STOP_RECORD) || action.equalsIgnoreCase(ACTION_OPEN_TOOL);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (!TextUtils.isEmpty(action)) {
      String filePath = getFilePath(action, intent);
      RecorderLog.logDebug("onReceive " + action + " __ " + filePath);
      if (action.equalsIgnoreCase(ACTION_OPEN_SCREENSHOT)) {
        PicturePreviewActivity.open(context, filePath);
      } else if (action.equalsIgnoreCase(ACTION_SHARE_SCREENSHOT)) {
        DialogShareActivity.show(context, MediaPickerDialog.PickType.IMAGE, filePath);
      } else if (action.equalsIgnoreCase(ACTION_DELETE_SCREENSHOT)) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(filePath);
        // The title format is given the count 1 because exactly one file is offered for deletion.
        FileDeleteDialog.showForFiles(context, arrayList, String.format(context.getString(R.string.remove_file_title), 1), context.getString(R.string.remove_file_message), new FileDeleteDialog.DeleteCallback() {
          @Override
          public void onDeleted() {
            // Runs from the dialog's delete callback, so the removal broadcast carrying the path
            // goes out only when that callback fires.
            BroadcastSender.sendActionWithPath("record.receiver.BROADCAST_REMOVE_SCREEN_SHOT", filePath);
          }
        });
      } else if (!action.equalsIgnoreCase(ACTION_EDIT_SCREENSHOT)) {
        // The screenshot and home buttons collapse the status bar themselves because the return
        // skips the collapse at the end.
        if (action.equalsIgnoreCase(ACTION_SCREEN_SHOT)) {
          SystemUtils.collapseStatusBar(context);
          RecService.sendCommand(context, "RecService.CMD_SCREEN_SHOT");
          return;
        }
        if (action.equalsIgnoreCase(ACTION_GO_HOME)) {
          SystemUtils.collapseStatusBar(context);
          RecService.sendCommand(context, "RecService.CMD_NOTI_GO_HOME");
          return;
        }
        // The exit button sends the exit command without collapsing the status bar.
        if (action.equalsIgnoreCase(ACTION_EXIT)) {
          RecService.sendCommand(context, "RecService.CMD_NOTI_EXIT");
          return;
        }
        String command;
        // An action not handled above and not one of the five recording actions ends here, with no
        // command and no status-bar collapse. The assignment inside the condition keeps the mapped
        // command for the send below.
        if (!isRecordAction(action) || TextUtils.isEmpty(command = toServiceCommand(action))) {
          return;
        }
        RecService.sendCommand(context, command);
      } else {
        EditPictureActivity.startEditActivity(context, filePath);
      }
      // Reached after the preview, share, delete, edit and recording branches, so the notification
      // shade closes after those actions.
      SystemUtils.collapseStatusBar(context);
    }
  }
}
