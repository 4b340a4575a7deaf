// Stand-in for ExoPlayer 2's AdaptiveTrackSelection and its Factory (used by
// activities/PlayerActivity2; ExoPlayer is not served by any registry). Nothing adapts: a local
// file plays through MediaPlayer as it is.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public class AdaptiveTrackSelection {

    public static final class Factory {

        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
