/*
 * Drives RecService in overlay tests by sending it intents that carry a command string in the
 * "RecService.Extra" extra, then inspects the views the service has added to the window manager
 * and feeds them touches. The service is created on the first send and reused for later ones, so
 * all commands in one test act on the same service instance, each with a new, increasing start id.
 * After each command the main looper is advanced 100 ms so that posted work runs before the test
 * looks at windows. Touches are given in screen coordinates and shifted into the window's own
 * coordinates before dispatch.
 */
package com.dravelor.recordingvideo.supervideoeditor.overlay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dravelor.recordingvideo.supervideoeditor.floating.BaseFloatingView;
import com.dravelor.recordingvideo.supervideoeditor.service.RecService;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Starts RecService with commands as the app sends them and looks at its overlay windows. */
abstract class OverlayTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until the first send; from then on every command goes to this same controller, so
     * create() runs once per test.
     */
    private ServiceController<RecService> service;
    /**
     * Pre-incremented in send, so the first command gets start id 1, the next 2, and so on.
     */
    private int startId;

    @Before
    public void grantOverlayPermission() {
        // Makes Settings.canDrawOverlays return true before any command is sent.
        ShadowSettings.setCanDrawOverlays(true);
        // Shared storage mounted, as on a device: the app saves into the test's own folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    protected RecService send(String command) {
        Intent intent = new Intent(app, RecService.class).putExtra("RecService.Extra", command);
        if (service == null) {
            service = Robolectric.buildService(RecService.class, intent).create();
        } else {
            // Only the intent is swapped; the running service and whatever earlier commands set up
            // stay in place.
            service.withIntent(intent);
        }
        service.startCommand(0, ++startId);
        // Advances 100 ms of virtual time on the paused main looper, with no real waiting, so work
        // the command posted has run before send returns.
        idle(100);
        return service.get();
    }

    protected void idle(long millis) {
        // Runs every main-looper task that falls due within the given span of virtual time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected List<View> windows() {
        // The shadow of the app's WindowManager records each view added as a window, which is how
        // overlays are found.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    /**
     * Returns the first window that is an instance of type, including subclasses, or null when
     * none is.
     */
    protected <T extends View> T window(Class<T> type) {
        for (View view : windows()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /** A touch at screen point (x, y) on a floating window, as the system hands it over. */
    protected void touch(BaseFloatingView view, int action, int x, int y) {
        // Down time and event time are the same, which is enough for events dispatched one at a
        // time.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        WindowManager.LayoutParams params = view.getWindowLayoutParams();
        // Converts screen to window-local coordinates, e.g. a touch at screen (500, 900) on a
        // window placed at x=400, y=800 arrives at the view as (100, 100).
        event.offsetLocation(-params.x, -params.y);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses the view's centre, moves the finger through the points, lifts it at the last. */
    protected void drag(BaseFloatingView view, int... points) {
        // points holds x,y pairs in screen coordinates; an empty or odd-length array throws
        // ArrayIndexOutOfBoundsException, in the loop or at the final UP.
        WindowManager.LayoutParams params = view.getWindowLayoutParams();
        // DOWN at the window's centre: its screen position plus half its width and height.
        touch(view, MotionEvent.ACTION_DOWN, params.x + view.getWidth() / 2, params.y + view.getHeight() / 2);
        for (int i = 0; i < points.length; i += 2) {
            touch(view, MotionEvent.ACTION_MOVE, points[i], points[i + 1]);
        }
        // UP repeats the last pair, so the finger lifts where the last MOVE left it.
        touch(view, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
    }
}
