/*
 * Tests MainActivity bound to a real RecService created by Robolectric. The service's binder is
 * registered for bindService, so the activity talks to the same instance the tests drive. start
 * builds both and keeps their controllers for later calls. The tests cover how the tabs and the
 * pager follow each other, the record button's commands and duration text, the two exit paths, the
 * tab chosen by the intent's "position" extra, and app-open ad handling. The ad is checked through
 * the log and through an ad injected by reflection.
 */
package com.dravelor.recordingvideo.supervideoeditor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.matrixad.base.appopen.api.AppOpenAd;
import com.android.matrixad.base.appopen.api.AppOpenAdShowCallback;
import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.MainActivity;
import com.dravelor.recordingvideo.supervideoeditor.common.AppOpenManager;
import com.dravelor.recordingvideo.supervideoeditor.service.RecService;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The home screen: tabs, record button, exit dialog, the tab asked for by the intent, the app-open ad on return. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Lets tests call the service's callbacks and send it further commands.
     */
    private ServiceController<RecService> service;
    /**
     * Lets a test drive the activity's lifecycle after setup.
     */
    private ActivityController<MainActivity> controller;

    /**
     * The service has to be created and registered before setup, because setup runs the activity
     * through onCreate to onResume, where it binds. A null intent gives Robolectric's default
     * launch intent.
     */
    private MainActivity start(Intent intent) {
        // Home binds the service, creating it: it gets the running service's binder, as on a device.
        service = Robolectric.buildService(RecService.class).create();
        // The binder returned by onBind is handed to any bindService call for this component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecService.class), service.get().onBind(null));
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity home = controller.get();
        // Drops the start that the binding itself records.
        shadowOf(app).clearStartedServices();
        return home;
    }

    private void click(MainActivity home, int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsSwitchThePagerAndFollowSwipesAndTheRecordButtonShowsOnTheFirstTabOnly() {
        MainActivity home = start(null);
        ViewPager pager = home.findViewById(R.id.trans_mainScreen);
        View record = home.findViewById(R.id.recordButtonHome);
        // Pages are indexed 0 for main, 1 for pictures and 2 for settings, as the later assertions
        // show.
        assertEquals(3, pager.getAdapter().getCount());
        click(home, R.id.tv_tab_settings);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.tv_tab_settings).isSelected());
        assertEquals(View.GONE, record.getVisibility());
        click(home, R.id.tv_tab_picture);
        assertEquals(1, pager.getCurrentItem());
        // Setting the page directly, as a swipe would, shows that tab selection and the record
        // button follow page changes and not only tab clicks.
        pager.setCurrentItem(0);
        assertTrue(home.findViewById(R.id.tv_tab_main).isSelected());
        assertEquals(View.VISIBLE, record.getVisibility());
    }

    @Test
    public void recordButtonStartsRecordingShowsItsDurationAndThenStops() {
        MainActivity home = start(null);
        click(home, R.id.recordButtonHome);
        assertEquals("RecService.CMD_START_RECORD", shadowOf(app).getNextStartedService().getStringExtra("RecService.Extra"));
        // The bound service reports the recording and its duration to the button.
        service.get().onStateChanged(24578);
        // 65000 ms is 65 s, which the button shows as minutes and seconds, "01:05".
        service.get().onRecordedDurationChanged(65000);
        assertEquals("01:05", ((TextView) home.findViewById(R.id.home_rec_view_duration)).getText().toString());
        // A second click while recording sends the stop command.
        click(home, R.id.recordButtonHome);
        assertEquals("RecService.CMD_STOP_RECORD", shadowOf(app).getNextStartedService().getStringExtra("RecService.Extra"));
    }

    @Test
    public void backOpensTheExitDialogWhoseExitClosesHome() {
        MainActivity home = start(null);
        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button is the exit choice.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void exitFromTheServiceClosesHome() {
        MainActivity home = start(null);
        // Idling first runs the work the activity posted during startup before the exit command
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();
        // withIntent on the same controller delivers CMD_NOTI_EXIT to the service instance the
        // activity is bound to.
        service.withIntent(new Intent(app, RecService.class).putExtra("RecService.Extra", "RecService.CMD_NOTI_EXIT")).startCommand(0, 1);
        assertTrue(home.isFinishing());
    }

    @Test
    public void positionOfTheIntentOpensThatTab() {
        // Position 1 selects the pictures tab.
        MainActivity home = start(new Intent(app, MainActivity.class).putExtra("position", 1));
        assertEquals(1, ((ViewPager) home.findViewById(R.id.trans_mainScreen)).getCurrentItem());
        assertTrue(home.findViewById(R.id.tv_tab_picture).isSelected());
    }

    @Test
    public void returningToHomeAsksForTheAppOpenAdWhichNeverShows() {
        start(null);
        // Taking the activity to the background and back makes it return to the foreground, which
        // is when an app-open ad is asked for.
        controller.pause().stop().restart().start().resume();
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdLogger")) {
            // The OR keeps reported true once any log entry matches.
            reported |= item.msg.equals("AppOpenManager Can not show ad.");
        }
        assertTrue(reported);
    }

    @Test
    public void anAppOpenAdThatFailsToShowIsDroppedSoANewOneCanLoad() throws Exception {
        MainActivity home = start(null);
        // A separate manager, apart from any the app itself holds.
        AppOpenManager manager = new AppOpenManager(app);
        // The stand-in loader never yields an ad: this one is ready but fails to show.
        Field held = AppOpenManager.class.getDeclaredField("appOpenAd");
        held.setAccessible(true);
        held.set(manager, new AppOpenAd() {
            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void show(Activity activity, AppOpenAdShowCallback callback) {
                callback.onAdFailedToShowFullScreenContent();
            }
        });
        manager.showAdIfAvailable(home);
        // The failure callback has to clear the held ad, so isAdAvailable is false and a new ad
        // can be loaded.
        assertFalse(manager.isAdAvailable());
    }
}
