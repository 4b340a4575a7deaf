package com.dravelor.recordingvideo.supervideoeditor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.AboutActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** About's two links open the privacy policy and the help page from the app's assets. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Each call builds a new AboutActivity, so the two links are tested independently. linkText is
     * a string resource. Its first occurrence in the spanned text gives start, and the span over
     * [start, start + 1) is the one covering the link's first character.
     */
    private PrivacyPolicyActivity clickLink(int linkText) {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView copyRight = about.findViewById(R.id.copy_right);
        Spanned text = (Spanned) copyRight.getText();
        int start = text.toString().indexOf(about.getString(linkText));
        text.getSpans(start, start + 1, ClickableSpan.class)[0].onClick(copyRight);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
    }

    /**
     * AssetManager.open throws when the asset is missing, which the throws clause passes up as a
     * test failure.
     */
    private void assertPage(PrivacyPolicyActivity page, int title, String asset) throws Exception {
        assertEquals(page.getString(title), ((TextView) page.findViewById(R.id.action_bar_title)).getText().toString());
        assertEquals("file:///android_asset/" + asset, shadowOf((WebView) page.findViewById(R.id.privacy_webView)).getLastLoadedUrl());
        assertNotNull(page.getAssets().open(asset));
    }

    @Test
    public void privacyLinkOpensThePrivacyPolicyAndTermsLinkTheHelpPage() throws Exception {
        assertPage(clickLink(R.string.privacy_policy), R.string.title_privacy_policy, "privacy-policy.html");
        assertPage(clickLink(R.string.term_of_use), R.string.title_help, "help.html");
    }
}
