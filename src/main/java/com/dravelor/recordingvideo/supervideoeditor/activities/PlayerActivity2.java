/*
 * Plays one local video file full screen with ExoPlayer and offers delete, share and back actions
 * for it. onPreCreateInit reads the path from the launching intent and closes the screen when none
 * is found. onCreateInit then hides RecService's floating views, titles the bar and builds the
 * player. onPause and onResume hold and resume playback and toggle the floating views. onDestroy
 * releases the player. The static isShowAd flag, set by startPlayer, decides whether leaving
 * passes through an interstitial ad first.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.common.AdManager;
import com.dravelor.recordingvideo.supervideoeditor.util.MediaUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.FileUtils;
import com.dravelor.recordingvideo.supervideoeditor.receiver.BroadcastSender;
import com.dravelor.recordingvideo.supervideoeditor.service.RecService;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecTextView;
import com.dravelor.recordingvideo.supervideoeditor.ui.ToastHelper;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.FileDeleteDialog;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.MediaPickerDialog;

import java.io.File;

public class PlayerActivity2 extends SlidingBarActivity {

    @BindView(R.id.action_bar_title)
    RecTextView mTitle;
    @BindView(R.id.video_view)
    PlayerView playerView;
    @BindView(R.id.action_bar_layout)
    View mActionBarLayout;

    private SimpleExoPlayer player;
    private String filePath;
    /**
     * Static, so it is shared by every instance and holds whatever the latest startPlayer call
     * set. It is true only when that caller was a MainActivity.
     */
    private static boolean isShowAd;
    private Uri fileUri;
    /**
     * Whether the player was set to play when the screen was left, so onResume plays on only then.
     */
    private boolean playOnResume;

    /**
     * Calls the superclass back handling directly, skipping this class's onBackPressed override,
     * so the ad callback can leave the screen without entering the ad branch again.
     */
    private void backAction() {
        super.onBackPressed();
    }

    /**
     * Needs filePath already set; onCreateInit reaches this only after onPreCreateInit has checked
     * it. Play-when-ready is set before prepare, so playback starts as soon as the source is
     * ready.
     */
    private void initializePlayer() {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(videoTrackSelectionFactory));

        playerView.setPlayer(player);
        player.setPlayWhenReady(true);

        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Any playback error shows a toast and closes the screen instead of leaving an
                // empty player.
                ToastHelper.showToast(R.string.video_play_error);
                finish();
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // When playback ends, the share picker opens for the same file and the bars are
                // brought back.
                if (playbackState == Player.STATE_ENDED) {
                    MediaPickerDialog.showForPath(PlayerActivity2.this, MediaPickerDialog.PickType.VIDEO, filePath);
                    showBars();
                }
            }

        });

        // Keeps the activity's bars in step with the player controls, so the two show and hide
        // together.
        playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                if (visibility == View.VISIBLE) {
                    showBars();
                } else {
                    hideBars();
                }
            }
        });
        // filePath is read as a local file: it is wrapped in a file URI and fed to a progressive,
        // non-adaptive source.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "PlayerView"));
        ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.fromFile(new File(filePath)));
        player.prepare(source);

    }

    /**
     * Sets isShowAd before starting, because onBackPressed reads it later. This overload also
     * applies the fade-in animation to both the entering and the leaving screen.
     */
    public static void startPlayer(Activity activity, String path) {
        isShowAd = activity instanceof MainActivity;
        Intent intent = new Intent(activity, PlayerActivity2.class);
        intent.putExtra("path", path);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.preview_fade_in, R.anim.preview_fade_in);
    }

    /**
     * Same as the Activity overload but with no transition. A context that is not a MainActivity
     * sets isShowAd to false.
     */
    public static void startPlayer(Context context, String path) {
        isShowAd = context instanceof MainActivity;
        Intent intent = new Intent(context, PlayerActivity2.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * A MIME type containing "video" (for example "video/mp4") selects the intent's data URI.
     * MediaUtils resolves it to a path, and if that is empty the URI's own path is used. Any other
     * or missing type reads the "path" extra instead. With a video type and null data, filePath is
     * left unchanged, so onPreCreateInit sees it empty and closes the screen.
     */
    public void readFilePath(Intent intent) {
        String type = intent.getType();
        if (!TextUtils.isEmpty(type) && type.contains("video")) {
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            fileUri = uri;
            filePath = MediaUtils.getFilePathFromUri(this, uri);
            if (TextUtils.isEmpty(filePath)) {
                filePath = fileUri.getPath();
            }
        } else {
            filePath = intent.getStringExtra("path");
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_player2;
    }

    @Override
    protected boolean isDrawStatus() {
        return true;
    }

    /**
     * Overridden with an empty body, so requests to set the status bar color have no effect on
     * this screen.
     */
    @Override
    protected void setStatusBarColor(int color) {

    }

    /**
     * For screens opened from MainActivity, the player is stopped so playback halts while the
     * interstitial shows, and backAction runs as the ad's callback. Otherwise the screen leaves at
     * once.
     */
    @Override
    public void onBackPressed() {
        if (isShowAd) {
            if (player != null) {
                player.stop();
            }
            AdManager.getInstance().showInterstitialAd(this, this::backAction);
        } else {
            backAction();
        }
    }

    @OnClick({R.id.video_preview_delete, R.id.video_preview_share, R.id.video_preview_edit, R.id.back_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            // The delete title's format receives a count of 1, for the single file shown.
            case R.id.video_preview_delete:
                // Confirming deletes the file, broadcasts the removal with the path and closes the
                // screen.
                FileDeleteDialog.showForFile(this, filePath, String.format(getString(R.string.delete_record_title), 1), getString(R.string.delete_record_msg), new FileDeleteDialog.DeleteCallback() {
                    @Override
                    public void onDeleted() {
                        BroadcastSender.sendActionWithPath("record.receiver.BROADCAST_REMOVE_RECORDER", filePath);
                        finish();
                    }
                });
                break;
            case R.id.video_preview_edit:
                ToastHelper.showToast("In the development progress");
                break;
            case R.id.video_preview_share:
                // Opens the same share picker that appears when playback ends.
                MediaPickerDialog.showForPath(this, MediaPickerDialog.PickType.VIDEO, filePath);
                break;
            case R.id.back_layout:
                // Goes through onBackPressed so the back button follows the same ad rule as the
                // system back key.
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Shows RecService's floating views again, then releases the player. The player is null
        // when initializePlayer never ran, for example when onPreCreateInit closed the screen.
        // DialogRateActivity.show is called last.
        RecService.sendCommand(this, "RecService.CMD_SHOW_ALL_FLOAT_VIEW");
        super.onDestroy();
        if (player != null) {
            player.release();
        }
        DialogRateActivity.show(this);
    }

    @Override
    public void onCreateInit() {
        super.onCreateInit();
        setActionBarLayout(mActionBarLayout);
        // The floating views stay hidden while this screen is in front; onPause shows them again.
        RecService.sendCommand(this, "RecService.CMD_HIDE_ALL_FLOAT_VIEW");
        mTitle.setText(FileUtils.getFileNameWithoutExtension(filePath));
        initializePlayer();
    }

    /**
     * Runs before onCreateInit. It returns true on each path that calls finish and otherwise
     * returns the superclass result. Because of this check, initializePlayer never receives an
     * empty path.
     */
    @Override
    protected boolean onPreCreateInit() {
        if (getIntent() != null) {
            readFilePath(getIntent());
            if (TextUtils.isEmpty(filePath)) {
                finish();
                return true;
            }
        } else {
            finish();
            return true;
        }
        return super.onPreCreateInit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume, so the floating views are visible only while this screen is not in
        // front, and the video plays only while it is.
        RecService.sendCommand(this, "RecService.CMD_SHOW_ALL_FLOAT_VIEW");
        if (player != null) {
            playOnResume = player.getPlayWhenReady();
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        RecService.sendCommand(this, "RecService.CMD_HIDE_ALL_FLOAT_VIEW");
        // playOnResume starts false, so the first onResume after creation leaves play-when-ready
        // as initializePlayer set it.
        if (player != null && playOnResume) {
            player.setPlayWhenReady(true);
        }
    }
}
