/*
 * Binds PrivacyPolicyActivity's title and web view by ID and type. The back layout calls finish
 * directly through a debouncing listener, so rapid repeat taps are ignored.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravelor.recordingvideo.supervideoeditor.R;

public class PrivacyPolicyActivity_ViewBinding implements Unbinder {
  private View backView;

  @UiThread
  public PrivacyPolicyActivity_ViewBinding(final PrivacyPolicyActivity target, View source) {
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.action_bar_title, "field 'mTitle'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.privacy_webView, "field 'mWebView'", WebView.class);
    View view;
    // The quoted "method 'finish'" text appears in the failure message if back_layout is missing.
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'finish'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.finish();
      }
    });
  }

  /**
   * The body is empty, so nothing is cleared and the back listener stays set.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
