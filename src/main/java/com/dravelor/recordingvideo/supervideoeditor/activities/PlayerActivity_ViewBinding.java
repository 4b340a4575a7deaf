/*
 * Binds PlayerActivity to its layout: the title, RecVideoView, action bar and RecMediaController
 * fields are looked up by ID and type. Five click targets each get a debouncing listener that
 * forwards the clicked view to PlayerActivity.onClick, which tells them apart by ID. Lookups fail
 * when an ID is missing or of the wrong type, and the quoted field or method name appears in the
 * failure message.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecTextView;
import com.dravelor.recordingvideo.supervideoeditor.ui.player.RecMediaController;
import com.dravelor.recordingvideo.supervideoeditor.ui.player.RecVideoView;

public class PlayerActivity_ViewBinding implements Unbinder {
  private View playView;
  private View deleteView;
  private View shareView;
  private View editView;
  private View backView;

  @UiThread
  public PlayerActivity_ViewBinding(final PlayerActivity target, View source) {
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.action_bar_title, "field 'mTitle'", RecTextView.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", RecVideoView.class);
    target.mActionBarLayout = Utils.findRequiredView(source, R.id.action_bar_layout, "field 'mActionBarLayout'");
    target.mMediaController = Utils.findRequiredViewAsType(source, R.id.play_media_controller, "field 'mMediaController'", RecMediaController.class);
    View view;
    // play_btn is both a field and a click target. It is looked up once as a View, cast to
    // ImageView for mPlayBtn, and the same view then gets the listener.
    view = Utils.findRequiredView(source, R.id.play_btn, "field 'mPlayBtn' and method 'onClick'");
    target.mPlayBtn = Utils.castView(view, R.id.play_btn, "field 'mPlayBtn'", ImageView.class);
    playView = view;
    // Repeat clicks arriving too quickly are ignored, so a double tap does not toggle play twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The four remaining targets are bound the same way and kept in their own fields.
    view = Utils.findRequiredView(source, R.id.video_preview_delete, "method 'onClick'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_preview_share, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_preview_edit, "method 'onClick'");
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * The body is empty, so nothing is cleared: the target keeps its views and the listeners stay
   * set.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
