package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.b.b_2;
import butterknife.b.c_2;

import com.dravelor.recordingvideo.supervideoeditor.R;

/**
 * Binds the title and web view. back_layout calls finish directly instead of going through
 * onBackPressed.
 */
public class PrivacyPolicyActivity_ViewBinding implements Unbinder {
  private View backView;

  @UiThread
  public PrivacyPolicyActivity_ViewBinding(final PrivacyPolicyActivity target, View source) {
    target.mTitle = c_2.c(source, R.id.action_bar_title, "field 'mTitle'", TextView.class);
    target.mWebView = c_2.c(source, R.id.privacy_webView, "field 'mWebView'", WebView.class);
    View view;
    view = c_2.b(source, R.id.back_layout, "method 'finish'");
    backView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View clickedView) {
        target.finish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
