/*
 * Drives the rate dialog through its static show method and its host activity. show is throttled
 * by a time stored under last_time_show_rate_dialog. Closing the dialog starts a wait that a
 * two-day-old stored time ends. Rating opens a view intent whose id query parameter is the app's
 * package, and after rating show starts nothing even when the stored time is reset to zero.
 */
package com.dravelor.recordingvideo.supervideoeditor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.DialogRateActivity;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rate dialog: at most once a day until rated; rate opens the store page. */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Calls show, then takes the intent it recorded as started, since Robolectric records launches
     * without running them. It builds the activity from that intent through setup so the dialog is
     * showing before the test touches it.
     */
    private DialogRateActivity open() {
        DialogRateActivity.show(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(DialogRateActivity.class, intent).setup().get();
    }

    @Test
    public void closingStartsTheOneDayWait() {
        DialogRateActivity rate = open();
        ShadowDialog.getLatestDialog().findViewById(R.id.close_iv).performClick();
        // The close click's work may be posted to the main looper, so the looper is idled before
        // checking that the host is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rate.isFinishing());
        DialogRateActivity.show(app);
        // Right after closing, show starts nothing: the one-day wait is in force.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Backdates the stored time by 2 × 86400000 ms, which is two days and past the one-day
        // wait, so the next show launches again.
        Preferences.INSTANCE.putLong("last_time_show_rate_dialog", System.currentTimeMillis() - 2 * 86400000L);
        DialogRateActivity.show(app);
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rateOpensTheStorePageAndTheDialogNeverComesAgain() {
        DialogRateActivity rate = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rate_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(app.getPackageName(), store.getData().getQueryParameter("id"));
        assertTrue(rate.isFinishing());
        // Zero makes the stored time as old as it can be, so the time rule alone would allow a
        // show; starting nothing proves that rating blocks it whatever the time.
        Preferences.INSTANCE.putLong("last_time_show_rate_dialog", 0);
        DialogRateActivity.show(app);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
