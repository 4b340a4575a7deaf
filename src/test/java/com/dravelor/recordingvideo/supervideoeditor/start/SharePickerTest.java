/*
 * Checks the activity that hosts the media picker dialog, and the recording result screen that
 * leads to it. Started through its static show with a pick type and a path, the host shows a
 * MediaPickerDialog and finishes once that dialog is dismissed; started without a path, it
 * finishes at once. The result test registers one share target with the package manager so the
 * share dialog lists it. It then follows the dialog's second option to the picker host and its
 * play button to the player.
 */
package com.dravelor.recordingvideo.supervideoeditor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.DialogShareActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.PlayerActivity2;
import com.dravelor.recordingvideo.supervideoeditor.activities.RecordResultActivity;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.MediaPickerDialog;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The share picker's host activity, and the recording result (its "more" entry opens the picker). */
@RunWith(RobolectricTestRunner.class)
public class SharePickerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void hostShowsThePickerAndFinishesWhenItCloses() {
        // show only records the launch on the application, so the test rebuilds the host from that
        // recorded intent.
        DialogShareActivity.show(app, MediaPickerDialog.PickType.IMAGE, "/sdcard/SUPERRecorder/a.png");
        Intent intent = shadowOf(app).getNextStartedActivity();
        DialogShareActivity host = Robolectric.buildActivity(DialogShareActivity.class, intent).setup().get();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof MediaPickerDialog);
        assertTrue(picker.isShowing());
        picker.dismiss();
        // Work that ends the host after dismissal may be posted, so the looper is idled before the
        // finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());
    }

    @Test
    public void hostWithoutAPathFinishesAtOnce() {
        // A bare intent carries no path or type extras, and the host must end during setup.
        Activity host = Robolectric.buildActivity(DialogShareActivity.class, new Intent(app, DialogShareActivity.class)).setup().get();
        assertTrue(host.isFinishing());
    }

    @Test
    public void recordingResultListsAShareTargetItsMoreEntryOpensTheVideoPickerAndPlayCloses() {
        Intent send = new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("video/*");
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.whatsapp";
        target.activityInfo.name = "com.whatsapp.ShareActivity";
        // The target borrows the test app's own application info so it has one to read.
        target.activityInfo.applicationInfo = app.getApplicationInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, target);
        RecordResultActivity.show(app, "/sdcard/SUPERRecorder/a.mp4");
        Activity result = Robolectric.buildActivity(RecordResultActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        ViewGroup options = dialog.findViewById(R.id.ll_share_container);
        // There are two children: the registered target at index 0 and the more entry at index 1.
        // Clicking the more entry starts the picker host with type VIDEO instead of sending the
        // file.
        assertEquals(2, options.getChildCount());
        options.getChildAt(1).performClick();
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogShareActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("VIDEO", picker.getStringExtra("type"));
        dialog.findViewById(R.id.btn_play).performClick();
        // Idles so that the play click's start of the player and the result screen's finish have
        // both run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayerActivity2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }
}
