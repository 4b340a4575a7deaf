package com.dravelor.recordingvideo.supervideoeditor.setting.dialog;

/**
 * One row of a ListDialog. state must be set before setItems runs, because a null state throws
 * when applyState switches on it.
 */
public class ListItem {
    public ItemState state;
    public String text;
    public String subtext;
    public ListItem(String text) {
        this.text = text;
    }

    public void setState(ItemState itemState) {
        this.state = itemState;
    }

    public enum ItemState {
        STATE_SELECTED,
        STATE_UNSELECTED,
        STATE_DISABLED
    }
}
