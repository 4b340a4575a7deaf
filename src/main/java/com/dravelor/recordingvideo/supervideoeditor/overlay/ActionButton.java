/*
 * Pairs each floating-menu action with an icon drawable id and a label text id. FloatingController
 * receives a constant from the menu and passes it on to the overlay listener.
 */
package com.dravelor.recordingvideo.supervideoeditor.overlay;

import com.dravelor.recordingvideo.supervideoeditor.R;

public enum ActionButton {
    SCREEN_SHOT(R.drawable.ic_rec_noti_screenshot_selector, R.text.float_menu_screenshot),

    START_RECORDER(R.drawable.ic_rec_noti_start_selector, R.text.float_menu_start),

    GO_HOME(R.drawable.anim_float_menu_home, R.text.float_menu_home),

    SETTINGS(R.drawable.ic_rec_noti_tools_selector, R.text.float_menu_settings),

    STOP_RECORDER(R.drawable.ic_float_menu_stop, R.text.float_menu_stop),

    PAUSE_RECORDER(R.drawable.ic_float_menu_pause, R.text.float_menu_pause),

    RESUME_RECORDER(R.drawable.ic_float_menu_resume, R.text.float_menu_resume);

    /**
     * Both fields are filled once per constant by the constructor, from the pair of resource ids
     * listed with that constant.
     */
    public int iconRes;
    public int labelRes;

    ActionButton(int iconRes, int labelRes) {
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }
}
