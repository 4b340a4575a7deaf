/*
 * Shows one bundled HTML page from the app's assets under a matching title. The "privacy" extra
 * chooses the privacy policy; otherwise the help page is shown.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravelor.recordingvideo.supervideoeditor.R;

public class PrivacyPolicyActivity extends BaseActivity {

    @BindView(R.id.action_bar_title)
    TextView mTitle;

    @BindView(R.id.privacy_webView)
    WebView mWebView;

    @Override
    public int getLayout() {
        return R.layout.activity_privacy_policy;
    }

    /**
     * Passing true opens the privacy policy page, and false opens the help page.
     */
    public static void start(Context context, boolean privacy_policy) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.putExtra("privacy", privacy_policy);
        context.startActivity(intent);
    }

    @Override
    public void onCreateInit() {
        // A missing extra defaults to false, so a plain launch shows the help page.
        if (getIntent().getBooleanExtra("privacy", false)) {
            mTitle.setText(R.string.title_privacy_policy);
            mWebView.loadUrl("file:///android_asset/privacy-policy.html");
        } else {
            mTitle.setText(R.string.title_help);
            mWebView.loadUrl("file:///android_asset/help.html");
        }
    }

    /**
     * The back layout's click is bound straight to finish, so tapping it closes the screen.
     */
    @OnClick(R.id.back_layout)
    @Override
    public void finish() {
        super.finish();
    }
}
