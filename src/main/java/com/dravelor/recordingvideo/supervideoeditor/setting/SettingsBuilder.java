/*
 * Builds the model for the settings screen and the text shown for current values.
 * buildSettingGroups puts four titled groups together from the four item builders. Each item ties
 * a preference key, a control type and a view id together and gets the click or switch listener
 * the caller supplies. The label helpers read a stored option index from Preferences and look it
 * up in a RecordingPresets array, so each value reflects the preferences at build time and changes
 * only when the list is rebuilt. getPreferenceKey maps the same view ids back to their keys, and
 * putSystemInt writes to system settings and reports success as a boolean.
 */
package com.dravelor.recordingvideo.supervideoeditor.setting;

import android.content.Context;
import android.provider.Settings;
import android.view.View;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.common.RecordingPresets;
import com.dravelor.recordingvideo.supervideoeditor.setting.model.SettingGroup;
import com.dravelor.recordingvideo.supervideoeditor.setting.model.SettingItem;
import com.dravelor.recordingvideo.supervideoeditor.setting.model.SettingType;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecSwitchButton;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;

import java.util.ArrayList;

public class SettingsBuilder {
    /**
     * Reads the stored bit rate index, defaulting to 0, and looks it up in bitrateOptions, so the
     * stored index must lie inside that array or the lookup throws. A value of -1 is shown as a
     * string resource instead of a number.
     */
    public static String getBitRateLabel(Context context) {
        int bitRate = RecordingPresets.bitrateOptions[Preferences.INSTANCE.getInt("setting_bit_rate", 0)];
        if (bitRate == -1) {
            return context.getResources().getString(2131689777);
        }
        // Divides as a float by one million, so 8000000 becomes "8.0 Mbps" and 2500000 becomes
        // "2.5 Mbps".
        return (((float) bitRate) / 1000000.0f) + " Mbps";
    }

    /**
     * Index 1, not 0, is the default when no countdown has been stored. A zero-second option shows
     * a string resource in place of "0 s", and any other value, such as 3, becomes "3 s".
     */
    public static String getCountdownLabel(Context context) {
        int seconds = RecordingPresets.countdownOptions[Preferences.INSTANCE.getInt("setting_countdown", 1)];
        if (seconds == 0) {
            return context.getString(2131689740);
        }
        return seconds + " s";
    }

    /**
     * Follows the same pattern as getBitRateLabel with the fps array: -1 shows the same string
     * resource, and any other value, such as 30, becomes "30 FPS".
     */
    public static String getFpsLabel(Context context) {
        int fps = RecordingPresets.fpsOptions[Preferences.INSTANCE.getInt("setting_fps", 0)];
        if (fps == -1) {
            return context.getResources().getString(2131689777);
        }
        return fps + " FPS";
    }

    /**
     * Finds the current language code in one string array resource and returns the name at the
     * same position in another, so the two arrays must stay aligned. The match ignores case, and
     * when no code matches, the index stays 0 and the first name is returned.
     */
    public static String getLanguageName(Context context) {
        String[] languageNames = context.getResources().getStringArray(2130903040);
        String[] languageCodes = context.getResources().getStringArray(2130903041);
        String currentLanguage = SystemUtils.currentLanguage;
        int index = 0;
        for (int i = 0; i < languageCodes.length; i++) {
            if (languageCodes[i].equalsIgnoreCase(currentLanguage)) {
                index = i;
                break;
            }
        }
        return languageNames[index];
    }

    // Maps a setting view id to its preference key
    public static String getPreferenceKey(int id) {
        // Ids not listed here, such as those of the list-select items, give the empty string. The
        // switch ids are the same ones the build methods pass to SettingItem.create, so the two
        // must change together.
        switch (id) {

            case R.id.item_screenshot_floating_camera:
                return "setting_camera";
            case 2131296850:
                return "setting_disable_popup_screen_shot";
            case 2131296853:
                return "setting_hide_float_window_when_record";
            case 2131296855:
                return "setting_keep_record_when_screen_off";
            case 2131296858:
                return "setting_not_close_when_float_window_hide";
            case 2131296860:
                return "setting_record_audio";
            case R.id.item_screenshot_floating:
                return "setting_screen_shot_float";
            case R.id.item_screenshot_show_touches:
                return "setting_show_touches";
            case 2131296870:
                return "setting_watermark";
            default:
                return "";
        }
    }

