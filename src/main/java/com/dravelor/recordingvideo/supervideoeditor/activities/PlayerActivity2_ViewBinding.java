/*
 * Runs once per bind on the UI thread. findRequiredView and findRequiredViewAsType fail when an ID
 * is missing or of the wrong type, and the quoted field or method name appears in the failure
 * message.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecTextView;

/**
 * Binds the title, player view and action bar, and routes four click targets to PlayerActivity2.onClick.
 */
public class PlayerActivity2_ViewBinding implements Unbinder {
  private View deleteView;
  private View shareView;
  private View editView;
  private View backView;

  @UiThread
  public PlayerActivity2_ViewBinding(final PlayerActivity2 target, View source) {
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.action_bar_title, "field 'mTitle'", RecTextView.class);
    target.playerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'playerView'", PlayerView.class);
    target.mActionBarLayout = Utils.findRequiredView(source, R.id.action_bar_layout, "field 'mActionBarLayout'");
    View view;
    view = Utils.findRequiredView(source, R.id.video_preview_delete, "method 'onClick'");
    deleteView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not run onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Passes the clicked view itself, so PlayerActivity2.onClick can tell the buttons apart
        // with getId.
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
   * The body is empty, so nothing is cleared: the target keeps its bound views and the listeners
   * stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
