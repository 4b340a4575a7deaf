package com.dravelor.recordingvideo.supervideoeditor.setting;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.common.RecordingConstants;
import com.dravelor.recordingvideo.supervideoeditor.setting.model.SettingGroup;
import com.dravelor.recordingvideo.supervideoeditor.setting.model.SettingItem;
import com.dravelor.recordingvideo.supervideoeditor.setting.model.SettingType;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;
import com.dravelor.recordingvideo.supervideoeditor.utils.permission.rom.FeatureSupport;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecSwitchButton;

import java.util.ArrayList;

/**
 * Builds the settings screen. Switch item ids match the ids that getSettingKey maps back to
 * preference keys.
 */
public class SettingsItemFactory {
    public static String getAudioSourceText(Context context) {
        // Stored value 1 picks one label. Any other value, including the default 0, picks the
        // other.
        return context.getResources().getString(Preferences.INSTANCE.getInt("setting_record_audio_srouce", 0) == 1 ? 2131755495 : 2131755496);
    }

    public static String getBitRateText(Context context) {
        // The preference is an index into BIT_RATE_OPTIONS, default 0. An index outside the array
        // throws ArrayIndexOutOfBoundsException.
        int bitRate = RecordingConstants.BIT_RATE_OPTIONS[Preferences.INSTANCE.getInt("setting_bit_rate", 0)];
        // An option of -1 is shown with a fixed text label instead of a number.
        if (bitRate == -1) {
            return context.getResources().getString(2131755503);
        }
        // Converts bits per second to Mbps as a float, for example 8000000 gives "8.0 Mbps".
        return (((float) bitRate) / 1000000.0f) + " Mbps";
    }

    /**
     * Maps a switch item's view id back to its preference key. List and click-only ids, and any
     * unknown id, return "".
     */
    public static String getSettingKey(int id) {
        switch (id) {
            case 2131297041:
                return "setting_camera";
            case 2131297043:
                return "setting_disable_popup_screen_shot";
            case 2131297046:
                return "setting_hide_float_window_when_record";
            case 2131297048:
                return "setting_keep_record_when_screen_off";
            case 2131297052:
                return "setting_not_close_when_float_window_hide";
            case 2131297054:
                return "setting_record_audio";
            case 2131297058:
                return "setting_screen_shot_float";
            case 2131297059:
                return "setting_show_touches";
            case 2131297065:
                return "setting_watermark";
            default:
                return "";
        }
    }

    /**
     * Recording items. Countdown is the only list item here, and it takes clickListener; the
     * others are switches.
     */
    protected static ArrayList<SettingItem> createRecordItems(Context context, View.OnClickListener clickListener, RecSwitchButton.CheckedChangeListener switchListener) {
        ArrayList<SettingItem> items = new ArrayList<>();
        SettingItem item = SettingItem.create("setting_hide_float_window_when_record", SettingType.SWITCH_ON_OF, 2131297046);
        item.setSwitchListener(switchListener);
        item.setIcon(2131231369);
        item.setTitle(context.getResources().getString(2131755498));
        item.setSummary(context.getResources().getString(2131755499));
        items.add(item);
        SettingItem item2 = SettingItem.create("setting_not_close_when_float_window_hide", SettingType.SWITCH_ON_OF, 2131297052);
        item2.setSwitchListener(switchListener);
        item2.setIcon(2131231368);
        item2.setTitle(context.getResources().getString(2131755480));
        item2.setSummary(context.getResources().getString(2131755479));
        items.add(item2);
        SettingItem item3 = SettingItem.create("setting_disable_popup_screen_shot", SettingType.SWITCH_ON_OF, 2131297043);
        item3.setSwitchListener(switchListener);
        item3.setIcon(2131231376);
        item3.setTitle(context.getResources().getString(2131755472));
        items.add(item3);
        SettingItem item4 = SettingItem.create("setting_countdown", SettingType.LIST_SELECT, 2131297042);
        item4.setClickListener(clickListener);
        item4.setIcon(2131231363);
        item4.setTitle(context.getResources().getString(2131755470));
        item4.setSummary(context.getResources().getString(2131755471));
        item4.setValue(getCountdownText(context));
        items.add(item4);
        SettingItem item5 = SettingItem.create("setting_keep_record_when_screen_off", SettingType.SWITCH_ON_OF, 2131297048);
        item5.setSwitchListener(switchListener);
        item5.setIcon(2131231371);
        item5.setTitle(context.getResources().getString(2131755481));
        items.add(item5);
        return items;
    }

