/*
 * Builds the rows of the settings screen as SettingGroup lists of SettingItem objects, and formats
 * the stored value of each list-type preference for display. createCategories is the entry point:
 * it calls the four create*Items builders in turn. Those builders read Preferences.INSTANCE
 * through the get*Text helpers, so each call shows the values stored at that moment. Switch rows
 * get the shared switch listener and list or click rows get the shared click listener.
 * getSettingKey maps a switch row's view id back to its preference key, and saveSystemSetting
 * writes an int into the system settings table.
 */
package com.dravelor.recordingvideo.supervideoeditor.setting;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.common.RecordingConstants;
import com.dravelor.recordingvideo.supervideoeditor.setting.model.SettingGroup;
import com.dravelor.recordingvideo.supervideoeditor.setting.model.SettingItem;
import com.dravelor.recordingvideo.supervideoeditor.setting.model.SettingType;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;
import com.dravelor.recordingvideo.supervideoeditor.utils.permission.rom.FeatureSupport;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecSwitchButton;

import java.util.ArrayList;

public class SettingsItemFactory {
    public static String getAudioSourceText(Context context) {
        // The stored value under "setting_record_audio_srouce" defaults to 0. Only 1 gives the
        // external label; 0 or any other value gives internal.
        return context.getResources().getString(Preferences.INSTANCE.getInt("setting_record_audio_srouce", 0) == 1 ? R.string.external_audio : R.string.internal_audio);
    }

    public static String getBitRateText(Context context) {
        // The preference holds an index into BIT_RATE_OPTIONS, not the bit rate itself, with 0 as
        // the default. An index outside the array throws ArrayIndexOutOfBoundsException.
        int bitRate = RecordingConstants.BIT_RATE_OPTIONS[Preferences.INSTANCE.getInt("setting_bit_rate", 0)];
        if (bitRate == -1) {
            return context.getResources().getString(R.string.auto);
        }
        // Float division gives the text, so 8000000 becomes "8.0 Mbps" and 2500000 becomes "2.5
        // Mbps".
        return (((float) bitRate) / 1000000.0f) + " Mbps";
    }

    /**
     * Each case except setting_show_touches and setting_watermark returns the same key that this
     * class passes to SettingItem.create for that view id. Unmatched ids, such as the list rows'
     * ids, return an empty string.
     */
    public static String getSettingKey(int id) {
        switch (id) {
            case R.id.setting_camera:
                return "setting_camera";
            case R.id.setting_disable_popup_screen_shot:
                return "setting_disable_popup_screen_shot";
            case R.id.setting_hide_float_window_when_record:
                return "setting_hide_float_window_when_record";
            case R.id.setting_keep_record_when_screen_off:
                return "setting_keep_record_when_screen_off";
            case R.id.setting_not_close_when_float_window_hide:
                return "setting_not_close_when_float_window_hide";
            case R.id.setting_record_audio:
                return "setting_record_audio";
            case R.id.setting_screen_shot_float:
                return "setting_screen_shot_float";
            case R.id.setting_show_touches:
                return "setting_show_touches";
            case R.id.setting_watermark:
                return "setting_watermark";
            default:
                return "";
        }
    }

