/*
 * Shows one ad content full screen, read from the launching intent, and reports its lifecycle on
 * the EventBus as string events that InterstitialController listens for. onCreate posts the opened
 * event and fills the views, or finishes at once when the intent carries no content. A click on
 * the call-to-action sets a flag, posts the clicked event and opens the content. The pause that
 * follows posts left-application, and the next resume closes the screen. Every finish and each
 * back press posts the closed event.
 */
package com.android.library.adfamily.interstitial;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.library.adfamily.AdFamilyBaseActivity;
import com.android.library.adfamily.loader.AdFamilyContent;
import com.android.library.adfamily.util.BezierInterpolator;
import com.android.library.adfamily.util.EventBus;

import java.util.Locale;

public class InterstitialActivity extends AdFamilyBaseActivity
{
    private AdFamilyContent content;
    /**
     * Set only by the call-to-action click and cleared in populateViews; onPause and onResume read
     * it.
     */
    private boolean clicked;

    public InterstitialActivity(final Activity activity) {
        super(activity);
        this.clicked = false;
    }

    private AnimationSet createEntryAnimation() {
        final AnimationSet set = new AnimationSet(this.getContext(), null);
        // Slides each view up from one parent height below its place while it fades in.
        final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        translateAnimation.setDuration(1500L);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(1500L);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        // Both parts share this curve and the 1500 ms duration; fill-after keeps the views at
        // their final place and opacity once the animation ends.
        set.setInterpolator(new BezierInterpolator(0.0f, 1.0f, 0.0f, 1.0f));
        set.setFillAfter(true);
        return set;
    }

    private void populateViews() {
        this.clicked = false;
        final ImageView iconView = (ImageView)this.findViewByName("ad_family_interstitial_icon");
        final TextView headlineView = (TextView)this.findViewByName("ad_family_interstitial_headline");
        final TextView bodyView = (TextView)this.findViewByName("ad_family_interstitial_body");
        final ImageView mainImageView = (ImageView)this.findViewByName("ad_family_interstitial_main_image_view");
        final View rateAndDownloadLayout = this.findViewByName("ad_family_interstitial_rate_and_download_layout");
        final TextView rateView = (TextView)this.findViewByName("ad_family_interstitial_rate");
        final TextView rateCountView = (TextView)this.findViewByName("ad_family_interstitial_rate_count");
        final TextView downloadCountView = (TextView)this.findViewByName("ad_family_interstitial_download_count");
        final Button callToActionButton = (Button)this.findViewByName("ad_family_interstitial_call_to_action");
        this.content.loadIcon(iconView);
        this.content.loadMainImage(mainImageView);
        // Locale.ENGLISH keeps a dot as the decimal separator on any device, so a rating of 4.67
        // shows as "4.7".
        rateView.setText(String.format(Locale.ENGLISH, "%.1f", this.content.getRating()));
        rateCountView.setText(String.valueOf(this.content.getRatingCount()));
        // A download count of 1000 shows as "1000 +".
        downloadCountView.setText(String.format(Locale.ENGLISH, "%d +", this.content.getDownloadCount()));
        headlineView.setText(this.content.getHeadline());
        bodyView.setText(this.content.getBody());
        callToActionButton.setText(this.content.getCallToAction());
        callToActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                InterstitialActivity.this.clicked = true;
                EventBus.getInstance().post("com.android.library.adfamily.INTERSTITIAL_AD_CLICKED");
                InterstitialActivity.this.content.open(InterstitialActivity.this.context);
            }
        });
        this.findViewByName("ad_family_close_button").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Asks for no transition animation when the screen closes.
                InterstitialActivity.this.context.overridePendingTransition(0, 0);
                InterstitialActivity.this.finish();
            }
        });
        // The array order sets the order of the staggered entry.
        this.animateViews(new View[] { mainImageView, iconView, headlineView, rateAndDownloadLayout, bodyView, callToActionButton });
    }

    private void animateViews(final View[] views) {
        for (int length = views.length, i = 0; i < length; ++i) {
            final View view = views[i];
            view.setVisibility(View.VISIBLE);
            final Animation entryAnimation = this.createEntryAnimation();
            // Each view starts 60 ms after the previous one, so the sixth starts at 300 ms and all
            // six finish by 1800 ms.
            entryAnimation.setStartOffset(i * 60);
            view.startAnimation(entryAnimation);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Posted after the base finish, so the controller hears of the close on every path that
        // calls finish, including the close button and the return after a click.
        EventBus.getInstance().post("com.android.library.adfamily.INTERSTITIAL_AD_CLOSED");
    }

    @Override
    public boolean onBackPressed() {
        // Posted before the base class handles the back press.
        EventBus.getInstance().post("com.android.library.adfamily.INTERSTITIAL_AD_CLOSED");
        return super.onBackPressed();
    }

    @Override
    protected void onCreate() {
        this.context.overridePendingTransition(0, 0);
        // Window features must be requested before content is set, so this call comes before
        // setContentLayout.
        this.context.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentLayout("ad_family_interstitial_activity");
        // Without content there is nothing to show, so the screen closes without posting the
        // opened event.
        if ((this.content = this.context.getIntent().getParcelableExtra("extra_interstitial_content")) != null) {
            EventBus.getInstance().post("com.android.library.adfamily.INTERSTITIAL_AD_OPENED");
            this.populateViews();
        }
        else {
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a pause that follows the call-to-action click leaves the application through the ad.
        if (this.clicked) {
            EventBus.getInstance().post("com.android.library.adfamily.INTERSTITIAL_AD_LEFT_APPLICATION");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the opened content after a click closes the interstitial instead of
        // showing it again.
        if (this.clicked) {
            this.finish();
        }
    }
}
