// Stand-in for ExoPlayer 2's DefaultDataSourceFactory (used by activities/PlayerActivity2;
// ExoPlayer is not served by any registry). The MediaPlayer-backed player opens the uri itself, so
// this only takes the context and user agent.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory {

    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
