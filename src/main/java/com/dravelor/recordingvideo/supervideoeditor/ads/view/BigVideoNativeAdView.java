/*
 * Shows one native ad in a large layout that can play video, and starts loading it as soon as the
 * view is constructed. The constructor inflates the ad layout, keeps its child views and calls
 * loadAd. The SDK callbacks then call bindAd to fill those views, update the loaded flag, and pass
 * success or failure to the listener given through setAdListener. After destroy, late callbacks no
 * longer bind the ad or notify that listener.
 */
package com.dravelor.recordingvideo.supervideoeditor.ads.view;

import android.content.Context;
import android.view.LayoutInflater;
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

public class BigVideoNativeAdView extends FrameLayout {

    /**
     * Inflated without a parent and then added as this frame's only child; bindAd registers the
     * asset views on it.
     */
    private UnifiedNativeAdView adView;

    private MediaView mediaView;
    private ImageView imageView;
    private TextView titleView;
    private Button callToActionButton;

    private Context context;
    private AdListener adListener;

    /**
     * False from the start of loadAd until a load callback succeeds, and set back to false on
     * failure; isLoaded returns it.
     */
    private boolean loaded;
    /**
     * Set by destroy and checked by the load callbacks, so a result that arrives afterwards is
     * neither bound nor reported.
     */
    private boolean destroyed = false;

    public BigVideoNativeAdView(Context context) {
        super(context);
        this.context = context;
        adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.native_admob_video_big_item, null);

        mediaView = (MediaView) adView.findViewById(R.id.native_video_big_item_mediaview);
        imageView = (ImageView) adView.findViewById(R.id.native_video_big_item_main_image);
        titleView = (TextView) adView.findViewById(R.id.native_video_big_item_title);
        callToActionButton = (Button) adView.findViewById(R.id.native_video_big_item_button);

        addView(adView);
        loadAd();
    }
    private void bindAd(UnifiedNativeAd nativeAd) {
        // Show the media view for video ads, otherwise the main image
        if(nativeAd.getVideoController().hasVideoContent()) {
            adView.setMediaView(mediaView);
            imageView.setVisibility(GONE);
        } else {
            adView.setImageView(imageView);
            mediaView.setVisibility(GONE);
            AdImageRenderer.renderImages(context, imageView, nativeAd.getImages());
        }
        // The headline and call-to-action views are registered before setNativeAd. The layout must
        // supply a TextView and a Button, or the casts below throw.
        adView.setHeadlineView(titleView);
        adView.setCallToActionView(callToActionButton);


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        adView.setNativeAd(nativeAd);
    }
    private void loadAd() {
        loaded = false;
        // The ad unit ID is read from remote config each time a load starts. AdLoader.loadAd
        // returns at once, and the result arrives later through the callbacks below.
        AdLoader.Builder builder = new AdLoader.Builder(context, RemoteConfigManager.getInstance().getString(RemoteConfigManager.nativeVideoListAdUnit));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                if (!destroyed) bindAd(nativeAd);
                loaded = true;
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                loaded = false;
                if (adListener != null && !destroyed) adListener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLoaded() {
                loaded = true;
                if (adListener != null && !destroyed) adListener.onAdLoaded();
            }
        }).build().loadAd(AdManager.buildAdRequest());
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void destroy() {
        if(adView != null) adView.destroy();
        destroyed = true;
    }

    /**
     * The listener is read when a callback fires, not when loading starts. Setting it right after
     * the constructor therefore still catches the result, unless the load has already finished.
     */
    public void setAdListener(AdListener admobAdListener) {
        this.adListener = admobAdListener;
    }
}
