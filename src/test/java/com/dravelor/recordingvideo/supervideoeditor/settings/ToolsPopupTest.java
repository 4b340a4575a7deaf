/*
 * Tests the tools popup that the recording service puts in a window when it is started with the
 * open-tool command. openTools starts the service, finds the popup among the views held by the
 * shadow window manager, and keeps that manager in windows so later checks can look for other
 * windows. tap clicks a row and drains the main looper, and nextCommand reads the queued service
 * starts one at a time. The first test runs with the camera granted and follows the switches to
 * their preferences, windows, commands and broadcasts. The second test runs without the camera and
 * follows the detour through the permission activity.
 */
package com.dravelor.recordingvideo.supervideoeditor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.CameraPermissionActivity;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.service.RecService;
import com.dravelor.recordingvideo.supervideoeditor.setting.dialog.PopupSettingsDialog;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecSwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The service's tools popup (RecService.CMD_OPEN_TOOL): its switches store and send, and follow broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ToolsPopupTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openTools, so it is only valid after openTools has run in the same test.
     */
    private ShadowWindowManagerImpl windows;

    /**
     * Creating the service and then calling startCommand runs onStartCommand with the
     * "RecService.Extra" command. The method returns the first PopupSettingsDialog among the
     * attached windows, or fails the test with an AssertionError if none was attached.
     */
    private PopupSettingsDialog openTools() {
        RecService service = Robolectric.buildService(RecService.class,
                new Intent(app, RecService.class).putExtra("RecService.Extra", "RecService.CMD_OPEN_TOOL"))
                .create().startCommand(0, 1).get();
        windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof PopupSettingsDialog) {
                return (PopupSettingsDialog) view;
            }
        }
        throw new AssertionError("the tools popup is not shown");
    }

    /**
     * Idling the main looper after the click runs any work the click posted, such as broadcasts or
     * service starts, before the caller asserts on the result.
     */
    private void tap(PopupSettingsDialog popup, int row) {
        popup.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call removes one intent from the shadow's queue of started services, so repeated calls
     * walk the starts in the order they happened.
     */
    private String nextCommand() {
        return shadowOf(app).getNextStartedService().getStringExtra("RecService.Extra");
    }

    @Test
    public void switchesStoreTheirKeysSendTheCommandsAndFollowTheServiceBroadcasts() {
        // The camera is granted before the popup opens, so tapping the camera row goes the direct
        // way and not through CameraPermissionActivity as in the second test.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PopupSettingsDialog popup = openTools();
        // isShown is only true when the row and all of its ancestors are visible, so this proves
        // the row is really on screen.
        assertTrue(popup.findViewById(R.id.item_screenshot_floating).isShown());
        tap(popup, R.id.item_screenshot_floating);
        assertTrue(Preferences.INSTANCE.getBoolean("setting_screen_shot_float", false));
        // The service puts up the screenshot button where the row is.
        assertTrue(windows.getViews().stream().anyMatch(v -> v.getId() == R.id.take_screen_shot));
        tap(popup, R.id.item_screenshot_floating_camera);
        assertTrue(Preferences.INSTANCE.getBoolean("setting_camera", false));
        String command;
        // The screenshot toggle and the camera toggle may each queue service starts, so commands
        // are discarded until the attach-camera one appears.
        do {
            command = nextCommand();
        } while (!"RecService.CMD_ATTACH_FLOAT_CAMERA".equals(command));

        // The service takes the camera away: the popup's switch follows.
        Preferences.INSTANCE.putBoolean("setting_camera", false);
        // The preference is cleared before the broadcast, as the service does it, and the idle
        // then delivers the broadcast on the main looper.
        app.sendBroadcast(new Intent("record.receiver.BROADCAST_CAMERA_REMOVED"));
        shadowOf(Looper.getMainLooper()).idle();
        // Each row has its own button_switch, so the lookup starts from the camera row to reach
        // that row's switch.
        RecSwitchButton camera = popup.findViewById(R.id.item_screenshot_floating_camera).findViewById(R.id.button_switch);
        assertFalse(camera.getCheckStatus());
    }

    @Test
    public void cameraSwitchWithoutPermissionAsksThroughCameraPermissionActivity() {
        // No permission is granted here, and the Robolectric application starts without CAMERA, so
        // the tap takes the permission route.
        PopupSettingsDialog popup = openTools();
        tap(popup, R.id.item_screenshot_floating_camera);
        // The setting stays off until the permission result arrives.
        assertFalse(Preferences.INSTANCE.getBoolean("setting_camera", false));
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraPermissionActivity.class.getName(), ask.getComponent().getClassName());

        // setup runs create, start and resume, and the activity requests CAMERA during that
        // lifecycle.
        CameraPermissionActivity activity = Robolectric.buildActivity(CameraPermissionActivity.class, ask).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(Preferences.INSTANCE.getBoolean("has_permission_camera_dialog", false));
        // The grant is made in the shadow first, so the permission state and the result delivered
        // next agree.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(CameraPermissionActivity.CAMERA_REQUEST_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(Preferences.INSTANCE.getBoolean("setting_camera", false));
        String command;
        do {
            command = nextCommand();
        } while (!"RecService.CMD_ATTACH_FLOAT_CAMERA".equals(command));
        // Once it has handled a granted result, the permission activity closes itself.
        assertTrue(activity.isFinishing());
    }
}
