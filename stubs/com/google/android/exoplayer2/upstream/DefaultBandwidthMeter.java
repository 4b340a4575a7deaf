// Stand-in for ExoPlayer 2's DefaultBandwidthMeter (used by activities/PlayerActivity2; ExoPlayer
// is not served by any registry). A local file needs no bandwidth estimate, so it measures nothing.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
