/*
 * Describes one setting row: a fixed preference key, a type and a view id, plus optional icon,
 * title, subtitle, summary and listeners. The two static factories set the fixed fields, and the
 * setters return the same object so values can be chained. isSwitchOn is the only member that
 * reads stored state; it asks Preferences for the key's value.
 */
package com.dravelor.recordingvideo.supervideoeditor.setting.model;

import android.view.View;

import androidx.annotation.IdRes;

import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecSwitchButton;

public class SettingItem {
    private View.OnClickListener clickListener;
    private int iconRes;
    /**
     * This is the Preferences key that isSwitchOn reads.
     */
    private final String key;
    @IdRes
    private final int id;
    private String subtitle;
    /**
     * Used only when the key has no stored value yet. The create factory leaves it false.
     */
    private boolean switchDefault = false;
    private RecSwitchButton.CheckedChangeListener switchListener;
    private String summary;
    private final SettingType type;
    private String title;

    private SettingItem(String key, SettingType type, int id) {
        this.key = key;
        this.type = type;
        this.id = id;
    }

    private SettingItem(String key, SettingType type, int id, boolean switchDefault) {
        this.key = key;
        this.type = type;
        this.id = id;
        this.switchDefault = switchDefault;
    }

    public static SettingItem create(String key, SettingType type, int id) {
        return new SettingItem(key, type, id);
    }

    public static SettingItem createWithDefault(String key, SettingType type, int id,
                                           boolean switchDefault) {
        return new SettingItem(key, type, id, switchDefault);
    }

    public int getId() {
        return this.id;
    }

    public View.OnClickListener getClickListener() {
        return this.clickListener;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public RecSwitchButton.CheckedChangeListener getSwitchListener() {
        return switchListener;
    }

    public String getTitle() {
        return this.title;
    }

    public SettingType getType() {
        return this.type;
    }

    /**
     * For example, createWithDefault(k, SWITCH_ON_OF, id, true) with nothing stored for k returns
     * true, while any LIST_SELECT or CLICK_ONLY item returns false whatever is stored.
     */
    public boolean isSwitchOn() {
        return type == SettingType.SWITCH_ON_OF ? Preferences.INSTANCE.getBoolean(key,
                switchDefault) : false;
    }

    public SettingItem setSwitchListener(RecSwitchButton.CheckedChangeListener listener) {
        this.switchListener = listener;
        return this;
    }

    public SettingItem setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        return this;
    }

    public SettingItem setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public SettingItem setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    /**
     * The value string is stored as the subtitle and read back through getSubtitle.
     */
    public SettingItem setValue(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public SettingItem setTitle(String title) {
        this.title = title;
        return this;
    }
}
