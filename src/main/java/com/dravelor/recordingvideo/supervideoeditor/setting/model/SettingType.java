/*
 * Kinds of setting row. SettingItem.isSwitchOn reads preferences only for SWITCH_ON_OF.
 */
package com.dravelor.recordingvideo.supervideoeditor.setting.model;

public enum SettingType {
    LIST_SELECT,
    SWITCH_ON_OF,
    CLICK_ONLY
}