    public static String getCountdownText(Context context) {
        // Defaults to index 1, while bit rate and fps default to 0 and resolution to 2. Zero
        // seconds shows a text label instead of "0 s".
        int value = RecordingConstants.COUNTDOWN_SECONDS[Preferences.INSTANCE.getInt("setting_countdown", 1)];
        if (value == 0) {
            return context.getString(2131755461);
        }
        return value + " s";
    }

    public static String getFpsText(Context context) {
        int fps = RecordingConstants.FPS_OPTIONS[Preferences.INSTANCE.getInt("setting_fps", 0)];
        // -1 gets the same fixed label as a bit rate of -1.
        if (fps == -1) {
            return context.getResources().getString(2131755503);
        }
        return fps + " FPS";
    }

    public static String getLanguageName(Context context) {
        // The two arrays are parallel: language_short_name[i] is the short form of
        // language_name[i].
        String[] language_name = context.getResources().getStringArray(2130903041);
        String[] language_short_name = context.getResources().getStringArray(2130903042);
        String language_block = SystemUtils.currentLanguage;
        int language_index = 0;
        for (int i = 0; i < language_short_name.length; i++) {
            // The match ignores case. If nothing matches, including when currentLanguage is null,
            // index 0 is shown.
            if (language_short_name[i].equalsIgnoreCase(language_block)) {
                language_index = i;
                break;
            }
        }
        // language_name must be at least as long as language_short_name, or a match past its end
        // throws.
        return language_name[language_index];
    }

    protected static ArrayList<SettingItem> createGeneralItems(Context context, View.OnClickListener clickListener) {
        ArrayList<SettingItem> items = new ArrayList<>();
        SettingItem item = SettingItem.create("language", SettingType.LIST_SELECT, 2131297049);
        item.setClickListener(clickListener);
        item.setIcon(2131231334);
        item.setTitle(context.getResources().getString(2131755476));
        item.setSummary(getLanguageName(context));
        items.add(item);
        // Click-only items have a null key and are known only by their view id.
        SettingItem item2 = SettingItem.create((String) null, SettingType.CLICK_ONLY, 2131297064);
        item2.setClickListener(clickListener);
        item2.setIcon(2131231355);
        item2.setTitle(context.getResources().getString(2131755486));
        item2.setSummary(context.getResources().getString(2131755487));
        items.add(item2);
        // This item is added only when FeatureSupport.isMiuiSupported() is true, so the positions of
        // the later items depend on it.
        if (FeatureSupport.isMiuiSupported()) {
            SettingItem item3 = SettingItem.create((String) null, SettingType.CLICK_ONLY, 2131297051);
            item3.setClickListener(clickListener);
            item3.setIcon(2131231355);
            item3.setTitle(context.getResources().getString(2131755477));
            item3.setSummary(context.getResources().getString(2131755478));
            items.add(item3);
        }
        SettingItem item4 = SettingItem.create((String) null, SettingType.CLICK_ONLY, 2131297044);
        item4.setClickListener(clickListener);
        item4.setIcon(2131231329);
        item4.setTitle(context.getResources().getString(2131755473));
        item4.setSummary(context.getResources().getString(2131755474));
        items.add(item4);
        SettingItem item5 = SettingItem.create((String) null, SettingType.CLICK_ONLY, 2131297053);
        item5.setClickListener(clickListener);
        item5.setIcon(2131231365);
        item5.setTitle(context.getResources().getString(2131755482));
        item5.setSummary(context.getResources().getString(2131755483));
        items.add(item5);
        SettingItem item6 = SettingItem.create((String) null, SettingType.CLICK_ONLY, 2131297039);
        item6.setIcon(2131231358);
        item6.setClickListener(clickListener);
        item6.setTitle(context.getResources().getString(2131755467));
        items.add(item6);
        return items;
    }

