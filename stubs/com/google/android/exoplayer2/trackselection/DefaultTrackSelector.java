// Stand-in for ExoPlayer 2's DefaultTrackSelector (ExoPlayer is not served by any registry). The
// MediaPlayer-backed SimpleExoPlayer stand-in plays the file's own tracks, so it selects nothing.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