    /**
     * Builds five record rows in fixed order: three switches, then the countdown list row, then
     * one more switch.
     */
    protected static ArrayList<SettingItem> createRecordItems(Context context, View.OnClickListener clickListener, RecSwitchButton.CheckedChangeListener switchListener) {
        ArrayList<SettingItem> items = new ArrayList<>();
        SettingItem item = SettingItem.create("setting_hide_float_window_when_record", SettingType.SWITCH_ON_OF, R.id.setting_hide_float_window_when_record);
        item.setSwitchListener(switchListener);
        item.setIcon(R.drawable.ic_setting_hide_float);
        item.setTitle(context.getResources().getString(R.string.setting_hide_float_window_title));
        item.setSummary(context.getResources().getString(R.string.setting_hide_float_window_summary));
        items.add(item);
        SettingItem item2 = SettingItem.create("setting_not_close_when_float_window_hide", SettingType.SWITCH_ON_OF, R.id.setting_not_close_when_float_window_hide);
        item2.setSwitchListener(switchListener);
        item2.setIcon(R.drawable.ic_setting_not_close);
        item2.setTitle(context.getResources().getString(R.string.setting_not_close_title));
        item2.setSummary(context.getResources().getString(R.string.setting_not_close_summary));
        items.add(item2);
        SettingItem item3 = SettingItem.create("setting_disable_popup_screen_shot", SettingType.SWITCH_ON_OF, R.id.setting_disable_popup_screen_shot);
        item3.setSwitchListener(switchListener);
        item3.setIcon(R.drawable.ic_setting_no_screenshot_popup);
        item3.setTitle(context.getResources().getString(R.string.setting_disable_popup_screen_shot_title));
        items.add(item3);
        // The countdown row's id is R.id.setting_countdown_item, which getSettingKey does not map,
        // so it returns "" for it.
        SettingItem item4 = SettingItem.create("setting_countdown", SettingType.LIST_SELECT, R.id.setting_countdown_item);
        item4.setClickListener(clickListener);
        item4.setIcon(R.drawable.ic_setting_countdown);
        item4.setTitle(context.getResources().getString(R.string.setting_countdown));
        item4.setSummary(context.getResources().getString(R.string.setting_countdown_summary));
        // The value is a snapshot taken when the row is built; it changes only if setValue is
        // called again or the list is rebuilt.
        item4.setValue(getCountdownText(context));
        items.add(item4);
        SettingItem item5 = SettingItem.create("setting_keep_record_when_screen_off", SettingType.SWITCH_ON_OF, R.id.setting_keep_record_when_screen_off);
        item5.setSwitchListener(switchListener);
        item5.setIcon(R.drawable.ic_setting_screen_off);
        item5.setTitle(context.getResources().getString(R.string.setting_keep_record_when_screen_off_title));
        items.add(item5);
        return items;
    }

    public static String getCountdownText(Context context) {
        // Unlike the other index preferences, this one defaults to index 1. A stored count of 0
        // shows the no-countdown text, and 3 would show "3 s".
        int value = RecordingConstants.COUNTDOWN_SECONDS[Preferences.INSTANCE.getInt("setting_countdown", 1)];
        if (value == 0) {
            return context.getString(R.string.no_count_down);
        }
        return value + " s";
    }

    public static String getFpsText(Context context) {
        // This follows the same pattern as getBitRateText: the stored index picks an FPS_OPTIONS
        // entry, -1 shows the auto label, and 30 would show "30 FPS".
        int fps = RecordingConstants.FPS_OPTIONS[Preferences.INSTANCE.getInt("setting_fps", 0)];
        if (fps == -1) {
            return context.getResources().getString(R.string.auto);
        }
        return fps + " FPS";
    }

    public static String getLanguageName(Context context) {
        // The two arrays are parallel: languageCodes[i] is the short form of languageNames[i].
        String[] languageNames = context.getResources().getStringArray(R.array.languages_name);
        String[] languageCodes = context.getResources().getStringArray(R.array.languages_code);
        String currentLanguage = SystemUtils.currentLanguage;
        // If no code matches, the index stays 0 and the first language name is returned; a null
        // currentLanguage never matches, because equalsIgnoreCase(null) is false.
        int languageIndex = 0;
        for (int i = 0; i < languageCodes.length; i++) {
            // The match ignores case, so "EN" matches a code "en".
            if (languageCodes[i].equalsIgnoreCase(currentLanguage)) {
                languageIndex = i;
                break;
            }
        }
        // languageNames must be at least as long as languageCodes, or a match past its end
        // throws.
        return languageNames[languageIndex];
    }

