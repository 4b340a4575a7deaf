/*
 * Shows an app-open ad when a listed activity resumes right after being paused. onActivityPaused
 * records the class of a listed activity. onActivityResumed compares the resuming activity with it
 * and then clears it, and showAdIfAvailable either shows the loaded ad or starts a fetch. The
 * static skipNextAd flag, set by AdManager before an interstitial, suppresses one such show. The
 * static isShowingAd flag blocks a second show while one is on screen.
 */
package com.dravelor.recordingvideo.supervideoeditor.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.matrixad.ads.appopen.AppOpenAdLoader;
import com.android.matrixad.base.appopen.api.AppOpenAd;
import com.android.matrixad.base.appopen.api.AppOpenAdLoadCallback;
import com.android.matrixad.base.appopen.api.AppOpenAdShowCallback;
import com.android.matrixad.log.AdLogger;
import com.android.matrixad.util.AdUnitUtils;
import com.dravelor.recordingvideo.supervideoeditor.activities.EditPictureActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.MainActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.PicturePreviewActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.PlayerActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.PlayerActivity2;
import com.dravelor.recordingvideo.supervideoeditor.activities.PrivacyPolicyActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.StitchActivity;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Activities around which an ad may show; isListedActivity decides how an activity matches
     * this list.
     */
    private static final Class<?>[] activityClasses = new Class<?>[]{
            MainActivity.class,
            EditPictureActivity.class,
            PicturePreviewActivity.class,
            StitchActivity.class,
            PlayerActivity2.class,
            PlayerActivity.class,
            PrivacyPolicyActivity.class
    };
    private static boolean isShowingAd = false;
    private static boolean skipNextAd = false;
    private final Application application;
    private AppOpenAd appOpenAd;
    private AppOpenAdLoader adLoader;
    /**
     * Set when a listed activity pauses and cleared on every resume, so it links a pause only to
     * the very next resume.
     */
    public Class<?> lastActivityClass;

    /**
     * Registers for the lifecycle callbacks of every activity and configures the loader. No ad is
     * requested until fetchAdIfNeeded runs, and the first call to it comes from a show attempt
     * that finds no ready ad.
     */
    public AppOpenManager(Application application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        loadAd();
    }

    private void loadAd() {
        adLoader = new AppOpenAdLoader(application);
        adLoader.setAdUnits(
                AdUnitUtils.parseAdUnits(
                        RemoteConfigHelper.getValue("super_recorder_open_app_ad_unit")
                )
        );
    }

    /**
     * Matches when the activity's class is a listed class or a superclass of one, because
     * isAssignableFrom is called on the activity's class.
     */
    private boolean isListedActivity(Activity activity) {
        for (Class<?> activityClass : activityClasses) {
            if (activity.getClass().isAssignableFrom(activityClass)) {
                return true;
            }
        }
        return false;
    }

    public static void setSkipNextAd() {
        skipNextAd = true;
    }

    /**
     * Skips loading while an ad is held, even if that ad is not ready yet. A load failure clears
     * the field, so the next call tries again.
     */
    public void fetchAdIfNeeded() {
        if (isAdAvailable()) {
            return;
        }

        AppOpenAdLoadCallback loadCallback = new AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad() {
                appOpenAd = null;
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
            }
        };
        adLoader.load(loadCallback);
    }

    /**
     * Check if an ad has been loaded.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    public void showAdIfAvailable(final Activity activity) {
        // If the app open ad is already showing, do not show the ad again.
        if (isShowingAd || appOpenAd == null || !appOpenAd.isReady()) {
            AdLogger.log("AppOpenManager Can not show ad.");
            // A refused show attempt also triggers loading, including the first load after
            // construction.
            fetchAdIfNeeded();
            return;
        }

        // Set the reference to null so isAdAvailable() returns false.
        AppOpenAdShowCallback fullScreenContentCallback =
                new AppOpenAdShowCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Clearing the shown ad lets fetchAdIfNeeded start a new load, since that
                        // method returns early while appOpenAd is non-null.
                        appOpenAd = null;
                        isShowingAd = false;
                        fetchAdIfNeeded();
                        AdLogger.log("onAdDismissedFullScreenContent()");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent() {
                        // A failed ad is dropped like a dismissed one, so a new one can load.
                        appOpenAd = null;
                        fetchAdIfNeeded();
                        AdLogger.log("onAdFailedToShowFullScreenContent()");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // The field is static, so it blocks shows from any instance until the
                        // dismissal callback clears it.
                        isShowingAd = true;
                        AdLogger.log("onAdShowedFullScreenContent()");
                    }
                };

        AdLogger.log("AppOpenManager Will show ad.");
        appOpenAd.show(activity, fullScreenContentCallback);
    }

    /**
     * ActivityLifecycleCallback methods.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Log.d("phi.hd", "onActivityResumed " + activity.getLocalClassName());
        // A listed activity consumes a pending skip here and no ad shows. A pending skip stays set
        // through resumes of unlisted activities, which go to the next branch.
        if (isListedActivity(activity) && skipNextAd) {
            skipNextAd = false;
        } else if (lastActivityClass != null) {
            Class<?> currentClass = activity.getClass();
            // Shows only when the resuming class is the paused class or a superclass of it. For
            // example, MainActivity pausing and StitchActivity resuming gives no ad, while
            // MainActivity pausing and then resuming again does.
            if (currentClass.isAssignableFrom(lastActivityClass)) {
                showAdIfAvailable(activity);
            }
        }
        // Cleared on every resume, so an old pause cannot trigger an ad on a later resume.
        lastActivityClass = null;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (isListedActivity(activity)) {
            lastActivityClass = activity.getClass();
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}
