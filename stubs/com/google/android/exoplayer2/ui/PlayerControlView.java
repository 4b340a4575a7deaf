// Stand-in for ExoPlayer 2's PlayerControlView (used by activities/PlayerActivity2; ExoPlayer is
// not served by any registry): only its VisibilityListener, which the PlayerView stand-in calls
// when a tap shows or hides the controls.
package com.google.android.exoplayer2.ui;

public class PlayerControlView {

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
