/*
 * Tests the floating screenshot button that RecService adds on the attach command. Covered are its
 * resting place at the bottom right, and a tap that hides it while starting the capture consent
 * screen. The button comes back when consent is refused, and it is removed either by the remove
 * command or by dragging it onto the trash window. Both ways of removing it must store false for
 * "setting_screen_shot_float", which attaching sets to true.
 */
package com.dravelor.recordingvideo.supervideoeditor.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.FakeActivity;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.floating.ButtonView;
import com.dravelor.recordingvideo.supervideoeditor.floating.TrashView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The screenshot button from CMD_ATTACH/REMOVE_FLOAT_SCREEN_SHOT, and the screenshot it starts. */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotButtonTest extends OverlayTestBase {

    @Test
    public void buttonSitsAtTheRightEdgeAndATapAsksForCaptureWithTheOverlaysHidden() {
        send("RecService.CMD_ATTACH_FLOAT_SCREEN_SHOT");
        ButtonView button = window(ButtonView.class);
        assertEquals(R.id.take_screen_shot, button.getId());
        assertTrue(Preferences.INSTANCE.getBoolean("setting_screen_shot_float", false));
        WindowManager.LayoutParams params = button.getWindowLayoutParams();
        int overMargin = app.getResources().getDimensionPixelOffset(R.dimen.floating_button_over_margin);
        // The button hangs past the right edge by the over-margin: a 480 px wide screen, a 100 px
        // button and a 20 px margin give x = 480 - 100 + 20 = 400.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels - button.getWidth() + overMargin, params.x);
        // The bottom edge is flush with the screen, with no margin on y.
        assertEquals(app.getResources().getDisplayMetrics().heightPixels - button.getHeight(), params.y);

        // Screen coordinates of the button's centre; DOWN and UP at the same point make a tap with
        // no movement.
        int x = params.x + button.getWidth() / 2;
        int y = params.y + button.getHeight() / 2;
        touch(button, MotionEvent.ACTION_DOWN, x, y);
        touch(button, MotionEvent.ACTION_UP, x, y);
        // Gives the tap's posted work time to hide the button and start the consent screen.
        idle(100);
        assertEquals(View.GONE, button.getVisibility());
        // The capture request leaves as an activity start from the app context, aimed at
        // FakeActivity.
        Intent consent = shadowOf(app).getNextStartedActivity();
        assertEquals(FakeActivity.class.getName(), consent.getComponent().getClassName());

        // declining the capture brings the overlays back
        FakeActivity activity = Robolectric.buildActivity(FakeActivity.class, consent).setup().get();
        // The consent activity has asked another activity for a result; answering with
        // RESULT_CANCELED is the refusal.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // Lets the cancel handling run before the button's visibility is checked again.
        idle(100);
        assertEquals(View.VISIBLE, button.getVisibility());

        send("RecService.CMD_REMOVE_FLOAT_SCREEN_SHOT");
        assertNull(window(ButtonView.class));
        // The default passed here is true, so the assertion holds only if false was actually
        // stored.
        assertFalse(Preferences.INSTANCE.getBoolean("setting_screen_shot_float", true));
    }

    @Test
    public void droppingTheButtonOnTheTrashRemovesItAndTurnsTheSettingOff() {
        send("RecService.CMD_ATTACH_FLOAT_SCREEN_SHOT");
        ButtonView button = window(ButtonView.class);
        TrashView trash = window(TrashView.class);
        // window() returns null if no trash window was added along with the button, and this line
        // would then throw.
        int trashX = (int) trash.getTrashIconCenterX();
        int trashY = (int) trash.getTrashIconCenterY();
        // From the button's centre to 100 px above the trash icon's centre, then onto it, lifting
        // there.
        drag(button, trashX, trashY - 100, trashX, trashY);
        // 500 ms lets the drop's removal and the setting change finish before windows are checked.
        idle(500);
        assertNull(window(ButtonView.class));
        assertFalse(Preferences.INSTANCE.getBoolean("setting_screen_shot_float", true));
        // The last broadcast sent must be the removal notice; any later broadcast would fail this.
        assertEquals("record.receiver.BROADCAST_SCREENSHOT_FLOAT_REMOVED",
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
    }
}
