/*
 * Each test opens MainActivity on the settings tab through tab, finds a row by its title text with
 * row, and acts on it with tap or choose, which each call settle to let a second of looper time
 * pass. The test then checks the Preferences keys, RecordSettings values, row summaries, dialogs
 * or the intents and service commands that were started. The home field is set by tab and used by
 * the helpers that read strings and started activities. Per-test screen qualifiers change the
 * width in pixels, which decides which resolutions the list offers.
 */
package com.dravelor.recordingvideo.supervideoeditor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.AboutActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.MainActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.MiuiOverlayPermissionActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.WelcomeActivity;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.main.SettingsFragment;
import com.dravelor.recordingvideo.supervideoeditor.recorder.screen.RecordSettings;
import com.dravelor.recordingvideo.supervideoeditor.service.RecService;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

/**
 * The settings tab of the home screen: each row, changed as a user would, stores its key and
 * reaches the code that uses it. A 1080 px wide screen, tall enough to show every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp-xxhdpi")
public class SettingsTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity home;

    /** Home on the settings tab: the restart's intent opens it, otherwise a tap on the tab does. */
    private View tab(Intent intent) {
        // Home binds the running service, as on a device.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecService.class),
                Robolectric.buildService(RecService.class).create().get().onBind(null));
        home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Starts from building home are cleared so that nextCommand only sees commands sent by the
        // test's taps.
        shadowOf(app).clearStartedServices();
        if (intent == null) {
            home.findViewById(R.id.tv_tab_settings).performClick();
        }
        settle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) {
                // The fragment's root view is returned, and every row lookup starts from it.
                return f.getView();
            }
        }
        throw new AssertionError("no settings tab");
    }

    private void settle() {
        // A second of looper time lets clicks, dialogs and posted work run before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The row with this title. Rows are found by title: a recycled row keeps the id of the row it
     * showed before.
     */
    private View row(View tab, int titleRes) {
        ViewGroup list = tab.findViewById(R.id.mRecyclerView);
        String title = home.getString(titleRes);
        // Only attached children are searched, so a row that is off screen or not offered gives
        // null; the tall screen keeps every offered row attached.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.setting_item_title);
            if (t != null && title.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private void tap(View tab, int titleRes) {
        row(tab, titleRes).performClick();
        settle();
    }

    /** Opens a list row's dialog, checks its first choice and picks the one at position. */
    private void choose(View tab, int titleRes, String first, int position) {
        tap(tab, titleRes);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Dialog items are found by ids equal to their positions, so item 0 is the first choice
        // and position picks the one to tap.
        assertEquals(first, ((TextView) dialog.findViewById(0).findViewById(R.id.tv_item_title)).getText().toString());
        dialog.findViewById(position).performClick();
        settle();
    }

    private String value(View tab, int titleRes) {
        return ((TextView) row(tab, titleRes).findViewById(R.id.setting_item_summary)).getText().toString();
    }

    private String nextCommand() {
        // Takes the command extra from the next started service, so each call consumes one start.
        return shadowOf(app).getNextStartedService().getStringExtra("RecService.Extra");
    }

    @Test
    public void resolutionListSkipsWhatTheScreenCannotShowAndStoresTheTableIndex() {
        View tab = tab(null);
        // 1080 px: 1440p is left out, so the dialog's first entry 1080p is table index 1.
        choose(tab, R.string.setting_resolution_title, "1080p", 0);
        // 1 is the stored table index, not the dialog position 0.
        assertEquals(1, Preferences.INSTANCE.getInt("setting_resolution", -1));
        assertEquals(1080, RecordSettings.getResolution().getWidth());
        assertEquals("1080p", value(tab, R.string.setting_resolution_title));
    }

    /**
     * 320 dp at 1x is 320 px, narrower than 720 px, yet 720p is still the first choice.
     */
    @Test
    @Config(qualifiers = "w320dp-h2400dp-mdpi")
    public void screenBelow720pxAlsoLeavesOut1080p() {
        choose(tab(null), R.string.setting_resolution_title, "720p", 0);
        assertEquals(720, RecordSettings.getResolution().getWidth());
    }

    /**
     * 480 dp at 4x is 1920 px, wide enough that 1440p leads the list.
     */
    @Test
    @Config(qualifiers = "w480dp-h2400dp-xxxhdpi")
    public void screenOf1440pxOffersEveryResolution() {
        choose(tab(null), R.string.setting_resolution_title, "1440p", 0);
        assertEquals(1440, RecordSettings.getResolution().getWidth());
    }

    @Test
    public void bitRateAndFrameRateRowsFeedTheRecorderAndAutoBitRateFollowsSizeAndFps() {
        View tab = tab(null);
        // Bit rate position 2 is a fixed 8 Mbps, which ignores the size passed in.
        choose(tab, R.string.setting_bit_rate_title, "Auto", 2);
        assertEquals(8_000_000, RecordSettings.getBitrate(720, 1280));
        assertEquals("8.0 Mbps", value(tab, R.string.setting_bit_rate_title));
        choose(tab, R.string.setting_fps_title, "Auto", 1);
        assertEquals(60, RecordSettings.getFrameRate());
        assertEquals("60 FPS", value(tab, R.string.setting_fps_title));
        choose(tab, R.string.setting_bit_rate_title, "Auto", 0);
        assertEquals("Auto", value(tab, R.string.setting_bit_rate_title));
        // Auto is width * height * fps / 5: 720 * 1280 * 60 / 5 = 11,059,200 bits per second,
        // following the 60 FPS chosen earlier.
        assertEquals(720 * 1280 * 60 / 5, RecordSettings.getBitrate(720, 1280));
        choose(tab, R.string.setting_fps_title, "Auto", 0);
        assertEquals(30, RecordSettings.getFrameRate());
    }

    @Test
    public void countdownAndAudioSourceRowsStoreTheirChoices() {
        View tab = tab(null);
        choose(tab, R.string.setting_countdown, "No countdown", 3);
        // The stored value is the list position, and 3 displays as ten seconds.
        assertEquals(3, Preferences.INSTANCE.getInt("setting_countdown", -1));
        assertEquals("10 s", value(tab, R.string.setting_countdown));
        // 0 internal (the projection's playback), 1 the microphone: AudioRecorder reads it.
        choose(tab, R.string.setting_audio_source, "Internal audio", 1);
        assertEquals(1, Preferences.INSTANCE.getInt("setting_record_audio_srouce", -1));
        assertEquals("Microphone", value(tab, R.string.setting_audio_source));
    }

    @Test
    public void switchRowsStoreTheKeysTheServiceAndRecorderRead() {
        View tab = tab(null);
        // Each tap flips a switch: recording audio starts on and turns off, while the other four
        // start off and turn on.
        tap(tab, R.string.setting_record_audio_title);
        tap(tab, R.string.setting_hide_float_window_title);
        tap(tab, R.string.setting_not_close_title);
        tap(tab, R.string.setting_disable_popup_screen_shot_title);
        tap(tab, R.string.setting_keep_record_when_screen_off_title);
        assertFalse(Preferences.INSTANCE.getBoolean("setting_record_audio", true));
        assertTrue(Preferences.INSTANCE.getBoolean("setting_hide_float_window_when_record", false));
        assertTrue(Preferences.INSTANCE.getBoolean("setting_not_close_when_float_window_hide", false));
        assertTrue(Preferences.INSTANCE.getBoolean("setting_disable_popup_screen_shot", false));
        assertTrue(Preferences.INSTANCE.getBoolean("setting_keep_record_when_screen_off", false));
    }

    @Test
    public void screenshotAndCameraSwitchesSendTheServiceCommands() {
        // With camera permission granted beforehand, the camera switch turns on directly instead
        // of asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        View tab = tab(null);
        tap(tab, R.string.setting_screen_shot_float_title);
        assertTrue(Preferences.INSTANCE.getBoolean("setting_screen_shot_float", false));
        // Turning a floating switch on also sends its command to the running service.
        assertEquals("RecService.CMD_ATTACH_FLOAT_SCREEN_SHOT", nextCommand());
        tap(tab, R.string.setting_camera_title);
        assertTrue(Preferences.INSTANCE.getBoolean("setting_camera", false));
        assertEquals("RecService.CMD_ATTACH_FLOAT_CAMERA", nextCommand());
    }

    @Test
    public void cameraSwitchAsksOnceThenOffersTheAppsOwnDialog() {
        View tab = tab(null);
        tap(tab, R.string.setting_camera_title);
        // With no permission the first tap only asks: the switch stays off and the asked flag is
        // stored.
        assertFalse(Preferences.INSTANCE.getBoolean("setting_camera", false));
        assertTrue(Preferences.INSTANCE.getBoolean("has_permission_camera_dialog", false));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Asked before and no rationale (a permanent denial): the "go to settings" dialog.
        tap(tab, R.string.setting_camera_title);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void languageChoiceRestartsOnTheSettingsTabAndSurvivesARestartOfTheApp() {
        View tab = tab(null);
        choose(tab, R.string.setting_language_title, "English", 3);
        // Position 3 stores the language code "de" and also sets it in SystemUtils at once.
        assertEquals("de", Preferences.INSTANCE.getString("language", null));
        assertEquals("de", SystemUtils.currentLanguage);
        assertTrue(home.isFinishing());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        // The app is started again: the language comes back from the preferences.
        SystemUtils.currentLanguage = "";
        app.onCreate();
        tab = tab(restart);
        // Page 2 of the home pager is the settings tab, which the restart intent opens.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.trans_mainScreen)).getCurrentItem());
        assertEquals("de", home.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Deutsch", ((TextView) row(tab, R.string.setting_language_title).findViewById(R.id.setting_item_subtitle)).getText().toString());

        // The screens read in German: the home tabs, the settings rows and a dialog.
        assertEquals("Bilder", ((TextView) home.findViewById(R.id.tv_tab_picture)).getText().toString());
        assertEquals("Einstellungen", ((TextView) home.findViewById(R.id.tv_tab_settings)).getText().toString());
        assertEquals("Auflösung", ((TextView) row(tab, R.string.setting_resolution_title).findViewById(R.id.setting_item_title)).getText().toString());
        tap(tab, R.string.setting_language_title);
        // The dialog is read through its decor view so its title can be checked.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Sprache", ((TextView) dialog.findViewById(R.id.rec_dialog_title)).getText().toString());
    }

    @Test
    public void clickRowsOpenTheirScreensAndIntents() {
        View tab = tab(null);
        // Without the system property below, the overlay help row is not offered at all.
        assertNull(row(tab, R.string.setting_miui_title));
        row(tab, R.string.setting_tutorial_title).performClick();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        row(tab, R.string.setting_about_title).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        row(tab, R.string.setting_rate_title).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        row(tab, R.string.setting_feedback_title).performClick();
        // The feedback row starts a chooser, which carries the send intent as its EXTRA_INTENT.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
    }

    @Test
    public void onMiuiTheOverlayHelpRowOpensTheMiuiPermissionEditor() {
        // This system property makes the app offer the overlay help row.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        View tab = tab(null);
        row(tab, R.string.setting_miui_title).performClick();
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(MiuiOverlayPermissionActivity.class.getName(), help.getComponent().getClassName());
        MiuiOverlayPermissionActivity page = Robolectric.buildActivity(MiuiOverlayPermissionActivity.class, help).setup().get();
        page.findViewById(R.id.miui_settings).performClick();
        Intent editor = shadowOf(page).getNextStartedActivity();
        assertEquals("miui.intent.action.APP_PERM_EDITOR", editor.getAction());
        assertEquals(app.getPackageName(), editor.getStringExtra("extra_pkgname"));
        // Tapping the settings button also shows the result view on the help page.
        assertEquals(View.VISIBLE, page.findViewById(R.id.miui_result).getVisibility());
    }
}
