/*
 * Checks the camera overlay that RecService adds on CMD_ATTACH_FLOAT_CAMERA, through helpers
 * inherited from OverlayTestBase. It checks that attaching and removing the overlay each send
 * their broadcast, and that the overlay's own close button also turns the stored camera setting
 * off.
 */
package com.dravelor.recordingvideo.supervideoeditor.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.floating.FloatingCameraView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/** The camera overlay from CMD_ATTACH_FLOAT_CAMERA: it opens, and closing it turns setting_camera off. */
@RunWith(RobolectricTestRunner.class)
public class CameraOverlayTest extends OverlayTestBase {

    /**
     * Collects the action of every broadcast sent so far, in order, so a check passes if the
     * action was sent at any point in the test.
     */
    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void cameraOpensAndClosesFromItsButtonAndFromTheCommand() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers a front-facing camera at index 0 so the overlay finds a camera to open.
        ShadowCamera.addCameraInfo(0, front);

        send("RecService.CMD_ATTACH_FLOAT_CAMERA");
        FloatingCameraView camera = window(FloatingCameraView.class);
        assertNotNull(camera);
        assertEquals(R.id.floating_camera, camera.getId());
        assertTrue(broadcasts().contains("record.receiver.BROADCAST_CAMERA_ATTACHED"));

        // the settings switch stores it on; the close button turns it off again
        Preferences.INSTANCE.putBoolean("setting_camera", true);
        // The setting was just stored as true, and it is read back with a default of true, so only
        // a write of false by the close button makes the check pass.
        camera.findViewById(R.id.button_close).performClick();
        assertNull(window(FloatingCameraView.class));
        assertFalse(Preferences.INSTANCE.getBoolean("setting_camera", true));
        assertTrue(broadcasts().contains("record.receiver.BROADCAST_CAMERA_REMOVED"));

        // The same window also comes and goes by service commands alone, with no button press.
        send("RecService.CMD_ATTACH_FLOAT_CAMERA");
        assertNotNull(window(FloatingCameraView.class));
        send("RecService.CMD_REMOVE_FLOAT_CAMERA");
        assertNull(window(FloatingCameraView.class));
    }
}
