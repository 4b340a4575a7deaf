/*
 * Shows one native ad in a video-list row with an icon or image, a headline, a body and a
 * call-to-action, and loads it from the constructor. loadAd requests an ad for the small-list unit
 * named in remote config. A successful result goes through bindAd and sets the loaded flag, and
 * the AdListener passes success or failure to the listener from setAdListener. destroy releases
 * the ad view and marks this view as destroyed; after that, late results are released instead of
 * bound and are no longer reported.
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
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ads.AdManager;
import com.dravelor.recordingvideo.supervideoeditor.config.RemoteConfigManager;

import java.util.List;

public class VideoNativeAdView extends FrameLayout {

    private UnifiedNativeAdView adView;

    private TextView headlineView;
    private TextView bodyView;
    private ImageView imageView;
    private Button callToActionButton;

    private final Context context;

    private AdListener adListener;

    /**
     * False while a load is pending or after a failure, and true after a success callback;
     * isLoaded returns it.
     */
    private boolean loaded;
    /**
     * Set by destroy. Every load callback checks it before binding or notifying.
     */
    private boolean destroyed = false;

    public VideoNativeAdView(Context context) {
        super(context);
        this.context = context;

        adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.native_admob_video_item, this, false);
        headlineView = (TextView) adView.findViewById(R.id.native_ad_video_item_headline);
        bodyView = (TextView) adView.findViewById(R.id.native_ad_video_item_body);
        imageView = (ImageView) adView.findViewById(R.id.native_ad_video_item_image);
        callToActionButton = (Button) adView.findViewById(R.id.native_ad_video_item_callToAction);
        addView(adView);

        loadAd();
    }

    private void bindAd(UnifiedNativeAd nativeAd) {

        List<NativeAd.Image> imageList = nativeAd.getImages();

        // Prefer the icon, fall back to the first main image
        NativeAd.Image icon = nativeAd.getIcon();
        // With no icon and a null or empty image list, no image asset is registered and the image
        // view is left as inflated.
        if(icon != null) {
            adView.setIconView(imageView);
            imageView.setImageDrawable(icon.getDrawable());
        } else if(imageList != null && imageList.size() > 0) {
            adView.setImageView(imageView);
            imageView.setImageDrawable(imageList.get(0).getDrawable());
        }
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setCallToActionView(callToActionButton);

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // setNativeAd comes last, so every asset view is already registered and filled.
        adView.setNativeAd(nativeAd);
    }
    private void loadAd() {
        loaded = false;
        // Loading is asynchronous, so destroy may run before the result arrives; the destroyed
        // checks below cover that case.
        AdLoader.Builder builder = new AdLoader.Builder(context, RemoteConfigManager.getInstance().getString(RemoteConfigManager.nativeListSmallAdUnit));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // A load that finishes after destroy() is not bound but released at once.
                if (destroyed) {
                    nativeAd.destroy();
                    return;
                }
                bindAd(nativeAd);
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
        // Releases the ad view. The flag set next makes any callback still in flight skip binding
        // and notification.
        if(adView != null) adView.destroy();
        destroyed = true;
    }

    /**
     * Read at callback time, so it can be set after the constructor has already started the load.
     */
    public void setAdListener(AdListener admobAdListener) {
        this.adListener = admobAdListener;
    }
}
