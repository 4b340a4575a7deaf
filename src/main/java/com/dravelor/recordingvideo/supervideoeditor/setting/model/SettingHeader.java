/*
 * Holds a single public text value and has no behavior.
 */
package com.dravelor.recordingvideo.supervideoeditor.setting.model;

public class SettingHeader {
    public String text;

    public SettingHeader(String text) {
        this.text = text;
    }
}
