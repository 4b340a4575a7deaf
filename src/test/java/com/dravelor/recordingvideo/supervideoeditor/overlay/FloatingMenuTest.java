/*
 * Checks the floating menu that opens from the bubble: which ActionButton items it lists for a
 * recording state, how it closes on an item click, an outside tap or a timeout, and that the home
 * item starts SplashAdsActivity. Item views are found through the ActionButton each carries as its
 * tag, so the helpers look them up by action rather than by position.
 */
package com.dravelor.recordingvideo.supervideoeditor.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dravelor.recordingvideo.supervideoeditor.activities.SplashAdsActivity;
import com.dravelor.recordingvideo.supervideoeditor.floating.DimBackgroundView;
import com.dravelor.recordingvideo.supervideoeditor.floating.ExpandView;
import com.dravelor.recordingvideo.supervideoeditor.floating.FloatingMenuView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tap on the bubble opens the menu's items for the state; an item reaches RecService.handleAction. */
@RunWith(RobolectricTestRunner.class)
public class FloatingMenuTest extends OverlayTestBase {

    /**
     * The menu's first child holds one view per item, and each view's tag is its ActionButton,
     * cast here; the list keeps the views' order.
     */
    private static List<ActionButton> items(FloatingMenuView menu) {
        ViewGroup container = (ViewGroup) menu.getChildAt(0);
        List<ActionButton> items = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            items.add((ActionButton) container.getChildAt(i).getTag());
        }
        return items;
    }

    /**
     * An action that is not listed gives index -1, and getChildAt then returns null.
     */
    private static View item(FloatingMenuView menu, ActionButton action) {
        ViewGroup container = (ViewGroup) menu.getChildAt(0);
        return container.getChildAt(items(menu).indexOf(action));
    }

    @Test
    public void tapOpensTheIdleMenuAndHomeGoesHome() {
        send("RecService.CMD_ATTACH_FLOAT_CENTER");
        ExpandView bubble = window(ExpandView.class);
        FloatingMenuView menu = window(FloatingMenuView.class);
        WindowManager.LayoutParams params = bubble.getWindowLayoutParams();
        int x = params.x + bubble.getWidth() / 2;
        int y = params.y + bubble.getHeight() / 2;
        // Down and up at the same point, the bubble's centre, make a tap rather than a drag.
        touch(bubble, MotionEvent.ACTION_DOWN, x, y);
        touch(bubble, MotionEvent.ACTION_UP, x, y);
        idle(200);
        assertTrue(menu.isExpanded());
        // The idle menu offers start, home and settings, in that order.
        assertEquals(Arrays.asList(ActionButton.START_RECORDER, ActionButton.GO_HOME, ActionButton.SETTINGS), items(menu));

        item(menu, ActionButton.GO_HOME).performClick();
        idle(200);
        assertFalse(menu.isExpanded());
        Intent started = shadowOf(app).getNextStartedActivity();
        // The home item starts SplashAdsActivity.
        assertEquals(SplashAdsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aTapOutsideClosesTheMenuAndItClosesByItselfAfterItsDelay() {
        send("RecService.CMD_ATTACH_FLOAT_CENTER");
        FloatingMenuView menu = window(FloatingMenuView.class);
        ExpandView bubble = window(ExpandView.class);
        // Opened directly at the bubble's centre and side, without a tap on the bubble.
        menu.show(bubble.getCenterY(), bubble.getDirection());
        long now = SystemClock.uptimeMillis();
        // A press at (10, 10) on the dim background behind the menu closes it.
        window(DimBackgroundView.class).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(300);
        assertFalse(menu.isExpanded());

        menu.show(bubble.getCenterY(), bubble.getDirection());
        // Still open after 5 seconds but closed by 6.5, so the menu's own delay ends somewhere
        // between the two.
        idle(5000);
        assertTrue(menu.isExpanded());
        idle(1500);
        assertFalse(menu.isExpanded());
    }

    @Test
    public void itemsFollowTheRecordingState() {
        // Built on its own, with no service, since setState alone picks the items.
        FloatingMenuView menu = new FloatingMenuView(app);
        menu.setState(8194);
        assertEquals(Arrays.asList(ActionButton.PAUSE_RECORDER, ActionButton.STOP_RECORDER, ActionButton.SETTINGS), items(menu));
        menu.setState(8195);
        assertEquals(Arrays.asList(ActionButton.RESUME_RECORDER, ActionButton.STOP_RECORDER, ActionButton.SETTINGS), items(menu));
        // Going back to the idle state brings the idle items back after the other states.
        menu.setState(8193);
        assertEquals(Arrays.asList(ActionButton.START_RECORDER, ActionButton.GO_HOME, ActionButton.SETTINGS), items(menu));
    }
}
