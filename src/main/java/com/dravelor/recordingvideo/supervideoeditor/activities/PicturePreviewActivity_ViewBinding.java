/*
 * Connects PicturePreviewActivity's annotated fields and click handler to the inflated layout. The
 * constructor looks up each required view by id and assigns it to the matching field on the
 * target. It routes clicks from the back, detail, edit, share and delete views to target.onClick
 * through debouncing listeners. It keeps its own references to those five views so unbind can
 * detach their listeners.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecViewPager;

public class PicturePreviewActivity_ViewBinding implements Unbinder {
  /**
   * The five fields hold the clickable views so unbind can remove their listeners and drop the
   * references.
   */
  private View backButton;
  private View detailButton;
  private View editButton;
  private View shareButton;
  private View deleteButton;

  @UiThread
  public PicturePreviewActivity_ViewBinding(final PicturePreviewActivity target, View source) {
    // findRequiredViewAsType fails with the quoted field name when the id is absent or the view
    // has another type, so a layout change surfaces at bind time.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.preview_pager,
        "field 'mViewPager'", RecViewPager.class);
    target.mActionBarLayout = Utils.findRequiredView(source, R.id.action_bar_layout,
        "field 'mActionBarLayout'");
    target.mOptionLayout = Utils.findRequiredView(source, R.id.view_option_layout,
        "field 'mOptionLayout'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.action_bar_title,
        "field 'mTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'onClick'");
    backButton = view;
    // DebouncingOnClickListener passes each click to doClick, which forwards the clicked view so
    // onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_detail, "method 'onClick'");
    detailButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_edit, "method 'onClick'");
    editButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_share, "method 'onClick'");
    shareButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_delete, "method 'onClick'");
    deleteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Detaches each click listener and clears the stored view, so the views no longer call into the
   * activity. The target's bound fields are left as they are.
   */
  @Override
  public void unbind() {
    backButton.setOnClickListener(null);
    backButton = null;
    detailButton.setOnClickListener(null);
    detailButton = null;
    editButton.setOnClickListener(null);
    editButton = null;
    shareButton.setOnClickListener(null);
    shareButton = null;
    deleteButton.setOnClickListener(null);
    deleteButton = null;
  }
}
