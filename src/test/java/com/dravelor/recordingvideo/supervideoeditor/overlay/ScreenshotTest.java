/*
 * Runs one full screenshot through RecService with media projection shadowed. The capture command
 * opens the consent activity, and the test grants the capture. The shadows then make the virtual
 * display paint one red frame and hand the image reader a single RGBA plane. The test waits for
 * the add-screenshot broadcast, checks that its path is a JPEG file in a "screenshots" folder, and
 * reads the posted notification for its open action and its three big-view buttons. The capture
 * finishes off the test thread, so the test polls with real sleeps as well as looper idling.
 */
package com.dravelor.recordingvideo.supervideoeditor.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.FakeActivity;
import com.dravelor.recordingvideo.supervideoeditor.receiver.RecReceiver;
import com.dravelor.recordingvideo.supervideoeditor.recording.RecordingJobTest;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowImageReader;

/** CMD_SCREEN_SHOT with the capture granted: JPEG saved, notification with its actions, ADD_SCREEN_SHOT. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingJobTest.CaptureService.class, ScreenshotTest.MirroredScreen.class, ScreenshotTest.ScreenPixels.class})
public class ScreenshotTest extends OverlayTestBase {

    @Test
    public void grantedCaptureSavesAJpegPostsTheNotificationAndTellsThePictureList() throws Exception {
        send("RecService.CMD_SCREEN_SHOT");
        // The consent screen is built from the intent the service has just started.
        ActivityController<FakeActivity> consent = Robolectric.buildActivity(FakeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        ShadowActivity.IntentForResult request = shadowOf(consent.get()).getNextStartedActivityForResult();
        // The result is delivered while the activity is paused and is followed by onResume, the
        // same order Android uses for activity results.
        consent.pause();
        shadowOf(consent.get()).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        consent.resume();

        Intent added = null;
        // Up to 200 rounds of 50 ms real sleep plus 10 ms of looper time, about 10 s in all,
        // ending after the first round that finds the broadcast.
        for (int i = 0; i < 200 && added == null; i++) {
            // The real sleep gives background threads time to run; idle alone only advances the
            // main looper.
            Thread.sleep(50);
            idle(10);
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if ("record.receiver.BROADCAST_ADD_SCREEN_SHOT".equals(intent.getAction())) {
                    added = intent;
                }
            }
        }
        assertNotNull(added);
        File jpeg = new File(added.getStringExtra("path"));
        assertEquals("screenshots", jpeg.getParentFile().getName());
        try (FileInputStream in = new FileInputStream(jpeg)) {
            // Every JPEG starts with the marker bytes FF D8.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }

        // getNotification returns null when nothing was posted under this id, and the next line
        // then fails.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5245);
        // Tapping the notification fires a PendingIntent; its saved intent carries the
        // open-screenshot action and, in a bundle stored under that same action name, the file
        // path.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(RecReceiver.ACTION_OPEN_SCREENSHOT, open.getAction());
        assertEquals(jpeg.getPath(), open.getBundleExtra(RecReceiver.ACTION_OPEN_SCREENSHOT).getString(RecReceiver.EXTRA_FILE_PATH));
        // Inflates the big RemoteViews into a throwaway parent so that its button row can be
        // counted.
        ViewGroup big = (ViewGroup) notification.bigContentView.apply(app, new FrameLayout(app));
        assertEquals(3, ((ViewGroup) big.findViewById(R.id.notify_big_buttons)).getChildCount());
    }

    /** The mirrored screen: the virtual display hands one red frame to its surface. */
    @Implements(MediaProjection.class)
    public static class MirroredScreen {
        /**
         * Replaces createVirtualDisplay: draws one red frame into the given surface right away and
         * returns null instead of a display.
         */
        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            // A null dirty rect locks the whole surface; posting the canvas hands a single frame
            // to whatever reads the surface.
            Canvas canvas = surface.lockCanvas(null);
            canvas.drawColor(Color.RED);
            surface.unlockCanvasAndPost(canvas);
            return null;
        }

        /**
         * A no-op, so stopping the projection needs no real projection behind it.
         */
        @Implementation
        protected void stop() {
        }
    }

    /** The frame's pixels, one RGBA plane as the device gives it. */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class ScreenPixels extends ShadowImageReader.ShadowSurfaceImage {
        /**
         * The real SurfaceImage this shadow stands for, passed as the enclosing instance to the
         * plane's inner-class constructor.
         */
        @RealObject
        private Object image;

        /**
         * Builds the planes that native code would: one plane over a direct buffer of
         * width*height*4 bytes, a row stride of width*4 and a pixel stride of 4, whatever
         * numPlanes, format and usage are. For a 1080x1920 image that gives 8,294,400 bytes and a
         * 4,320-byte row stride.
         */
        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int format, long usage) throws Exception {
            int width = getWidth();
            ByteBuffer pixels = ByteBuffer.allocateDirect(width * getHeight() * 4);
            Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            // The constructor takes the enclosing SurfaceImage first, then row stride, pixel
            // stride and buffer, in the order used by newInstance below.
            Constructor<?> plane = planeClass.getDeclaredConstructor(image.getClass(), int.class, int.class, ByteBuffer.class);
            // Opens the constructor to reflection whatever its access level.
            plane.setAccessible(true);
            Object planes = java.lang.reflect.Array.newInstance(planeClass, 1);
            java.lang.reflect.Array.set(planes, 0, plane.newInstance(image, width * 4, 4, pixels));
            return planes;
        }
    }
}
