// Stand-in for ExoPlayer 2's SimpleExoPlayer (used by activities/PlayerActivity2; ExoPlayer is not
// served by any registry). It plays the media source's uri through android.media.MediaPlayer and
// reports buffering, ready, ended and errors to its Player.EventListeners.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A start asked for before preparation waits in playWhenReady until the prepared callback starts
 * playback, and prepared and ended decide whether setPlayWhenReady reaches MediaPlayer at once.
 */
public class SimpleExoPlayer {

    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private boolean prepared;
    /** As in ExoPlayer, an ended player stays ended: setPlayWhenReady does not start it again. */
    private boolean ended;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (playWhenReady) {
                mp.start();
            }
            notifyState(Player.STATE_READY);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            ended = true;
            notifyState(Player.STATE_ENDED);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            notifyError(new IOException("MediaPlayer error " + what + ", " + extra));
            return true;
        });
    }

    private void notifyState(int state) {
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void notifyError(IOException cause) {
        ExoPlaybackException error = ExoPlaybackException.createForSource(cause);
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerError(error);
        }
    }

    /**
     * Unlike ExoPlayer, which calls onPlayerStateChanged when playWhenReady changes, this stub
     * tells no listener here.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared && !ended) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(ProgressiveMediaSource mediaSource) {
        try {
            mediaPlayer.setDataSource(context, mediaSource.getUri());
            mediaPlayer.prepareAsync();
            notifyState(Player.STATE_BUFFERING);
        } catch (IOException | RuntimeException e) {
            notifyError(e instanceof IOException ? (IOException) e : new IOException(e));
        }
    }

    public void stop() {
        if (prepared) {
            prepared = false;
            mediaPlayer.stop();
            notifyState(Player.STATE_IDLE);
        }
    }

    public void release() {
        listeners.clear();
        prepared = false;
        mediaPlayer.release();
    }

    /** Called by the PlayerView stand-in when its surface comes and goes. */
    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
        mediaPlayer.setDisplay(surfaceHolder);
    }
}
