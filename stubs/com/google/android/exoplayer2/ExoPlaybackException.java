// Stand-in for ExoPlayer 2's ExoPlaybackException (com.google.android.exoplayer2; ExoPlayer is not
// served by any registry): the error that SimpleExoPlayer hands to
// Player.EventListener.onPlayerError in activities/PlayerActivity2.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

    private ExoPlaybackException(Throwable cause) {
        super(cause);
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(cause);
    }
}