    protected static ArrayList<SettingItem> createGeneralItems(Context context, View.OnClickListener clickListener) {
        ArrayList<SettingItem> items = new ArrayList<>();
        // This row's key is "language", without the "setting_" prefix the other preference keys
        // use.
        SettingItem item = SettingItem.create("language", SettingType.LIST_SELECT, R.id.setting_language);
        item.setClickListener(clickListener);
        item.setIcon(R.drawable.ic_setting_language);
        item.setTitle(context.getResources().getString(R.string.setting_language_title));
        item.setSummary(getLanguageName(context));
        items.add(item);
        // Click-only rows pass a null key, unlike the rows that are tied to a stored preference.
        SettingItem item2 = SettingItem.create(null, SettingType.CLICK_ONLY, R.id.setting_tutorial);
        item2.setClickListener(clickListener);
        item2.setIcon(R.drawable.ic_setting_tutorial);
        item2.setTitle(context.getResources().getString(R.string.setting_tutorial_title));
        item2.setSummary(context.getResources().getString(R.string.setting_tutorial_summary));
        items.add(item2);
        // This item is added only when FeatureSupport.isMiuiSupported() is true, so the positions of
        // the later items depend on it.
        if (FeatureSupport.isMiuiSupported()) {
            SettingItem item3 = SettingItem.create(null, SettingType.CLICK_ONLY, R.id.setting_miui_overlay);
            item3.setClickListener(clickListener);
            item3.setIcon(R.drawable.ic_setting_tutorial);
            item3.setTitle(context.getResources().getString(R.string.setting_miui_title));
            item3.setSummary(context.getResources().getString(R.string.setting_miui_summary));
            items.add(item3);
        }
        SettingItem item4 = SettingItem.create(null, SettingType.CLICK_ONLY, R.id.setting_rate);
        item4.setClickListener(clickListener);
        item4.setIcon(R.drawable.ic_setting_rate);
        item4.setTitle(context.getResources().getString(R.string.setting_rate_title));
        item4.setSummary(context.getResources().getString(R.string.setting_rate_summary));
        items.add(item4);
        SettingItem item5 = SettingItem.create(null, SettingType.CLICK_ONLY, R.id.setting_feedback);
        item5.setClickListener(clickListener);
        item5.setIcon(R.drawable.ic_setting_feedback);
        item5.setTitle(context.getResources().getString(R.string.setting_feedback_title));
        item5.setSummary(context.getResources().getString(R.string.setting_feedback_summary));
        items.add(item5);
        // The about row sets no summary, unlike the other click-only rows.
        SettingItem item6 = SettingItem.create(null, SettingType.CLICK_ONLY, R.id.setting_about);
        item6.setIcon(R.drawable.ic_setting_about);
        item6.setClickListener(clickListener);
        item6.setTitle(context.getResources().getString(R.string.setting_about_title));
        items.add(item6);
        return items;
    }

    /**
     * Builds two switch rows with titles and icons but no summaries. Unlike the other builders, it
     * takes no click listener.
     */
    public static ArrayList<SettingItem> createFloatItems(Context context, RecSwitchButton.CheckedChangeListener switchListener) {
        ArrayList<SettingItem> items = new ArrayList<>();
        SettingItem screenShotItem = SettingItem.create("setting_screen_shot_float", SettingType.SWITCH_ON_OF, R.id.setting_screen_shot_float);
        screenShotItem.setSwitchListener(switchListener);
        screenShotItem.setTitle(context.getResources().getString(R.string.setting_screen_shot_float_title));
        screenShotItem.setIcon(R.drawable.ic_setting_screenshot_float);
        items.add(screenShotItem);
        SettingItem cameraItem = SettingItem.create("setting_camera", SettingType.SWITCH_ON_OF, R.id.setting_camera);
        cameraItem.setSwitchListener(switchListener);
        cameraItem.setTitle(context.getResources().getString(R.string.setting_camera_title));
        cameraItem.setIcon(R.drawable.ic_setting_camera);
        items.add(cameraItem);
        return items;
    }

    public static String getResolutionText() {
        // The stored index defaults to 2 and selects a width from RESOLUTION_WIDTHS, and "p" is
        // appended to it, so a width of 720 would read "720p".
        return String.valueOf(RecordingConstants.RESOLUTION_WIDTHS[Preferences.INSTANCE.getInt("setting_resolution", 2)] + "p");
    }