    /**
     * Float window items are switches only, so no click listener is needed.
     */
    public static ArrayList<SettingItem> createFloatItems(Context context, RecSwitchButton.CheckedChangeListener switchListener) {
        ArrayList<SettingItem> items = new ArrayList<>();
        SettingItem screen_shot_item = SettingItem.create("setting_screen_shot_float", SettingType.SWITCH_ON_OF, 2131297058);
        screen_shot_item.setSwitchListener(switchListener);
        screen_shot_item.setTitle(context.getResources().getString(2131755484));
        screen_shot_item.setIcon(2131231377);
        items.add(screen_shot_item);
        SettingItem camera_item = SettingItem.create("setting_camera", SettingType.SWITCH_ON_OF, 2131297041);
        camera_item.setSwitchListener(switchListener);
        camera_item.setTitle(context.getResources().getString(2131755469));
        camera_item.setIcon(2131231362);
        items.add(camera_item);
        return items;
    }

    public static String getResolutionText() {
        // Defaults to index 2. For example, a width of 720 gives "720p".
        return String.valueOf(RecordingConstants.RESOLUTION_WIDTHS[Preferences.INSTANCE.getInt("setting_resolution", 2)] + "p");
    }

    /**
     * Categories are added in a fixed order: video, float_windown, record, general.
     */
    public static ArrayList<SettingGroup> createCategories(Context context, View.OnClickListener clickListener, RecSwitchButton.CheckedChangeListener switchListener) {
        ArrayList<SettingGroup> categories = new ArrayList<>();
        SettingGroup video = SettingGroup.create(context.getString(2131755466));
        video.setItems(createVideoItems(context, clickListener, switchListener));
        categories.add(video);
        SettingGroup float_windown = SettingGroup.create(context.getString(2131755465));
        float_windown.setItems(createFloatItems(context, switchListener));
        categories.add(float_windown);
        SettingGroup record = SettingGroup.create(context.getString(2131755463));
        record.setItems(createRecordItems(context, clickListener, switchListener));
        categories.add(record);
        SettingGroup general = SettingGroup.create(context.getString(2131755464));
        general.setItems(createGeneralItems(context, clickListener));
        categories.add(general);
        return categories;
    }

    protected static ArrayList<SettingItem> createVideoItems(Context context, View.OnClickListener clickListener, RecSwitchButton.CheckedChangeListener switchListener) {
        ArrayList<SettingItem> items = new ArrayList<>();
        SettingItem item = SettingItem.create("setting_resolution", SettingType.LIST_SELECT, 2131297056);
        item.setClickListener(clickListener);
        item.setTitle(context.getResources().getString(2131755500));
        item.setIcon(2131231370);
        item.setValue(getResolutionText());
        items.add(item);
        SettingItem item2 = SettingItem.create("setting_bit_rate", SettingType.LIST_SELECT, 2131297040);
        item2.setClickListener(clickListener);
        item2.setTitle(context.getResources().getString(2131755458));
        item2.setSummary(context.getResources().getString(2131755468));
        item2.setIcon(2131231359);
        item2.setValue(getBitRateText(context));
        items.add(item2);
        SettingItem item3 = SettingItem.create("setting_fps", SettingType.LIST_SELECT, 2131297045);
        item3.setClickListener(clickListener);
        item3.setTitle(context.getResources().getString(2131755462));
        item3.setSummary(context.getResources().getString(2131755475));
        item3.setIcon(2131231364);
        item3.setValue(getFpsText(context));
        items.add(item3);
        // Unlike the other switches, this one is created with a default of true.
        SettingItem item4 = SettingItem.createWithDefault("setting_record_audio", SettingType.SWITCH_ON_OF, 2131297054, true);
        item4.setSwitchListener(switchListener);
        item4.setTitle(context.getResources().getString(2131755493));
        item4.setIcon(2131231367);
        item4.setSummary(context.getResources().getString(2131755497));
        items.add(item4);
        // Audio source selection is only offered on Android 10 and later
        if (Build.VERSION.SDK_INT >= 29) {
            SettingItem item5 = SettingItem.create("setting_record_audio_srouce", SettingType.LIST_SELECT, 2131297055);
            item5.setClickListener(clickListener);
            item5.setTitle(context.getResources().getString(2131755494));
            item5.setValue(getAudioSourceText(context));
            items.add(item5);
        }
        return items;
    }

    /**
     * Writes to Settings.System through the application context. Any exception is caught,
     * including the SecurityException thrown without the WRITE_SETTINGS grant, and false is
     * returned.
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
