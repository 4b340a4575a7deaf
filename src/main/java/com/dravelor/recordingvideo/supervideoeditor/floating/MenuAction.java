/*
 * Lists the actions the floating menu can report, each pairing a drawable resource for its icon
 * with a string resource for its label. The controller reports SCREEN_SHOT straight from a click,
 * and bind passes any action to the listener.
 */
package com.dravelor.recordingvideo.supervideoeditor.floating;

import com.dravelor.recordingvideo.supervideoeditor.R;

public enum MenuAction {
    SCREEN_SHOT(R.drawable.ic_rec_noti_screenshot_selector,R.string.floating_menu_screen_shot),
    START_RECORDER(R.drawable.ic_rec_noti_start_selector,R.string.floating_menu_start_recorder),
    GO_HOME(R.drawable.float_view_home_anim, R.string.floating_menu_go_home),
    SETTINGS(R.drawable.ic_rec_noti_tools_selector, R.string.common_settings),
    GIFT_ACTION(R.drawable.float_bell_anim, R.string.floating_menu_gift),
    STOP_RECORDER(R.drawable.ic_rec_noti_stop_selector, R.string.floating_menu_stop_recorder),
    PAUSE_RECORDER(R.drawable.ic_rec_noti_pause_selector,R.string.floating_menu_pause_recorder),
    RESUME_RECORDER(R.drawable.ic_rec_noti_continue_selector,R.string.floating_menu_resume_recorder);

    /**
     * Public non-final fields, read directly wherever an action's icon or label is needed.
     */
    public int iconRes;
    public int labelRes;

    MenuAction(int iconRes, int labelRes) {
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }
}
