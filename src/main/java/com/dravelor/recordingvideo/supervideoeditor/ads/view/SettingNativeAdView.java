/*
 * Shows one native ad in the settings layout with an icon or image, a headline, a body and a
 * call-to-action button, and loads it as soon as the view is constructed. loadAd builds an
 * AdLoader for the small-list unit named in remote config. Its native-ad callback runs bindAd and
 * sets the loaded flag. Its AdListener updates the same flag and passes success or failure to the
 * listener from setAdListener.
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

public class SettingNativeAdView extends FrameLayout {

    private UnifiedNativeAdView adView;

    private TextView headlineView;
    private TextView bodyView;
    private ImageView imageView;
    private Button callToActionButton;

    /**
     * Kept for the AdLoader built in loadAd.
     */
    private final Context context;

    private AdListener adListener;

    /**
     * Cleared when loadAd starts and on failure, and set by either success callback; isLoaded
     * returns it.
     */
    private boolean loaded;

    public SettingNativeAdView(Context context) {
        super(context);
        this.context = context;

        adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.native_admob_setting_item, this, false);
        headlineView = (TextView) adView.findViewById(R.id.native_admob_setting_headline);
        bodyView = (TextView) adView.findViewById(R.id.native_admob_setting_body);
        imageView = (ImageView) adView.findViewById(R.id.native_admob_setting_icon);
        callToActionButton = (Button) adView.findViewById(R.id.native_admob_setting_call_to_action);
        addView(adView);

        loadAd();
    }

    private void bindAd(UnifiedNativeAd nativeAd) {

        List<NativeAd.Image> imageList = nativeAd.getImages();

        // Prefer the icon, fall back to the first main image
        NativeAd.Image icon = nativeAd.getIcon();
        // With neither an icon nor a non-empty image list, no image asset is registered. With no
        // icon and two images, only the first is drawn.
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

        // Asset views are assigned and filled before the ad is attached to the view.
        adView.setNativeAd(nativeAd);
    }

    private void loadAd() {
        loaded = false;
        // Loading is asynchronous, so this call returns before either callback runs.
        AdLoader.Builder builder = new AdLoader.Builder(context, RemoteConfigManager.getInstance().getString(RemoteConfigManager.nativeListSmallAdUnit));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                bindAd(nativeAd);
                loaded = true;
            }
        });
        // Each forward to adListener checks for null at callback time. The listener is therefore
        // optional and may be set after construction.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                loaded = false;
                if (adListener != null) adListener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                loaded = true;
                if (adListener != null) adListener.onAdLoaded();
            }
        }).build().loadAd(AdManager.buildAdRequest());
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Replaces any earlier listener; only callbacks that fire afterwards reach the new one.
     */
    public void setAdListener(AdListener admobAdListener) {
        this.adListener = admobAdListener;
    }
}
