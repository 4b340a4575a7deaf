/*
 * Plays one video file full screen, with a seek controller, a play/pause button and actions to
 * delete or share the file. onPreCreateInit resolves the path from either a "path" extra or a
 * video-typed data URI. onCreateInit then points the video view at it and starts playback once the
 * player is prepared. The bars and play button hide automatically: hideButtonRunnable is posted
 * 2000 ms after playback starts, after bars are shown and after a seek drag ends. It is cancelled
 * on pause, on hide and while the seek bar is being dragged.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.receiver.BroadcastSender;
import com.dravelor.recordingvideo.supervideoeditor.service.RecService;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecTextView;
import com.dravelor.recordingvideo.supervideoeditor.util.MediaUtils;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.FileDeleteDialog;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.MediaPickerDialog;
import com.dravelor.recordingvideo.supervideoeditor.ui.player.RecMediaController;
import com.dravelor.recordingvideo.supervideoeditor.ui.player.RecVideoView;
import com.dravelor.recordingvideo.supervideoeditor.util.FileUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.TaskExecutor;
import com.dravelor.recordingvideo.supervideoeditor.ui.ToastHelper;

public class PlayerActivity extends SlidingBarActivity {

  @BindView(R.id.video_view) RecVideoView mVideoView;
  @BindView(R.id.play_btn) ImageView mPlayBtn;
  @BindView(R.id.play_media_controller) RecMediaController mMediaController;
  @BindView(R.id.action_bar_layout) View mActionBarLayout;
  @BindView(R.id.action_bar_title) RecTextView mTitle;

  private String filePath;
  private Uri fileUri;

  /**
   * Posted to TaskExecutor for the auto-hide. The same instance is used for post and cancel so a
   * pending hide can be withdrawn.
   */
  private Runnable hideButtonRunnable = new Runnable() {
    @Override
    public void run() {
      hideBars();
    }
  };

  /**
   * Pauses playback, stops controller progress updates, switches the button icon to play, and
   * cancels any pending auto-hide so the bars stay up while paused.
   */
  private void pausePlayer() {
    mVideoView.pause();
    mMediaController.stopProgressUpdates();
    mPlayBtn.setImageResource(R.drawable.ic_video_play);
    TaskExecutor.getInstance().cancel(hideButtonRunnable);
  }

  /**
   * Continues from the paused position. No auto-hide is posted here, so the bars stay visible
   * until toggled or shown again.
   */
  private void resumePlayer() {
    mVideoView.resumePlaying();
    mMediaController.startProgressUpdates();
    mPlayBtn.setImageResource(R.drawable.ic_video_pause);
  }

  /**
   * Starts playback from the stopped state. The play button is shown only if the video view
   * reports that it can pause. The auto-hide is scheduled 2000 ms later.
   */
  private void startPlayer() {
    mVideoView.start();
    mMediaController.startProgressUpdates();
    mPlayBtn.setVisibility(mVideoView.canPause() ? View.VISIBLE : View.GONE);
    mPlayBtn.setImageResource(R.drawable.ic_video_pause);
    TaskExecutor.getInstance().postDelayed(hideButtonRunnable, 2000);
  }

  /**
   * Passing an Activity selects this overload over the Context one, because it is more specific.
   * It also applies the fade-in animation for both the entering and leaving screens.
   */
  public static void startPlayer(Activity context, String path) {
    Intent intent = new Intent(context, PlayerActivity.class);
    intent.putExtra("path", path);
    context.startActivity(intent);
    context.overridePendingTransition(R.anim.preview_fade_in, R.anim.preview_fade_in);
  }

  public static void startPlayer(Context context, String filePath) {
    Intent intent = new Intent(context, PlayerActivity.class);
    intent.putExtra("path", filePath);
    context.startActivity(intent);
  }

  @Override
  public void finish() {
    super.finish();
  }

  /**
   * An intent whose MIME type does not contain "video" is read as an internal launch, using the
   * "path" extra. A video-typed intent uses its data URI, stored in fileUri. That URI is resolved
   * to a file path, falling back to the URI's raw path. A missing URI leaves filePath null.
   */
  public void readFilePath(Intent intent) {
    String type = intent.getType();
    if(TextUtils.isEmpty(type) || !type.contains("video")) {
      filePath = intent.getStringExtra("path");
    } else {
      Uri uri = intent.getData();
      if(uri == null) {
        return ;
      }
      fileUri = uri;
      filePath = MediaUtils.getFilePathFromUri(this, uri);
      if(!TextUtils.isEmpty(filePath)) {
        return;
      }
      filePath = fileUri.getPath();
    }
  }

  @Override
  public int getLayout() {
    return R.layout.activity_player;
  }

  @Override
  public void hideBars() {
    mPlayBtn.clearAnimation();
    mPlayBtn.animate().alpha(0).setDuration(150);
    super.hideBars();
    TaskExecutor.getInstance().cancel(hideButtonRunnable);
  }

  @OnClick({R.id.back_layout, R.id.video_preview_delete, R.id.video_preview_edit, R.id.video_preview_share, R.id.play_btn})
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back_layout:
        finish();
        break;
      case R.id.video_preview_delete:
        // After a confirmed delete, the removed path is broadcast and the player closes, because
        // there is nothing left to play.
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
        // Pauses first so the video does not keep playing behind the share picker.
        pausePlayer();
        MediaPickerDialog.showForPath(this, MediaPickerDialog.PickType.VIDEO, filePath);
        break;
      case R.id.play_btn:
        // The button has three cases: playing pauses, a stopped player starts from scratch with
        // startPlayer, and otherwise a paused video resumes.
        if(mVideoView.isPlaying()) {
          pausePlayer();
        } else if(mVideoView.isStoppedState()){
          startPlayer();
        } else {
          resumePlayer();
        }
        break;
    }
  }

  @Override
  public void onCreateInit() {
    super.onCreateInit();
    RecService.sendCommand(this, "RecService.CMD_HIDE_ALL_FLOAT_VIEW");
    setActionBarLayout(mActionBarLayout);
    setOptionLayout(mMediaController);

    mTitle.setText(FileUtils.getFileNameWithoutExtension(filePath));

    mVideoView.setVideoPath(filePath);
    // Playback starts only once the player is prepared, because the duration used as the seek bar
    // maximum is known only then.
    mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mp) {
        mMediaController.setMax(mp.getDuration());
        startPlayer();
      }
    });
    mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(MediaPlayer mp, int what, int extra) {
        ToastHelper.showToast(R.string.video_play_error);
        finish();
        return true;
      }
    });
    mVideoView.setToggleListener(new RecVideoView.ToggleListener() {
      @Override
      public void onToggle() {
        toggleBars();
      }
    });
    // At the end of the video, progress updates stop, the icon returns to play, the share picker
    // opens and the bars are shown. showBars also reposts the auto-hide.
    mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        mMediaController.stopProgressUpdates();
        mPlayBtn.setImageResource(R.drawable.ic_video_play);
        MediaPickerDialog.showForPath(PlayerActivity.this, MediaPickerDialog.PickType.VIDEO, filePath);
        showBars();
      }
    });
    mMediaController.setPlayer(mVideoView);
    mMediaController.setListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

      }

      // Dragging the seek bar must not hide the controls mid-drag, so the hide is cancelled at
      // touch start and reposted 2000 ms after release.
      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        TaskExecutor.getInstance().cancel(hideButtonRunnable);
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        TaskExecutor.getInstance().postDelayed(hideButtonRunnable, 2000);
      }
    });
  }

  @Override
  protected void onDestroy() {
    // Restores the recording service's floating views, then releases the video view if it was
    // bound, then shows the rating screen.
    RecService.sendCommand(this, "RecService.CMD_SHOW_ALL_FLOAT_VIEW");
    super.onDestroy();
    if(mVideoView != null) {
      mVideoView.release();
    }
    DialogRateActivity.show(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Pausing also stops progress updates and cancels the auto-hide.
    pausePlayer();
    RecService.sendCommand(this, "RecService.CMD_SHOW_ALL_FLOAT_VIEW");
  }

  /**
   * Runs before onCreateInit. Returning true after finish() means setup should stop, which happens
   * when there is no intent or no usable path.
   */
  @Override
  protected boolean onPreCreateInit() {
    if(getIntent() == null) {
      finish();
      return true;
    }
    readFilePath(getIntent());
    if(TextUtils.isEmpty(filePath)) {
      finish();
      return true;
    }
    return super.onPreCreateInit();
  }

  @Override
  protected void onResume() {
    super.onResume();
    RecService.sendCommand(this, "RecService.CMD_HIDE_ALL_FLOAT_VIEW");
  }

  @Override
  public void showBars() {
    mPlayBtn.clearAnimation();
    mPlayBtn.animate().alpha(1).setDuration(150);
    super.showBars();
    TaskExecutor.getInstance().postDelayed(hideButtonRunnable, 2000);
  }
}
