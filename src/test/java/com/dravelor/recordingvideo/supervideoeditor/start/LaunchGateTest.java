/*
 * Tests where SplashActivity sends the user and how RequestPermissionActivity handles storage
 * permissions. grant sets up the storage permissions and the overlay permission that the tests
 * treat as all granted. next pops the next started activity's class name. Later runs are simulated
 * by setting preference keys before the gate runs, and a running service by filling the shadow
 * ActivityManager's list of services.
 */
package com.dravelor.recordingvideo.supervideoeditor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.MainActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.RequestPermissionActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.SplashActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.SplashAdsActivity;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.service.RecService;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** The launcher's gate: permission screen, first run, later runs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchGateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Static, so it can be called without an instance of this class. It grants both storage
     * permissions and allows drawing over other apps.
     */
    static void grant(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Returns null when no further activity was started, which lets tests assert that nothing else
     * opened.
     */
    private String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void missingPermissionOpensOnlyThePermissionScreen() {
        // With nothing granted, the gate starts only the permission screen and finishes itself.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(RequestPermissionActivity.class.getName(), next());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void permissionScreenWithAllGrantedGoesBackToTheGateWhichOpensHome() {
        grant(app);
        // Finishing in onCreate, the screen goes no further on a device.
        Activity screen = Robolectric.buildActivity(RequestPermissionActivity.class).create().get();
        // With everything granted, the permission screen hands control straight back to the gate.
        assertEquals(SplashActivity.class.getName(), next());
        assertTrue(screen.isFinishing());
        // The gate checks what the screen asked for, so the two do not loop.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // first_time_open is not set in this test, so the gate treats it as the first run and
        // passes first_time = true to home.
        assertTrue(home.getBooleanExtra("first_time", false));
    }

    @Test
    public void laterRunAttachesTheBubbleAndTheScreenshotButtonWhenItsSettingIsOn() {
        grant(app);
        // Setting first_time_open to false marks a later run.
        Preferences.INSTANCE.putBoolean("first_time_open", false);
        Preferences.INSTANCE.putBoolean("setting_screen_shot_float", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // On a later run the gate opens no activity and only starts the service commands, the
        // bubble first and then the screenshot button.
        assertNull(next());
        assertEquals("RecService.CMD_ATTACH_FLOAT_CENTER", shadowOf(app).getNextStartedService().getStringExtra("RecService.Extra"));
        assertEquals("RecService.CMD_ATTACH_FLOAT_SCREEN_SHOT", shadowOf(app).getNextStartedService().getStringExtra("RecService.Extra"));
    }

    @Test
    public void laterRunWithTheServiceAlreadyRunningShowsTheAdSplash() {
        grant(app);
        Preferences.INSTANCE.putBoolean("first_time_open", false);
        // Listing RecService among the running services makes the gate see the service as already
        // running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, RecService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(SplashAdsActivity.class.getName(), next());
    }

    /**
     * Only the overlay permission is allowed, so the page asks for storage.
     */
    private ActivityController<RequestPermissionActivity> storagePage() {
        ShadowSettings.setCanDrawOverlays(true);
        return Robolectric.buildActivity(RequestPermissionActivity.class).setup();
    }

    @Test
    public void storageDeniedForGoodShowsTheAppsDialogOnTheSecondTap() {
        Activity screen = storagePage().get();
        // The first tap only requests the permission and shows no dialog of the app's own.
        screen.findViewById(R.id.request_allow_btn).performClick();
        assertNotNull(shadowOf(screen).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idle();
        // Denied with "don't ask again": the system offers no rationale and shows no prompt.
        screen.findViewById(R.id.request_allow_btn).performClick();
        // On the second tap the app shows its own dialog instead of the system prompt.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void storageGrantedInThePromptOpensTheGateOnce() {
        ActivityController<RequestPermissionActivity> controller = storagePage();
        controller.get().findViewById(R.id.request_allow_btn).performClick();
        // The prompt covers the screen; its result arrives before the screen resumes.
        controller.pause();
        // The grant is made in the shadow before the result is delivered, so later permission
        // checks agree with the result.
        grant(app);
        controller.get().onRequestPermissionsResult(103, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Resuming after the result must not start the gate again. The second next() returning
        // null proves the gate was started exactly once.
        controller.resume();
        assertEquals(SplashActivity.class.getName(), next());
        assertNull(next());
    }
}
