/*
 * A frame that inflates the MobVista video item layout and starts loading one native ad for itself
 * from its constructor. On a non-empty result it fills the media, title and button views from the
 * first campaign and registers itself with the handler. It then reports through an optional Google
 * AdListener, and a load error is reported as onAdFailedToLoad(0). Because loading starts in the
 * constructor, a listener set later only hears results that arrive after setAdListener. release
 * frees the handler and the media view.
 */
package com.dravelor.recordingvideo.supervideoeditor.ads.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.mobvista.msdk.nativex.view.MVMediaView;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.NativeListener;
import com.dravelor.recordingvideo.supervideoeditor.R;

import java.util.List;
import java.util.Map;

/**
 * The customized view to show video ads.
 */

public class MobVistaVideoAdView extends FrameLayout {
    private MvNativeHandler nativeHandler;
    private MVMediaView mediaView;
    private TextView titleView, buttonView;
    private Context context;
    private AdListener adListener;
    /**
     * True only after a non-empty load result; reset at the start of every load and on an error.
     */
    private boolean loaded;

    public MobVistaVideoAdView(Context context) {
        super(context);

        this.context = context;

        View view = inflate(context, R.layout.native_mobvista_video_item, this);
        mediaView = view.findViewById(R.id.mobvista_naitve_video_item_mediaview);
        titleView = view.findViewById(R.id.mobvista_naitve_video_item_title);
        buttonView = view.findViewById(R.id.mobvista_naitve_video_item_button);

        loadAd();
    }

    private void loadAd() {
        loaded = false;
        // The handler and its listener are made once per view; a repeated loadAd reuses them and
        // only calls load.
        if (nativeHandler == null) {
            Map<String, Object> properties = MvNativeHandler.getNativeProperties("35348");
            properties.put("ad_num", 1);
            properties.put("native_video_width", 720);
            properties.put("native_video_height", 480);
            properties.put("videoSupport", true);
            nativeHandler = new MvNativeHandler(properties, context);

            nativeHandler.setAdListener(new NativeListener.NativeAdListener() {
                @Override
                public void onAdLoaded(List<Campaign> list, int i) {
                    if (list != null && list.size() > 0) {
                        loaded = true;
                        // Binding happens before the listener hears onAdLoaded, so the listener
                        // sees an already filled view.
                        bindCampaign(list.get(0));
                        if (adListener != null)
                            adListener.onAdLoaded();
                    }
                }

                @Override
                public void onAdLoadError(String message) {
                    loaded = false;
                    // The error message is dropped and a fixed code 0 is passed on.
                    if (adListener != null)
                        adListener.onAdFailedToLoad(0);
                }

                @Override
                public void onAdFramesLoaded(List<Frame> list) {
                    // for mobvista
                }

                @Override
                public void onAdClick(Campaign campaign) {
                    // for mobvista
                }

                @Override
                public void onLoggingImpression(int i) {
                    // for mobvista
                }
            });
        }
        nativeHandler.load();
    }

    public void bindCampaign(Campaign campaign) {
        mediaView.setNativeAd(campaign);
        titleView.setText(campaign.getAppName());
        buttonView.setText(campaign.getAdCall());

        // Registers this whole frame, not only the button, with the campaign.
        nativeHandler.registerView(this, campaign);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void release() {
        if (nativeHandler != null)
            nativeHandler.release();
        if (mediaView != null) {
            mediaView.destory();
        }
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
