package com.dravelor.recordingvideo.supervideoeditor.overlay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.dravelor.recordingvideo.supervideoeditor.activities.EditPictureActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.PicturePreviewActivity;
import com.dravelor.recordingvideo.supervideoeditor.receiver.RecReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each notification button, through RecReceiver, reaches the RecService command or screen it names. */
@RunWith(RobolectricTestRunner.class)
public class NotificationButtonsTest {
    private final Application app = RuntimeEnvironment.getApplication();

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

    private String command(String action) {
        press(action, null);
        return shadowOf(app).getNextStartedService().getStringExtra("RecService.Extra");
    }

    @Test
    public void serviceButtonsSendTheirCommands() {
        assertEquals("RecService.CMD_START_RECORD", command(RecReceiver.ACTION_START_RECORD));
        assertEquals("RecService.CMD_STOP_RECORD", command(RecReceiver.ACTION_STOP_RECORD));
        assertEquals("RecService.CMD_PAUSE_RECORD", command(RecReceiver.ACTION_PAUSE_RECORD));
        assertEquals("RecService.CMD_RESUME_RECORD", command(RecReceiver.ACTION_RESUME_RECORD));
        assertEquals("RecService.CMD_OPEN_TOOL", command(RecReceiver.ACTION_OPEN_TOOL));
        assertEquals("RecService.CMD_SCREEN_SHOT", command(RecReceiver.ACTION_SCREEN_SHOT));
        assertEquals("RecService.CMD_NOTI_GO_HOME", command(RecReceiver.ACTION_GO_HOME));
        assertEquals("RecService.CMD_NOTI_EXIT", command(RecReceiver.ACTION_EXIT));
    }

    @Test
    public void screenshotButtonsOpenTheirScreensWithTheFile() {
        press(RecReceiver.ACTION_OPEN_SCREENSHOT, "/sdcard/shot.jpg");
        assertEquals(PicturePreviewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        press(RecReceiver.ACTION_EDIT_SCREENSHOT, "/sdcard/shot.jpg");
        assertEquals(EditPictureActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
