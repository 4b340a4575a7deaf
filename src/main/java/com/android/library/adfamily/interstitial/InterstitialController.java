/*
 * Loads one interstitial ad content, opens it in the interstitial screen and turns that screen's
 * EventBus events into calls on the optional listener. loadAd marks the controller loading and not
 * loaded, then keeps the first content the loader returns. onContentReady then either reports
 * failure, or preloads images and reports success. show registers the event listener only when
 * loaded. The closed event unregisters it, notifies the listener and, if auto-reload is on, starts
 * the next load.
 */
package com.android.library.adfamily.interstitial;

import android.content.Context;
import android.os.Bundle;

import com.android.library.adfamily.AdFamilyActivity;
import com.android.library.adfamily.AdFamilyBaseController;
import com.android.library.adfamily.loader.AdFamilyContent;
import com.android.library.adfamily.loader.ContentLoadListener;
import com.android.library.adfamily.loader.ContentLoader;
import com.android.library.adfamily.util.EventBus;

import java.util.ArrayList;

public class InterstitialController extends AdFamilyBaseController
{
    private EventBus.EventListener eventListener;
    private boolean autoReload;
    private AdFamilyContent content;

    public InterstitialController(final Context context) {
        super(context);
        this.autoReload = false;
        // Matches the exact event strings that InterstitialActivity posts; events with any other
        // name are ignored.
        this.eventListener = new EventBus.EventListener() {
            @Override
            public void onEvent(final String event, final Bundle bundle) {
                if ("com.android.library.adfamily.INTERSTITIAL_AD_CLICKED".equals(event)) {
                    if (InterstitialController.this.listener != null) {
                        InterstitialController.this.listener.onAdClicked();
                    }
                }
                else if ("com.android.library.adfamily.INTERSTITIAL_AD_OPENED".equals(event)) {
                    if (InterstitialController.this.listener != null) {
                        InterstitialController.this.listener.onAdOpened();
                    }
                }
                else if ("com.android.library.adfamily.INTERSTITIAL_AD_LEFT_APPLICATION".equals(event)) {
                    if (InterstitialController.this.listener != null) {
                        InterstitialController.this.listener.onAdLeftApplication();
                    }
                }
                else if ("com.android.library.adfamily.INTERSTITIAL_AD_CLOSED".equals(event)) {
                    // Closing also unregisters the listener and may reload, so it goes through
                    // onAdClosed rather than calling the listener directly.
                    InterstitialController.this.onAdClosed();
                }
            }
        };
    }

    private void onContentReady() {
        this.setLoading(false);
        if (this.content == null) {
            if (this.listener != null) {
                this.listener.onAdFailedToLoad();
            }
            return;
        }
        // Set before preloading and before onAdLoaded, so a listener may call show from that
        // callback.
        this.setLoaded(true);
        this.content.preloadImages();
        if (this.listener != null) {
            this.listener.onAdLoaded();
        }
    }

    private void onAdClosed() {
        EventBus.getInstance().unregister(eventListener);
        if (listener != null) {
            listener.onAdClosed();
        }
        // Reloading here replaces the shown content, so the next show has a fresh ad. Without
        // auto-reload the loaded flag stays set, and show opens the same content again.
        if (autoReload) {
            loadAd();
        }
    }

    public void loadAd() {
        setLoading(true);
        setLoaded(false);
        ContentLoader.loadInterstitial(new ContentLoadListener() {
            @Override
            public void onLoaded(final ArrayList<AdFamilyContent> list) {
                // Only the first item of a non-empty list is used; a null or empty list clears the
                // earlier content, so the load is reported as failed.
                if (list != null && list.size() > 0) {
                    content = list.get(0);
                } else {
                    content = null;
                }
                onContentReady();
            }
        });
    }

    public final void show() {
        if (this.isLoaded()) {
            // Registered just before opening so the screen's opened, clicked, left-application and
            // closed events reach the listener; onAdClosed removes it.
            EventBus.getInstance().register(this.eventListener);
            AdFamilyActivity.startInterstitial(this.context, this.content);
        }
    }

    public void setAutoReload(final boolean autoReload) {
        this.autoReload = autoReload;
    }
}
