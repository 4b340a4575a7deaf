package com.dravelor.recordingvideo.supervideoeditor.overlay;

/**
 * Each constant pairs an icon resource with a label resource, passed in that order; both fields
 * stay public and mutable.
 */
public enum ActionButton {
    SCREEN_SHOT(2131231011, 2131689623),

    START_RECORDER(2131231014, 2131689624),

    GO_HOME(2131230963, 2131689620),

    SETTINGS(2131231020, 2131689549),

    STOP_RECORDER(2131231017, 2131689625),

    PAUSE_RECORDER(2131231008, 2131689621),

    RESUME_RECORDER(2131230996, 2131689622);

    public int iconRes;
    public int labelRes;

    ActionButton(int iconRes, int labelRes) {
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }
}
