/*
 * Drives the floating bubble that RecService adds on CMD_ATTACH_FLOAT_CENTER, through send,
 * window, idle, touch and drag helpers inherited from OverlayTestBase. attach() keeps the service
 * instance, so later checks can ask whether it stopped itself or call its callbacks directly.
 * Tests move the bubble with touch events, then read back its window layout params, its edge
 * direction, its animation state and the windows the service added.
 */
package com.dravelor.recordingvideo.supervideoeditor.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.floating.BaseFloatingView;
import com.dravelor.recordingvideo.supervideoeditor.floating.ControlView;
import com.dravelor.recordingvideo.supervideoeditor.floating.DimBackgroundView;
import com.dravelor.recordingvideo.supervideoeditor.floating.ExpandView;
import com.dravelor.recordingvideo.supervideoeditor.floating.FloatingMenuView;
import com.dravelor.recordingvideo.supervideoeditor.floating.TrashView;
import com.dravelor.recordingvideo.supervideoeditor.service.RecService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bubble from CMD_ATTACH_FLOAT_CENTER: its windows, snapping to an edge, the trash, hiding. */
@RunWith(RobolectricTestRunner.class)
public class FloatingBubbleTest extends OverlayTestBase {

    private RecService service;

    /**
     * Stores the service that handled the command in the field, then lets 100 ms of posted work
     * run before looking for the bubble window.
     */
    private ExpandView attach() {
        service = send("RecService.CMD_ATTACH_FLOAT_CENTER");
        idle(100);
        return window(ExpandView.class);
    }

    @Test
    public void attachAddsTheBubbleWithItsMenuBackgroundControlAndTrashAtTheRightEdge() {
        ExpandView bubble = attach();
        assertNotNull(bubble);
        assertEquals(R.id.expand_circle, bubble.getId());
        assertNotNull(window(DimBackgroundView.class));
        assertNotNull(window(FloatingMenuView.class));
        assertNotNull(window(ControlView.class));
        assertNotNull(window(TrashView.class));
        // The bubble, dim background, menu, control and trash make up all five windows.
        assertEquals(5, windows().size());
        WindowManager.LayoutParams params = bubble.getWindowLayoutParams();
        // The bubble starts flush with or past the right screen edge.
        assertTrue(params.x + bubble.getWidth() >= app.getResources().getDisplayMetrics().widthPixels);
    }

    @Test
    public void aDroppedBubbleSnapsToTheNearerEdgeWithinTheScreen() {
        ExpandView bubble = attach();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;

        // Dropped at a quarter of the width, left of the middle: on a 720-pixel screen the drop at
        // 180 is left of 360, so it snaps left, and its window y puts the bubble's centre on the
        // drop's y of 120.
        drag(bubble, width / 2 - 40, 100, width / 4, 120);
        idle(1000);
        assertEquals(EdgeSide.LEFT_EDGE, bubble.getDirection());
        assertTrue(bubble.getWindowLayoutParams().x <= 0);
        assertEquals(120 - bubble.getHeight() / 2, bubble.getWindowLayoutParams().y);

        // Dropped 10 pixels short of the right edge and 200 pixels below the screen: it snaps
        // right, and y is held inside the screen at height minus the bubble's height.
        drag(bubble, width / 2 + 40, height, width - 10, height + 200);
        idle(1000);
        assertEquals(EdgeSide.RIGHT_EDGE, bubble.getDirection());
        assertTrue(bubble.getWindowLayoutParams().x + bubble.getWidth() >= width);
        assertEquals(height - bubble.getHeight(), bubble.getWindowLayoutParams().y);
    }

    @Test
    public void theTrashTakesTheBubbleOnlyOverItsIconAndDroppingItStopsTheService() {
        ExpandView bubble = attach();
        TrashView trash = window(TrashView.class);
        int trashX = (int) trash.getTrashIconCenterX();
        int trashY = (int) trash.getTrashIconCenterY();
        Rect trashBounds = new Rect();
        trash.getBounds(trashBounds);

        // held over the icon, then moved away again: it follows the finger
        WindowManager.LayoutParams params = bubble.getWindowLayoutParams();
        // Presses at the bubble's centre so the later moves drag it from there.
        touch(bubble, MotionEvent.ACTION_DOWN, params.x + bubble.getWidth() / 2, params.y + bubble.getHeight() / 2);
        // A move far from the press shows the trash.
        touch(bubble, MotionEvent.ACTION_MOVE, 40, 40);
        assertTrue(trash.isTrashShown());
        // The finger sits half a bubble height above the trash's top bound, plus one pixel here
        // and minus one pixel below, so the two moves lie on either side of the point where the
        // trash takes the bubble.
        touch(bubble, MotionEvent.ACTION_MOVE, trashX, trashBounds.top - bubble.getHeight() / 2 + 1);
        assertEquals(BaseFloatingView.ANIM_STATE_IN_TRASH, bubble.getAnimState());
        // While taken, the window is pulled so the bubble's centre lines up with the trash icon's
        // x.
        assertEquals(trashX - bubble.getWidth() / 2, params.x);
        touch(bubble, MotionEvent.ACTION_MOVE, trashX, trashBounds.top - bubble.getHeight() / 2 - 1);
        assertEquals(BaseFloatingView.ANIM_STATE_NORMAL, bubble.getAnimState());

        // dropped on it
        touch(bubble, MotionEvent.ACTION_MOVE, trashX, trashY);
        touch(bubble, MotionEvent.ACTION_UP, trashX, trashY);
        idle(500);
        assertNull(window(ExpandView.class));
        assertTrue(windows().isEmpty());
        // Without the keep-service setting, dropping on the trash removes every window and the
        // service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void withKeepServiceOnADroppedBubbleLeavesTheServiceRunningAndTheNextAttachBringsItBack() {
        // Stored before attaching, so the service sees it from the start.
        Preferences.INSTANCE.putBoolean("setting_not_close_when_float_window_hide", true);
        ExpandView bubble = attach();
        TrashView trash = window(TrashView.class);
        int trashX = (int) trash.getTrashIconCenterX();
        int trashY = (int) trash.getTrashIconCenterY();
        drag(bubble, trashX, trashY - 100, trashX, trashY);
        idle(500);
        assertNull(window(ExpandView.class));
        assertFalse(shadowOf(service).isStoppedBySelf());

        // A later attach adds all five windows again.
        assertNotNull(attach());
        assertEquals(5, windows().size());
    }

    @Test
    public void whileRecordingTheBubbleShowsTheDurationAndTheChosenShowTouchesIsApplied() {
        ExpandView bubble = attach();
        Preferences.INSTANCE.putBoolean("setting_show_touches", true);
        // The show-touches preference is stored first, so the state change writes show_touches as
        // 1 in system settings.
        service.onStateChanged(24578);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "show_touches", 0));
        service.onRecordedDurationChanged(65000);
        TextView time = bubble.findViewById(R.id.floating_center_record_time);
        assertEquals(View.VISIBLE, time.getVisibility());
        // 65000 ms is 65 seconds, shown as one minute and five seconds.
        assertEquals("01:05", time.getText().toString());
    }

    @Test
    public void hideAndShowAllFloatViews() {
        ExpandView bubble = attach();
        send("RecService.CMD_HIDE_ALL_FLOAT_VIEW");
        // The hide command sets the bubble GONE rather than removing its window, so the show
        // command can bring the same view back.
        assertEquals(View.GONE, bubble.getVisibility());
        send("RecService.CMD_SHOW_ALL_FLOAT_VIEW");
        assertEquals(View.VISIBLE, bubble.getVisibility());
    }
}
