/*
 * Runs the two-page welcome guide. One test taps the welcome view to reach page 1, skips from
 * there, and drives the lifecycle to destroy. It then checks that first_time_open is stored as
 * false and that a service was started with the attach-center command in its RecService.Extra
 * extra. The other test sets page 1 directly and, by advancing main-looper time, shows that the
 * guide finishes itself between two and five seconds later.
 */
package com.dravelor.recordingvideo.supervideoeditor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.WelcomeActivity;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The welcome guide: a tap moves on, skip leaves, leaving stores the first run and attaches the bubble. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void tapMovesToTheSecondPageSkipLeavesAndLeavingEndsTheFirstRun() {
        // The controller is kept so the lifecycle can later be driven past finish to destroy,
        // where the stored flag and the service start are checked.
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = controller.get();
        ViewPager pager = welcome.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        welcome.findViewById(R.id.welcome_view).performClick();
        // The page change from the tap is posted, so the looper is idled before the current item
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        welcome.findViewById(R.id.wgs_second_skip).performClick();
        assertTrue(welcome.isFinishing());
        // isFinishing only shows that finish was requested. The stored flag and the service start
        // are asserted only after pause, stop and destroy have run.
        controller.pause().stop().destroy();
        // The default passed is true, so the assertion passes only if false was actually stored.
        assertFalse(Preferences.INSTANCE.getBoolean("first_time_open", true));
        assertEquals("RecService.CMD_ATTACH_FLOAT_CENTER",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("RecService.Extra"));
    }

    @Test
    public void secondPageEndsTheGuideByItselfAfterItsAnimation() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ((ViewPager) welcome.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Not finished after two seconds, finished after three more (five in total): this bounds
        // the self-ending delay between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(welcome.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(welcome.isFinishing());
    }
}