    /**
     * Categories are added in a fixed order: video, float window, record, general.
     */
    public static ArrayList<SettingGroup> createCategories(Context context, View.OnClickListener clickListener, RecSwitchButton.CheckedChangeListener switchListener) {
        ArrayList<SettingGroup> categories = new ArrayList<>();
        SettingGroup video = SettingGroup.create(context.getString(R.string.setting_group_video));
        video.setItems(createVideoItems(context, clickListener, switchListener));
        categories.add(video);
        SettingGroup floatWindow = SettingGroup.create(context.getString(R.string.setting_group_float_window));
        floatWindow.setItems(createFloatItems(context, switchListener));
        categories.add(floatWindow);
        SettingGroup record = SettingGroup.create(context.getString(R.string.setting_group_record));
        record.setItems(createRecordItems(context, clickListener, switchListener));
        categories.add(record);
        SettingGroup general = SettingGroup.create(context.getString(R.string.setting_group_general));
        general.setItems(createGeneralItems(context, clickListener));
        categories.add(general);
        return categories;
    }

    /**
     * Builds the video rows: resolution, bit rate and FPS list rows, an audio switch, and an audio
     * source row that depends on the Android version.
     */
    protected static ArrayList<SettingItem> createVideoItems(Context context, View.OnClickListener clickListener, RecSwitchButton.CheckedChangeListener switchListener) {
        ArrayList<SettingItem> items = new ArrayList<>();
        SettingItem item = SettingItem.create("setting_resolution", SettingType.LIST_SELECT, R.id.setting_resolution);
        item.setClickListener(clickListener);
        item.setTitle(context.getResources().getString(R.string.setting_resolution_title));
        item.setIcon(R.drawable.ic_setting_resolution);
        item.setValue(getResolutionText());
        items.add(item);
        SettingItem item2 = SettingItem.create("setting_bit_rate", SettingType.LIST_SELECT, R.id.setting_bit_rate);
        item2.setClickListener(clickListener);
        item2.setTitle(context.getResources().getString(R.string.setting_bit_rate_title));
        item2.setSummary(context.getResources().getString(R.string.setting_bit_rate_summary));
        item2.setIcon(R.drawable.ic_setting_bit_rate);
        item2.setValue(getBitRateText(context));
        items.add(item2);
        SettingItem item3 = SettingItem.create("setting_fps", SettingType.LIST_SELECT, R.id.setting_fps);
        item3.setClickListener(clickListener);
        item3.setTitle(context.getResources().getString(R.string.setting_fps_title));
        item3.setSummary(context.getResources().getString(R.string.setting_fps_summary));
        item3.setIcon(R.drawable.ic_setting_fps);
        item3.setValue(getFpsText(context));
        items.add(item3);
        // This is the only row built with createWithDefault; it passes true for the record-audio
        // switch, while every other switch uses plain create.
        SettingItem item4 = SettingItem.createWithDefault("setting_record_audio", SettingType.SWITCH_ON_OF, R.id.setting_record_audio, true);
        item4.setSwitchListener(switchListener);
        item4.setTitle(context.getResources().getString(R.string.setting_record_audio_title));
        item4.setIcon(R.drawable.ic_setting_record_audio);
        item4.setSummary(context.getResources().getString(R.string.setting_record_audio_summary));
        items.add(item4);
        // Audio source selection is only offered on Android 10 and later
        if (Build.VERSION.SDK_INT >= 29) {
            // The key's spelling matches the key read in getAudioSourceText; changing only one of
            // them would split the stored value.
            SettingItem item5 = SettingItem.create("setting_record_audio_srouce", SettingType.LIST_SELECT, R.id.setting_record_audio_source);
            item5.setClickListener(clickListener);
            item5.setTitle(context.getResources().getString(R.string.setting_audio_source));
            item5.setValue(getAudioSourceText(context));
            items.add(item5);
        }
        return items;
    }

    /**
     * Writes the value into Settings.System through the application context's resolver. Any
     * exception, such as the SecurityException thrown when the app may not write system settings,
     * is printed and false is returned.
     */
    public static boolean saveSystemSetting(Context context, String key, int value) {
        try {
            Settings.System.putInt(context.getApplicationContext().getContentResolver(), key, value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
