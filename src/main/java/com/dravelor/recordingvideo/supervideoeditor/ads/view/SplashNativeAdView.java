/*
 * Shows a native ad on a splash-style screen, with a headline, a body and a call-to-action. Video
 * plays in a media view when the ad has it; otherwise a still image is shown. The constructor
 * inflates the layout, keeps its child views and starts loadAd with the splash ad unit from remote
 * config. The native-ad callback calls bindAd, and the AdListener passes load success or failure
 * to the listener from setAdListener.
 */
package com.dravelor.recordingvideo.supervideoeditor.ads.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ads.AdImageRenderer;
import com.dravelor.recordingvideo.supervideoeditor.ads.AdManager;
import com.dravelor.recordingvideo.supervideoeditor.config.RemoteConfigManager;

public class SplashNativeAdView extends FrameLayout {

    private UnifiedNativeAdView adView;

    /**
     * Held as plain View. bindAd casts the headline and body to TextView and the call-to-action to
     * Button, so the layout must provide those types.
     */
    private View headlineView;
    private View bodyView;
    private ImageView imageView;
    private MediaView mediaView;
    private View callToActionView;

    private final Context context;

    private AdListener adListener;

    private boolean loaded;

    public SplashNativeAdView(Context context) {
        super(context);
        this.context = context;

        // Inflated against this frame without being attached, so it gets this frame's layout
        // params; it is then added as the single child.
        adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.native_splash_view, this, false);
        headlineView = adView.findViewById(R.id.native_ads_headline);
        bodyView = adView.findViewById(R.id.native_ads_body);
        imageView = (ImageView) adView.findViewById(R.id.native_ads_image);
        mediaView = (MediaView) adView.findViewById(R.id.native_ads_media);
        callToActionView = adView.findViewById(R.id.native_ads_callToAction);
        addView(adView);

        loadAd();
    }

    private void loadAd() {
        loaded = false;
        // The splash unit ID is read from remote config on each call, and the request completes
        // later through the callbacks below.
        AdLoader.Builder builder = new AdLoader.Builder(context, RemoteConfigManager.getInstance().getString(RemoteConfigManager.nativeSplashAdUnit));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                bindAd(nativeAd);
                loaded = true;
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                loaded = false;
                if (adListener != null) adListener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                if (adListener != null) adListener.onAdLoaded();
            }
        }).build().loadAd(AdManager.buildAdRequest());
    }

    private void bindAd(UnifiedNativeAd nativeAd) {
        // Show the media view for video ads, otherwise the main image
        if(nativeAd.getVideoController().hasVideoContent()) {
            adView.setMediaView(mediaView);
            // Only the view in use stays visible. The other is set to GONE, and nothing in this
            // class makes it visible again.
            imageView.setVisibility(GONE);
        } else {
            adView.setImageView(imageView);
            mediaView.setVisibility(GONE);
            // AdImageRenderer receives the ad's image list and the image view to draw into.
            AdImageRenderer.renderImages(context, imageView, nativeAd.getImages());
        }
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setCallToActionView(callToActionView);

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        adView.setNativeAd(nativeAd);
    }

    public void setAdListener(AdListener admobAdListener) {
        this.adListener = admobAdListener;
    }
}
