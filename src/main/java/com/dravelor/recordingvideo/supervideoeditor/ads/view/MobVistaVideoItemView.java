/*
 * Shows an already loaded campaign with a handler supplied by the caller. The views are filled
 * once in the constructor. The frame is registered with the handler only while it is attached to a
 * window and is unregistered on detach.
 */
package com.dravelor.recordingvideo.supervideoeditor.ads.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mobvista.msdk.nativex.view.MVMediaView;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MvNativeHandler;
import com.dravelor.recordingvideo.supervideoeditor.R;

public class MobVistaVideoItemView extends FrameLayout {
    /**
     * Both must be non-null, because bindCampaign and the attach and detach callbacks use them
     * without checks.
     */
    private final MvNativeHandler nativeHandler;
    private final Campaign campaign;

    private MVMediaView mediaView;
    private TextView titleView, buttonView;

    public MobVistaVideoItemView(Context context, Campaign campaign, MvNativeHandler nativeHandler) {
        super(context);

        this.nativeHandler = nativeHandler;
        this.campaign = campaign;

        View view = inflate(context, R.layout.native_mobvista_video_item, this);
        mediaView = view.findViewById(R.id.mobvista_naitve_video_item_mediaview);
        titleView = view.findViewById(R.id.mobvista_naitve_video_item_title);
        buttonView = view.findViewById(R.id.mobvista_naitve_video_item_button);

        bindCampaign();
    }

    /**
     * Bind campaign info to the component in Ads.
     */
    public void bindCampaign() {
        mediaView.setNativeAd(campaign);
        titleView.setText(campaign.getAppName());
        buttonView.setText(campaign.getAdCall());
    }

    /**
     * Only the media view is destroyed; the handler belongs to the caller and is not released
     * here.
     */
    public void release() {
        if (mediaView != null) {
            mediaView.destory();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keep the pair balanced, even if the
        // view is attached several times.
        nativeHandler.registerView(this, campaign);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        nativeHandler.unregisterView(this, campaign);
    }
}
