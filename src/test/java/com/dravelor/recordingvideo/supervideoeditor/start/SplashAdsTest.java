/*
 * Checks the ad splash screen and the Bezier easing curve used by its animation. The splash runs
 * for two seconds of main-looper time, after which it must have started the home activity and be
 * finishing. The interpolator test checks that sampling the curve at a later point does not change
 * what an earlier input returns.
 */
package com.dravelor.recordingvideo.supervideoeditor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.dravelor.recordingvideo.supervideoeditor.activities.MainActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.SplashAdsActivity;
import com.dravelor.recordingvideo.supervideoeditor.ui.interpolator.BezierInterpolator;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad splash opens home once its animation ended and the app-open ad stand-in reported no ad;
 * its animation's interpolator eases from the start again when restarted.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdsTest {

    @Test
    public void opensHomeAfterTheAnimationWithNoAd() {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = Robolectric.buildActivity(SplashAdsActivity.class).setup().get();
        // idleFor moves the main looper's clock ahead by 2000 ms and runs each delayed message due
        // in that span, so the splash's timed work runs without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void interpolatorGivesTheStartOfTheCurveAgainAfterARestart() {
        // Sampling 0.1, then 0.5, then 0.1 again mimics a restart. The zero-delta equality demands
        // the first value back exactly, so any state kept from the 0.5 call must not change the
        // later result.
        BezierInterpolator interpolator = new BezierInterpolator(0f, 1f, 0f, 1f);
        float early = interpolator.getInterpolation(0.1f);
        interpolator.getInterpolation(0.5f);
        assertEquals(early, interpolator.getInterpolation(0.1f), 0f);
    }
}
