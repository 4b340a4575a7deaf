/*
 * Shows a native ad that was already loaded elsewhere, in the result dialog layout, with an icon
 * or image, a headline, a body and a call-to-action. The constructor inflates the layout, keeps
 * its child views and binds the given ad at once. There is no loading, listener or loaded state
 * here.
 */
package com.dravelor.recordingvideo.supervideoeditor.ads.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dravelor.recordingvideo.supervideoeditor.R;

import java.util.List;

public class ResultDialogNativeAdView extends FrameLayout {
    private UnifiedNativeAdView adView;

    private TextView headlineView;
    private TextView bodyView;
    private ImageView imageView;
    private Button callToActionButton;

    public ResultDialogNativeAdView(Context context, UnifiedNativeAd nativeAd) {
        super(context);
        // Passing this as root with attachToRoot false gives the inflated view layout params from
        // this frame without attaching it; addView below attaches it.
        adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.native_admob_result_dialog, this, false);
        headlineView = (TextView) adView.findViewById(R.id.native_ad_video_item_headline);
        bodyView = (TextView) adView.findViewById(R.id.native_ad_video_item_body);
        imageView = (ImageView) adView.findViewById(R.id.native_ad_video_item_image);
        callToActionButton = (Button) adView.findViewById(R.id.native_ad_video_item_callToAction);
        addView(adView);

        bindAd(nativeAd);
    }

    private void bindAd(UnifiedNativeAd nativeAd) {

        List<NativeAd.Image> imageList = nativeAd.getImages();

        // Prefer the icon, fall back to the first main image
        NativeAd.Image icon = nativeAd.getIcon();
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

        // Every asset view is registered and filled before setNativeAd. The headline and body
        // views must be TextViews and the call-to-action a Button, or the casts above throw.
        adView.setNativeAd(nativeAd);
    }
}
