/*
 * Manages MobVista ads through one shared instance. init(context) keeps a weak reference to the
 * context and starts a background thread that sets up the SDK, reports a user record, preloads
 * unit 35346 (the one showWall opens) and starts the first native load. getInstance without init
 * yields an instance with no context, which never loads. The adLoading flag lets only one native
 * load run at a time. getCampaign hands out the last stored campaign and starts the next load,
 * while showWall works without the instance.
 */
package com.dravelor.recordingvideo.supervideoeditor.ads;

import android.content.Context;
import android.os.Looper;

import com.mobvista.msdk.MobVistaConstans;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.MobVistaUser;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.MvWallHandler;
import com.mobvista.msdk.out.NativeListener;
import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.util.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobVistaAdManager {
    private static MobVistaAdManager instance;
    /**
     * Weak because the manager lives in a static field and must not keep the context alive;
     * loading stops once the context is collected.
     */
    private WeakReference<Context> contextRef;
    /**
     * Set when a load starts and cleared only by onAdLoaded or onAdLoadError; while it is set,
     * further load requests are ignored.
     */
    private boolean adLoading = false;
    /**
     * Replaced only by a non-empty load result, so a failed or empty load leaves the previous
     * campaign in place.
     */
    private Campaign campaign;
    private MvNativeHandler nativeHandler;

    private MobVistaAdManager(Context context) {
        if (context != null) {
            contextRef = new WeakReference<Context>(context);
            initSdk(context);
        }
    }

    /**
     * Without a prior init this creates an instance that cannot load ads. A later
     * init(context) replaces it.
     */
    public static MobVistaAdManager getInstance() {
        if (instance == null)
            init(null);
        return instance;
    }

    public static void init(Context context) {
        instance = new MobVistaAdManager(context);
    }

    public static void showWall(Context context) {
        try {
            Map<String, Object> wallProperties = MvWallHandler.getWallProperties("35346");
            // All values are resource ids except the two tab text colours, which are passed as
            // strings. Any exception from building or starting the wall is printed and swallowed.
            wallProperties.put("wall_status_color", R.color.color_primary_dark);
            wallProperties.put("wall_navigation_color", R.color.gray);
            wallProperties.put("wall_title_background_color", R.color.color_primary);
            wallProperties.put("wall_tab_background_id", R.color.white);
            wallProperties.put("wall_tab_selected_text_color", "#ffff880c");
            wallProperties.put("wall_tab_unselected_text_color", "#99ff880c");
            MvWallHandler wallHandler = new MvWallHandler(wallProperties, context);
            wallHandler.startWall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSdk(final Context context) {
        MobVistaConstans.DEBUG = false;

        // The SDK is set up on its own looper thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Looper.prepare must come before any handler is created on this thread, and
                // Looper.loop must stay last because it does not return while the looper runs.
                Looper.prepare();
                MobVistaSDK mobVistaSDK = MobVistaSDKFactory.getMobVistaSDK();
                Map<String, String> configurationMap = mobVistaSDK.getMVConfigurationMap("YOUR_MOBVISTA_APP_ID", "YOUR_MOBVISTA_APP_KEY");
                mobVistaSDK.init(configurationMap, context);
                // These calls follow init because each one uses the SDK from the factory; the
                // first native load and its listener are created on this thread.
                reportUser();
                preloadAds();
                loadNativeAd();
                Looper.loop();
            }
        }).start();
    }

    static void reportUser() {
        reportUserInfo();
    }

    /**
     * Reports the user's info to the MobVista SDK.
     */
    private static void reportUserInfo() {
        MobVistaUser mvUserInfo = new MobVistaUser();
        mvUserInfo.setPay(0);
        MobVistaSDKFactory.getMobVistaSDK().reportUser(mvUserInfo);
    }

    private void preloadAds() {
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, Object> preloadMap = new HashMap<String, Object>();
        preloadMap.put("layout_type", 3);
        preloadMap.put("unit_id", "35346");
        sdk.preload(preloadMap);
    }

    private void loadNativeAd() {
        // Without a context no handler can be built, for example when the instance came from
        // getInstance without init, or the context was collected.
        if (contextRef == null || contextRef.get() == null)
            return;
        if (adLoading)
            return;

        adLoading = true;

        // The handler and its listener are built once and reused, so later calls only trigger
        // load.
        if (nativeHandler == null) {
            Map<String, Object> properties = MvNativeHandler.getNativeProperties("35349");
            properties.put("ad_num", 1);
            properties.put("native_video_width", 720);
            properties.put("native_video_height", 480);
            properties.put("videoSupport", true);
            nativeHandler = new MvNativeHandler(properties, contextRef.get());

            nativeHandler.setAdListener(new NativeListener.NativeAdListener() {
                @Override
                public void onAdLoaded(List<Campaign> list, int i) {
                    Logger.info("mobvista onAdLoaded");
                    adLoading = false;
                    // Only the first campaign in the list is kept; an empty list still clears the
                    // flag but keeps the old campaign.
                    if (list != null && list.size() > 0)
                        campaign = list.get(0);
                }

                @Override
                public void onAdLoadError(String message) {
                    adLoading = false;
                    Logger.debug("mobvista onAdLoadError " + message);
                }

                @Override
                public void onAdClick(Campaign campaign) {
                    Logger.debug("mobvista onAdClick ");
                }

                @Override
                public void onAdFramesLoaded(List<Frame> list) {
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

    public Campaign getCampaign() {
        // The campaign is captured before the new load starts. A caller therefore gets the result
        // of an earlier load, or null if none has finished, and the load started here only affects
        // later calls.
        Campaign previousCampaign = campaign;
        loadNativeAd();
        return previousCampaign;
    }

    public MvNativeHandler getNativeHandler() {
        return nativeHandler;
    }
}
