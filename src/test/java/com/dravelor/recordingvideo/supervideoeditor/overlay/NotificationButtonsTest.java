/*
 * Follows notification buttons and screenshot actions through RecReceiver: each broadcast is
 * handed to a new RecReceiver directly instead of waiting for delivery. The test then reads back
 * the service intent or activity that started. A started service's RecService.Extra string names
 * its command, so each notification's buttons map to an ordered list of commands.
 */
package com.dravelor.recordingvideo.supervideoeditor.overlay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.DialogShareActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.EditPictureActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.PicturePreviewActivity;
import com.dravelor.recordingvideo.supervideoeditor.receiver.RecReceiver;
import com.dravelor.recordingvideo.supervideoeditor.service.NotificationHelper;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.FileDeleteDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each notification button, through RecReceiver, reaches the RecService command or screen it names. */
@RunWith(RobolectricTestRunner.class)
public class NotificationButtonsTest extends OverlayTestBase {

    /**
     * The file path goes in a Bundle stored under the action's own name as the extra key, and the
     * intent goes straight to onReceive.
     */
    private Intent press(String action, String path) {
        Intent intent = new Intent(action);
        if (path != null) {
            Bundle bundle = new Bundle();
            bundle.putString(RecReceiver.EXTRA_FILE_PATH, path);
            intent.putExtra(action, bundle);
        }
        new RecReceiver().onReceive(app, intent);
        return intent;
    }

    /** Presses each button of the notification's row, hands its broadcast to RecReceiver, lists the commands. */
    private List<String> commands(Notification notification) {
        // Inflates the expanded layout from the notification's RemoteViews into a throwaway parent
        // to reach the real button row.
        ViewGroup row = notification.bigContentView.apply(app, new FrameLayout(app)).findViewById(R.id.notification_buttons);
        List<String> commands = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).findViewById(R.id.notification_button).performClick();
            // The list holds every broadcast so far, so the last one is the broadcast from this
            // click.
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            new RecReceiver().onReceive(app, sent.get(sent.size() - 1));
            // Each click is expected to start one service; taking it from the queue leaves the
            // next click's service next in line.
            commands.add(shadowOf(app).getNextStartedService().getStringExtra("RecService.Extra"));
        }
        return commands;
    }

    @Test
    public void eachRowButtonSendsItsCommand() {
        NotificationHelper notifications = new NotificationHelper(app);
        // The idle notification has five buttons, and the recording and paused ones three each;
        // the three share stop and screenshot and differ only in pause versus resume.
        assertEquals(Arrays.asList("RecService.CMD_START_RECORD", "RecService.CMD_OPEN_TOOL", "RecService.CMD_SCREEN_SHOT",
                "RecService.CMD_NOTI_GO_HOME", "RecService.CMD_NOTI_EXIT"), commands(notifications.buildIdleNotification(app)));
        assertEquals(Arrays.asList("RecService.CMD_PAUSE_RECORD", "RecService.CMD_STOP_RECORD", "RecService.CMD_SCREEN_SHOT"),
                commands(notifications.buildRecordingNotification(app)));
        assertEquals(Arrays.asList("RecService.CMD_RESUME_RECORD", "RecService.CMD_STOP_RECORD", "RecService.CMD_SCREEN_SHOT"),
                commands(notifications.buildPausedNotification(app)));
    }

    @Test
    public void screenshotButtonsOpenTheirScreensWithTheFile() {
        press(RecReceiver.ACTION_OPEN_SCREENSHOT, "/sdcard/shot.jpg");
        assertEquals(PicturePreviewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        press(RecReceiver.ACTION_EDIT_SCREENSHOT, "/sdcard/shot.jpg");
        assertEquals(EditPictureActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        press(RecReceiver.ACTION_SHARE_SCREENSHOT, "/sdcard/shot.jpg");
        assertEquals(DialogShareActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        press(RecReceiver.ACTION_DELETE_SCREENSHOT, "/sdcard/shot.jpg");
        // Delete opens a confirmation dialog rather than deleting at once, and it is found among
        // the windows.
        FileDeleteDialog delete = window(FileDeleteDialog.class);
        delete.onConfirm(delete);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Confirming sends the remove broadcast carrying the same path under the "path" extra.
        assertEquals("record.receiver.BROADCAST_REMOVE_SCREEN_SHOT", sent.get(sent.size() - 1).getAction());
        assertEquals("/sdcard/shot.jpg", sent.get(sent.size() - 1).getStringExtra("path"));
    }
}
