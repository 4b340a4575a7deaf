/*
 * Plays a staggered slide-up and fade-in of four splash views while an app-open ad loads, then
 * moves to the main screen once both have finished. The animation listener and the ad load
 * listener each set their own flag and call showAdIfAvailable. That method acts only when both
 * flags are set and the activity has not finished. It then shows a ready ad and waits for its
 * dismissal or failure, or goes straight to the main screen. isFinished is set by finish and
 * onDestroy, so a late callback is ignored.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import butterknife.BindView;

import com.android.matrixad.ads.appopen.base.AppOpenAd;
import com.android.matrixad.ads.appopen.base.AppOpenAdLoadListener;
import com.android.matrixad.ads.appopen.base.AppOpenAdShowListener;
import com.android.matrixad.loader.appopen.AppOpenAdLoader;
import com.android.matrixad.unit.AdUnitHelper;
import com.android.matrixad.log.AdLogger;
import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.animation.SimpleAnimationListener;
import com.dravelor.recordingvideo.supervideoeditor.common.RemoteConfigHelper;
import com.dravelor.recordingvideo.supervideoeditor.ui.interpolator.BezierInterpolator;

/**
 * Shows the splash animation and an app-open ad, then opens the main screen.
 */
public class SplashAdsActivity extends BaseActivity {

    @BindView(R.id.iconView)
    View iconView;
    @BindView(R.id.nameView)
    View nameView;
    @BindView(R.id.sloganView)
    View sloganView;
    @BindView(R.id.lawView)
    View lawView;

    /**
     * These two flags form a gate: showAdIfAvailable goes on only when both are true, whichever
     * callback arrives last.
     */
    private boolean isAnimationEnded = false;
    private boolean isAdOpenLoadFinished = false;
    /**
     * Holds the loaded ad; it is null when loading failed and is set to null again after
     * dismissal.
     */
    private AppOpenAd appOpenAdMatrix;
    private boolean isFinished = false;

    private AnimationSet getAnimation() {
        AnimationSet animationSet = new AnimationSet(getApplicationContext(),
                null);
        // Each view starts one full parent height below its place and slides to its laid-out
        // position over 1500 ms while fading from transparent to opaque.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 1,
                Animation.RELATIVE_TO_PARENT, 0);
        translateAnimation.setDuration(1500);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(1500);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new BezierInterpolator(0f, 1f, 0f, 1f));
        // setFillAfter keeps the final position and opacity once the animation ends.
        animationSet.setFillAfter(true);
        return animationSet;
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, SplashAdsActivity.class);
        context.startActivity(starter);
    }

    public static void startFromOther(Context context) {
        Intent intent = new Intent(context, SplashAdsActivity.class);
        int flag = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        intent.setFlags(flag);
        try {
            // The launch goes through a PendingIntent built from the application context with
            // request code 2; FLAG_UPDATE_CURRENT refreshes any matching pending intent, and a
            // CanceledException is only printed.
            PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    private void startInitAnimation(View[] views) {
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            // The delay steps by 60 ms; with four views the starts are 0, 60, 120 and 180 ms, so
            // the last view ends at 1680 ms.
            int delay = i * 60;
            view.setVisibility(View.VISIBLE);
            AnimationSet animationSet = getAnimation();
            animationSet.setStartOffset(delay);
            // Only the last view gets the end listener, because it starts latest with the same
            // duration and so ends last.
            if (i == views.length - 1) {
                animationSet.setAnimationListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimationEnded = true;
                        showAdIfAvailable();
                    }
                });
            }
            view.startAnimation(animationSet);
        }

    }

    @Override
    public void finish() {
        // The flag is set before super.finish, so any ad or animation callback that arrives
        // afterwards is ignored by showAdIfAvailable.
        isFinished = true;
        super.finish();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_splash_new;
    }

    public void loadOpenAd() {
        AppOpenAdLoader appOpenAdLoader = new AppOpenAdLoader(getApplicationContext());
        appOpenAdLoader.setAdUnitId(AdUnitHelper.resolveAdUnitId(RemoteConfigHelper.getValue("super_recorder_open_app_ad_unit")));
        appOpenAdLoader.setLoadListener(new AppOpenAdLoadListener() {
            @Override
            public void onAdFailedToLoad() {
                Log.d("splash.ad", "onAppOpenAdFailedToLoad");
                // A failed load still counts as finished, so the screen goes on without an ad.
                isAdOpenLoadFinished = true;
                showAdIfAvailable();
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                Log.d("splash.ad", "onAppOpenAdLoaded = " + ad.getClass().getName());
                isAdOpenLoadFinished = true;
                appOpenAdMatrix = ad;
                showAdIfAvailable();
            }
        });
        appOpenAdLoader.load();
    }

    @Override
    public void onCreateInit() {
        // The animation and the ad load run at the same time; whichever completes last triggers
        // the move on.
        startInitAnimation(new View[]{iconView, nameView, sloganView, lawView});
        loadOpenAd();
    }

    @Override
    protected void onDestroy() {
        isFinished = true;
        super.onDestroy();
    }

    public void showAdIfAvailable() {
        if (isAnimationEnded && isAdOpenLoadFinished && !isFinished) {
            // An ad that loaded but is not ready is skipped, and the main screen opens at once.
            if (appOpenAdMatrix != null && appOpenAdMatrix.isReady()) {
                AdLogger.log("AppOpenManager Will show ad.");
                appOpenAdMatrix.show(this, new AppOpenAdShowListener() {
                    @Override
                    public void onAdFailedToShow() {
                        // A failure to show and a dismissal both end at the main screen;
                        // onAdShowed does nothing, so the screen waits for one of them.
                        startMainActivity();
                    }

                    @Override
                    public void onAdShowed() {
                    }

                    @Override
                    public void onAdDismissed() {
                        appOpenAdMatrix = null;
                        startMainActivity();
                    }
                });
            } else {
                startMainActivity();
            }
        }
    }


    public void startMainActivity() {
        MainActivity.startMainFromActivity(this);
        finish();
        // Zero transition resources suppress the exit and enter animations for this switch.
        overridePendingTransition(0, 0);
    }
}
