// Stand-in for ExoPlayer 2's ui.PlayerView (ExoPlayer is not served by any registry): a FrameLayout
// with a SurfaceView that the SimpleExoPlayer stand-in draws into. It has no control bar of its own;
// a tap toggles the controls' visibility and tells the VisibilityListener, so the screen's own bars
// follow.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * setPlayer attaches the player's display at once if the surface is already valid, else
 * surfaceCreated does it, and surfaceDestroyed detaches it.
 */
public class PlayerView extends FrameLayout {

    private final SurfaceView surfaceView;
    private SimpleExoPlayer player;
    private PlayerControlView.VisibilityListener visibilityListener;
    private boolean controllerVisible = true;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) {
                    player.setVideoSurfaceHolder(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) {
                    player.setVideoSurfaceHolder(null);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Controls toggle only on a tap here, while ExoPlayer's PlayerView also hides them
                // after a timeout.
                controllerVisible = !controllerVisible;
                if (visibilityListener != null) {
                    visibilityListener.onVisibilityChange(controllerVisible ? VISIBLE : GONE);
                }
            }
        });
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        Surface surface = surfaceView.getHolder().getSurface();
        if (player != null && surface != null && surface.isValid()) {
            player.setVideoSurfaceHolder(surfaceView.getHolder());
        }
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
        visibilityListener = listener;
    }
}
