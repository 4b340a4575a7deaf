/*
 * Binds RequestPermissionActivity's three page layouts and its allow button by ID. The button is
 * both the mButtonView field and the click target, forwarding the clicked view through a
 * debouncing listener to onAllowClick. Lookups fail when an ID is missing, and the quoted names
 * appear in the failure message.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravelor.recordingvideo.supervideoeditor.R;

public class RequestPermissionActivity_ViewBinding implements Unbinder {
  private View allowView;

  @UiThread
  public RequestPermissionActivity_ViewBinding(final RequestPermissionActivity target, View source) {
    target.mOverlayMiuiLayout = Utils.findRequiredView(source, R.id.overlay_miui_layout, "field 'mOverlayMiuiLayout'");
    target.mOverlayHitLayout = Utils.findRequiredView(source, R.id.view_hit_overlay_layout, "field 'mOverlayHitLayout'");
    target.mStorageHitLayout = Utils.findRequiredView(source, R.id.view_hit_storage_layout, "field 'mStorageHitLayout'");
    View view;
    view = Utils.findRequiredView(source, R.id.request_allow_btn, "field 'mButtonView' and method 'onAllowClick'");
    target.mButtonView = view;
    allowView = view;
    // Rapid repeat taps are ignored, so one tap cannot launch the same request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAllowClick(clickedView);
      }
    });
  }

  /**
   * The body is empty, so nothing is cleared and the allow listener stays set.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