    public static String getResolutionLabel() {
        // Index 2 is the default when nothing is stored, and the width found there gets a "p"
        // suffix: 720 gives "720p".
        return RecordingPresets.resolutionWidths[Preferences.INSTANCE.getInt("setting_resolution", 2)] + "p";
    }

    /**
     * Writes through the application context's content resolver. Any exception is printed and
     * turned into a false return instead of being thrown, so callers must check the result.
     */
    public static boolean putSystemInt(Context context, String key, int value) {
        try {
            Settings.System.putInt(context.getApplicationContext().getContentResolver(), key, value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds five items in display order. The four switches get the switch listener, while
     * countdown, a list selection, gets the click listener and shows its current label from
     * getCountdownLabel. Only the first two switches and countdown carry a summary.
     */
    protected static ArrayList<SettingItem> buildFloatWindowSettings(Context context, View.OnClickListener onClickListener, RecSwitchButton.CheckedChangeListener checkedChangeListener) {
        ArrayList<SettingItem> items = new ArrayList();
        SettingItem item = SettingItem.create("setting_hide_float_window_when_record", SettingType.SWITCH_ON_OF, 2131296853);
        item.setSwitchListener(checkedChangeListener);
        item.setIcon(2131231302);
        item.setTitle(context.getResources().getString(2131689772));
        item.setSummary(context.getResources().getString(2131689773));
        items.add(item);
        item = SettingItem.create("setting_not_close_when_float_window_hide", SettingType.SWITCH_ON_OF, 2131296858);
        item.setSwitchListener(checkedChangeListener);
        item.setIcon(2131231301);
        item.setTitle(context.getResources().getString(2131689757));
        item.setSummary(context.getResources().getString(2131689756));
        items.add(item);
        item = SettingItem.create("setting_disable_popup_screen_shot", SettingType.SWITCH_ON_OF, 2131296850);
        item.setSwitchListener(checkedChangeListener);
        item.setIcon(2131231309);
        item.setTitle(context.getResources().getString(2131689751));
        items.add(item);
        item = SettingItem.create("setting_countdown", SettingType.LIST_SELECT, 2131296849);
        item.setClickListener(onClickListener);
        item.setIcon(2131231296);
        item.setTitle(context.getResources().getString(2131689749));
        item.setSummary(context.getResources().getString(2131689750));
        item.setValue(getCountdownLabel(context));
        items.add(item);
        item = SettingItem.create("setting_keep_record_when_screen_off", SettingType.SWITCH_ON_OF, 2131296855);
        item.setSwitchListener(checkedChangeListener);
        item.setIcon(2131231304);
        item.setTitle(context.getResources().getString(2131689758));
        items.add(item);
        return items;
    }

    /**
     * Language shows the current language name as its summary. The four items after it have a null
     * key, so they hold no preference and only pass clicks on; the last of them has no summary.
     */
    protected static ArrayList<SettingItem> buildMiscSettings(Context context, View.OnClickListener onClickListener) {
        ArrayList<SettingItem> items = new ArrayList();
        SettingItem item = SettingItem.create("language", SettingType.LIST_SELECT, 2131296856);
        item.setClickListener(onClickListener);
        item.setIcon(2131231267);
        item.setTitle(context.getResources().getString(2131689755));
        item.setSummary(getLanguageName(context));
        items.add(item);
        item = SettingItem.create(null, SettingType.CLICK_ONLY, 2131296869);
        item.setClickListener(onClickListener);
        item.setIcon(2131231288);
        item.setTitle(context.getResources().getString(2131689763));
        item.setSummary(context.getResources().getString(2131689764));
        items.add(item);
        item = SettingItem.create(null, SettingType.CLICK_ONLY, 2131296851);
        item.setClickListener(onClickListener);
        item.setIcon(2131231262);
        item.setTitle(context.getResources().getString(2131689752));
        item.setSummary(context.getResources().getString(2131689753));
        items.add(item);
        item = SettingItem.create(null, SettingType.CLICK_ONLY, 2131296859);
        item.setClickListener(onClickListener);
        item.setIcon(2131231298);
        item.setTitle(context.getResources().getString(2131689759));
        item.setSummary(context.getResources().getString(2131689760));
        items.add(item);
        item = SettingItem.create(null, SettingType.CLICK_ONLY, 2131296846);
        item.setIcon(2131231291);
        item.setClickListener(onClickListener);
        item.setTitle(context.getResources().getString(2131689746));
        items.add(item);
        return items;
    }

    /**
     * Both items are switches that get only the switch listener and no summary.
     */
    public static ArrayList<SettingItem> buildScreenshotSettings(Context context, RecSwitchButton.CheckedChangeListener checkedChangeListener) {
        ArrayList<SettingItem> items = new ArrayList();
        SettingItem item = SettingItem.create("setting_screen_shot_float", SettingType.SWITCH_ON_OF, R.id.item_screenshot_floating);
        item.setSwitchListener(checkedChangeListener);
        item.setTitle(context.getResources().getString(R.text.tool_screenshot_float_title));
        item.setIcon(R.drawable.ic_tool_screenshot_float);
        items.add(item);
        item = SettingItem.create("setting_camera", SettingType.SWITCH_ON_OF, R.id.item_screenshot_floating_camera);
        item.setSwitchListener(checkedChangeListener);
        item.setTitle(context.getResources().getString(R.text.tool_camera_title));
        item.setIcon(R.drawable.ic_tool_camera);
        items.add(item);
        return items;
    }

    /**
     * The groups keep a fixed order: video, screenshot, float window, misc. Every item's value and
     * summary text is computed here, so changed preferences show only after this is called again.
     */
    public static ArrayList<SettingGroup> buildSettingGroups(Context context, View.OnClickListener onClickListener, RecSwitchButton.CheckedChangeListener checkedChangeListener) {
        ArrayList<SettingGroup> groups = new ArrayList();
        SettingGroup group = SettingGroup.create(context.getString(2131689745));
        group.setItems(buildVideoSettings(context, onClickListener, checkedChangeListener));
        groups.add(group);
        group = SettingGroup.create(context.getString(2131689744));
        group.setItems(buildScreenshotSettings(context, checkedChangeListener));
        groups.add(group);
        group = SettingGroup.create(context.getString(2131689742));
        group.setItems(buildFloatWindowSettings(context, onClickListener, checkedChangeListener));
        groups.add(group);
        group = SettingGroup.create(context.getString(2131689743));
        group.setItems(buildMiscSettings(context, onClickListener));
        groups.add(group);
        return groups;
    }

    /**
     * Resolution, bit rate and fps are list selections whose value shows the current label. The
     * audio switch is the only item built with createWithDefault, passing true.
     */
    protected static ArrayList<SettingItem> buildVideoSettings(Context context, View.OnClickListener onClickListener, RecSwitchButton.CheckedChangeListener checkedChangeListener) {
        ArrayList<SettingItem> items = new ArrayList();
        SettingItem item = SettingItem.create("setting_resolution", SettingType.LIST_SELECT, 2131296861);
        item.setClickListener(onClickListener);
        item.setTitle(context.getResources().getString(2131689774));
        item.setIcon(2131231303);
        item.setValue(getResolutionLabel());
        items.add(item);
        item = SettingItem.create("setting_bit_rate", SettingType.LIST_SELECT, 2131296847);
        item.setClickListener(onClickListener);
        item.setTitle(context.getResources().getString(2131689737));
        item.setSummary(context.getResources().getString(2131689747));
        item.setIcon(2131231292);
        item.setValue(getBitRateLabel(context));
        items.add(item);
        item = SettingItem.create("setting_fps", SettingType.LIST_SELECT, 2131296852);
        item.setClickListener(onClickListener);
        item.setTitle(context.getResources().getString(2131689741));
        item.setSummary(context.getResources().getString(2131689754));
        item.setIcon(2131231297);
        item.setValue(getFpsLabel(context));
        items.add(item);
        item = SettingItem.createWithDefault("setting_record_audio", SettingType.SWITCH_ON_OF, 2131296860, true);
        item.setSwitchListener(checkedChangeListener);
        item.setTitle(context.getResources().getString(2131689770));
        item.setIcon(2131231300);
        item.setSummary(context.getResources().getString(2131689771));
        items.add(item);
        return items;
    }
}
