/*
 * Pairs a title with an item list that starts empty and that setItems adds to in place. Two
 * setItems calls join both lists, and a null list throws from addAll.
 */
package com.dravelor.recordingvideo.supervideoeditor.setting.model;

import java.util.ArrayList;

public class SettingGroup {
    public ArrayList<SettingItem> items;
    public String title;

    private SettingGroup(String title) {
        this.title = title;
        this.items = new ArrayList<>();
    }

    public static SettingGroup create(String title) {
        return new SettingGroup(title);
    }

    public SettingGroup setItems(ArrayList<SettingItem> list) {
        items.addAll(list);
        return this;
    }
}
