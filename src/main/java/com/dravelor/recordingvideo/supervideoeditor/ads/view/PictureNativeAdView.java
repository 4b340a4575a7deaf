/*
 * Shows one native ad as a picture with a headline and a call-to-action button, and starts the
 * load from its constructor. loadAd requests an ad for the small-list unit named in remote config.
 * When the ad arrives, bindAd puts the icon or first image, the headline and the button label into
 * the inflated layout and registers them with the ad view. The flag returned by isLoaded and the
 * optional listener both follow the load result.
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

public class PictureNativeAdView extends FrameLayout {
    private UnifiedNativeAdView adView;

    private ImageView imageView;
    private TextView headlineView;
    private Button callToActionButton;

    private Context context;
    private AdListener adListener;

    private boolean loaded;

    public PictureNativeAdView(Context context) {
        super(context);
        this.context = context;

        // Inflated with no parent and attached below through addView as this frame's single child.
        adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.native_ad_picture_item, null);

        imageView = (ImageView) adView.findViewById(R.id.native_ad_picture_main_image);
        headlineView = (TextView) adView.findViewById(R.id.native_ad_picture_headline);
        callToActionButton = (Button) adView.findViewById(R.id.native_ad_picture_call_to_action);

        addView(adView);

        loadAd();
    }

    private void bindAd(UnifiedNativeAd nativeAd) {
        List<NativeAd.Image> imageList = nativeAd.getImages();

        // Prefer the icon, fall back to the first main image
        NativeAd.Image icon = nativeAd.getIcon();
        // If the icon is null and the image list is null or empty, neither branch runs: no image
        // asset is registered and the image view keeps whatever it already showed. With no icon
        // and images [a, b], only a is drawn.
        if(icon != null) {
            adView.setIconView(imageView);
            imageView.setImageDrawable(icon.getDrawable());
        } else if(imageList != null && imageList.size() > 0) {
            adView.setImageView(imageView);
            imageView.setImageDrawable(imageList.get(0).getDrawable());
        }
        adView.setHeadlineView(headlineView);
        adView.setCallToActionView(callToActionButton);


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        adView.setNativeAd(nativeAd);
    }

    private void loadAd() {
        loaded = false;
        // The unit ID comes from remote config on each call. The request runs asynchronously, so
        // loaded stays false until one of the callbacks sets it.
        AdLoader.Builder builder = new AdLoader.Builder(context, RemoteConfigManager.getInstance().getString(RemoteConfigManager.nativeListSmallAdUnit));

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
                loaded = true;
                if (adListener != null) adListener.onAdLoaded();
            }
        }).build().loadAd(AdManager.buildAdRequest());
    }

    /**
     * True only after a success callback, and only while no failure has followed it.
     */
    public boolean isLoaded() {
        return loaded;
    }

    public void setAdListener(AdListener admobAdListener) {
        this.adListener = admobAdListener;
    }
}
