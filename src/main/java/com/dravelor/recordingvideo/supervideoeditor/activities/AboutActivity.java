package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecTextView;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.copy_right)
    RecTextView mCopyRightView;

    @BindView(R.id.version)
    RecTextView mVersionView;

    /**
     * Starts the screen with a plain intent and no task flags, so the caller has to be an
     * Activity.
     */
    public static void startAboutActivity(Activity context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    /**
     * Overridden only so the binding can attach the back button click to it; the behaviour is that
     * of the base finish.
     */
    @Override
    @OnClick({R.id.back_iv})
    public void finish() {
        super.finish();
    }

    @Override
    public int getLayout() {
        return R.layout.rec_activity_about;
    }

    @Override
    public void onCreateInit() {
        String term = getString(R.string.term_of_use);
        String privacy = getString(R.string.privacy_policy);
        String copyRight = getString(R.string.copy_right_function, term, privacy);
        int termStartIndex = copyRight.indexOf(term);
        int privacyStartIndex = copyRight.indexOf(privacy);
        SpannableString spannableString = new SpannableString(copyRight);
        // SPAN_EXCLUSIVE_EXCLUSIVE: text typed at the span edges is not linked. A ClickableSpan
        // only receives clicks once LinkMovementMethod is set below.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // The terms link passes false and the privacy link below passes true;
                // PrivacyPolicyActivity decides what the flag selects.
                PrivacyPolicyActivity.start(AboutActivity.this, false);
            }

            // Replaces the default link look with a fixed colour, an underline and no shadow,
            // instead of the theme's link colour.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#b5b5b5"));
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        }, termStartIndex, term.length() + termStartIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), privacyStartIndex, privacy.length() + privacyStartIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PrivacyPolicyActivity.start(AboutActivity.this, true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#b5b5b5"));
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        }, privacyStartIndex, privacy.length() + privacyStartIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCopyRightView.setText(spannableString);
        mCopyRightView.setMovementMethod(LinkMovementMethod.getInstance());
        mVersionView.setText("1.1.4");
    }
}
