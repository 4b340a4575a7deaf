/*
 * Runs the home screen. A three-page pager holds video, picture and settings pages, kept in step
 * with three tab views. A record button sends start or stop commands to `RecService` and mirrors
 * its state through `RecordListener` once the service is bound. `onCreateInit` wires the pager and
 * tabs, binds the service, opens the welcome screen on a first launch and then sets up the ad
 * units. The back button goes through an exit dialog and resumes are counted to decide when a
 * popup shows. The `position` extra picks the starting page at creation and the page to show in
 * `onNewIntent`.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.matrixad.d.a.a;
import com.android.matrixad.f.c;
import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.common.AdManager;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.common.RemoteConfigHelper;
import com.dravelor.recordingvideo.supervideoeditor.main.PictureFragment;
import com.dravelor.recordingvideo.supervideoeditor.main.SettingsFragment;
import com.dravelor.recordingvideo.supervideoeditor.main.VideoFragment;
import com.dravelor.recordingvideo.supervideoeditor.service.RecService;
import com.dravelor.recordingvideo.supervideoeditor.service.RecordListener;
import com.dravelor.recordingvideo.supervideoeditor.ui.HomePageRecView;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecTextView;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecViewPager;

public class MainActivity extends BaseActivity implements RecordListener {
    @BindView(R.id.img_home_gift)
    ImageView mGiftIcon;
    @BindView(R.id.trans_mainScreen)
    RecViewPager mRecViewPager;
    @BindView(R.id.recordButtonHome)
    HomePageRecView mHomePageRecView;
    @BindView(R.id.txt_home_main_tab_butt)
    RecTextView mMainTabTitle;

    /**
     * Static flag, true from `onCreateInit` until `onDestroy`, readable without an instance.
     */
    public static boolean active;
    /**
     * Null until `onServiceConnected` runs, so code outside the connection must not assume it is
     * set.
     */
    RecService mRecService;
    private AnimationDrawable mGiftDrawable;
    private com.android.matrixad.d.a.b mPopupAdHouse;
    private a mDialogExitWithAdMatrix;
    private ImageView mGifImageView;
    private com.android.matrixad.d.b.b mTriggerAds;
    private View mTriggerButton;

    public static void startFirstTimeActivity(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        // `onCreateInit` reads this flag and opens the welcome screen on top of the home screen.
        starter.putExtra("first_time", true);
        context.startActivity(starter);
    }

    public static void startMainFromActivity(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }

    public static void startMainFromOther(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running home screen and delivers the intent to
        // `onNewIntent`, which reads position 0 and returns to the first page.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        starter.putExtra("position", 0);
        // Request code 2 with FLAG_UPDATE_CURRENT replaces the extras of any existing pending
        // intent with the same code instead of creating a second one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 2, starter, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            // If the pending intent was cancelled the error is only logged and no screen is
            // opened.
            e.printStackTrace();
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        // Registers this activity for record events and syncs the button with whatever recording
        // is already running when the binding completes.
        public void onServiceConnected(ComponentName className, IBinder service) {
            mRecService = ((RecService.RecBinder) service).getService();
            if (mRecService != null) {
                mRecService.setRecordListener(MainActivity.this);
                mHomePageRecView.setRecordingMode(mRecService.isRecording());
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // Clears the listener so a disconnected service no longer calls into this activity.
            if (mRecService != null) {
                mRecService.setRecordListener(null);
            }
        }
    };

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void onBackPressed() {
        // While the exit dialog exists, back only shows it; the activity finishes from the dialog
        // listener's `a()` callback, not here.
        if (mDialogExitWithAdMatrix != null) {
            mDialogExitWithAdMatrix.show();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.tv_tab_main, R.id.tv_tab_picture, R.id.tv_tab_settings})
    public void onClick(View view) {
        // Tab ids map to pager pages 0, 1 and 2, the same order `MainPagerAdapter.getItem` builds
        // them.
        switch (view.getId()) {
            case R.id.tv_tab_main:
                mRecViewPager.setCurrentItem(0, true);
                break;
            case R.id.tv_tab_picture:
                mRecViewPager.setCurrentItem(1, true);
                break;
            case R.id.tv_tab_settings:
                mRecViewPager.setCurrentItem(2, true);
                break;
        }
    }

    @Override
    public void onCreateInit() {
        active = true;
        // The adapter must be set before `initTabLayout`, which moves the pager to the requested
        // page.
        mRecViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        initTabLayout();
        mHomePageRecView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The command is chosen from the button's own recording mode, which the service
                // keeps current through the listener callbacks.
                RecService.sendCommand(MainActivity.this, mHomePageRecView.isRecording() ? "RecService.CMD_STOP_RECORD" : "RecService.CMD_START_RECORD");
            }
        });

        // BIND_AUTO_CREATE creates the service if it is not running; this binding is released in
        // `onDestroy`.
        bindService(new Intent(this, RecService.class), mConnection, Context.BIND_AUTO_CREATE);

        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("first_time", false)) {
                WelcomeActivity.startWelcomeActivity(this);
            }
        }

        initAd();
    }

    private void initAd() {
        // Loads the shared interstitial, then builds the popup ad that `onResume` shows, the exit
        // dialog that back uses and the trigger ad button.
        AdManager.getInstance().loadInterstitialAd(this);

        mPopupAdHouse = new com.android.matrixad.d.a.b(this);
        mPopupAdHouse.i();
        initDialogExitAds();
        initTriggerAds();
    }

    private void initDialogExitAds() {
        mDialogExitWithAdMatrix = new a(this);
        // The ad unit comes from the remote config key, so this screen's exit ad can be changed
        // without a new build.
        mDialogExitWithAdMatrix.c(c.a(RemoteConfigHelper.getValue("super_recorder_native_popup_unit")));
        mDialogExitWithAdMatrix.d(new a.b() {
            @Override
            public void a() {
                // The listener's `a()` dismisses the dialog and finishes the activity, while `b()`
                // only dismisses it and keeps the user on the home screen.
                mDialogExitWithAdMatrix.dismiss();
                finish();
            }

            @Override
            public void b() {
                mDialogExitWithAdMatrix.dismiss();
            }
        });
        mDialogExitWithAdMatrix.b();
    }

    private void initTriggerAds() {
        // Both views must be found before initGifImage, which uses them.
        mTriggerButton = findViewById(R.id.id_trigger_ads);
        mGifImageView = findViewById(R.id.img_home_gift);
        initGifImage();
        mTriggerAds = new com.android.matrixad.d.b.b(this);
        mTriggerAds.g(com.android.matrixad.d.b.c.a.a(RemoteConfigHelper.getValue("super_recorder_trigger_ad_unit")));
        // The listener's `c()` hides the trigger button and `f()` shows it again; INVISIBLE keeps
        // its layout space.
        mTriggerAds.e(new com.android.matrixad.b() {
            @Override
            public void c() {
                mTriggerButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void f() {
                mTriggerButton.setVisibility(View.VISIBLE);
            }
        });

        // The config takes only color and drawable resource ids, so the trigger ad's look is
        // defined in resources.
        com.android.matrixad.c.a.b.a config = new com.android.matrixad.c.a.b.a();
        config.j(R.color.home_trigger_ad_color_48);
        config.i(R.color.home_trigger_ad_color_1f);
        config.p(R.color.home_trigger_ad_color_26);
        config.o(R.color.home_trigger_ad_color_48);
        config.k(R.color.home_trigger_ad_color_48);
        config.l(R.color.home_trigger_ad_color_22);
        config.m(R.color.home_trigger_ad_color_23);
        config.n(R.color.home_trigger_ad_color_24);
        config.h(R.color.home_trigger_ad_color_1e);
        config.g(R.drawable.ic_home_trigger_ad);

        mTriggerAds.f(config);
        mTriggerAds.a();
    }

    private void initGifImage() {
        // The click is forwarded only if `mTriggerAds` exists; it is assigned right after this
        // method returns.
        mTriggerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTriggerAds != null) {
                    mTriggerAds.h(MainActivity.this);
                }
            }
        });
        // The animation runs only when the background is an AnimationDrawable; otherwise
        // `mGiftDrawable` stays null and `onPause` and `onResume` skip it.
        if (mGifImageView.getBackground() instanceof AnimationDrawable) {
            mGiftDrawable = (AnimationDrawable) mGifImageView.getBackground();
            mGiftDrawable.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static flag before teardown; `unbindService` matches the `bindService` call
        // in `onCreateInit`.
        active = false;
        super.onDestroy();
        unbindService(mConnection);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent or a missing extra selects page 0, so a plain relaunch returns to the
        // first page.
        int position = 0;
        if (intent != null) {
            position = intent.getIntExtra("position", 0);
        }
        // The page changes only if it differs, which avoids a needless smooth scroll to the page
        // already shown.
        if (position != mRecViewPager.getCurrentItem()) {
            mRecViewPager.setCurrentItem(position, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The gift animation is stopped while the screen is not visible and restarted in
        // `onResume`.
        if (mGiftDrawable != null) {
            mGiftDrawable.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGiftDrawable != null) {
            mGiftDrawable.start();
        }
        // Count resumes; from the third on, show the popup ad once it is ready and reset the count
        int showAdsHome = Preferences.INSTANCE.getInt("number_open_popup_ad", 0);
        // Example: resumes one to three store counts 1, 2 and 3; the fourth sees 3 and shows the
        // popup if it is ready. If it is not ready the count stays at 3, and each later resume
        // tries again.
        if (showAdsHome >= 3) {
            if (mPopupAdHouse != null && mPopupAdHouse.h()) {
                Preferences.INSTANCE.putInt("number_open_popup_ad", 0);
                mPopupAdHouse.show();
            }
        } else {
            showAdsHome++;
            Preferences.INSTANCE.putInt("number_open_popup_ad", showAdsHome);
        }
    }

    @Override
    public int getNavigationBarColor() {
        return android.graphics.Color.TRANSPARENT;
    }

    @Override
    public void onRecordStarted() {
        mHomePageRecView.setRecordingMode(true);
    }

    @Override
    public void onRecordStopped() {
        mHomePageRecView.setRecordingMode(false);
    }

    @Override
    public void onRecordedDurationChanged(long duration) {
        mHomePageRecView.setRecordedDuration(duration);
    }

    /**
     * The service is also bound by this activity, so it is only torn down once `onDestroy` has
     * unbound it.
     */
    @Override
    public void onServiceFinishCall() {
        finish();
        stopService(new Intent(this, RecService.class));
    }
    public void setMainTabTitle(String title) {
        if (mMainTabTitle != null) {
            mMainTabTitle.setText(title);
        }
    }

    public void restartActivityAfterChangeLanguage() {
        finish();
        Intent intent = new Intent(this, this.getClass());
        // Position 2 makes the new instance open on the settings page, where the language was
        // changed.
        intent.putExtra("position", 2);
        startActivity(intent);
        // Fades replace the default transition so the restart looks like an in-place refresh.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Supplies the three pages; FragmentPagerAdapter calls `getItem` only when that page's
     * fragment is not already held by the fragment manager.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {

        private MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new VideoFragment();
            } else if (position == 1) {
                return new PictureFragment();
            } else if (position == 2) {
                return new SettingsFragment();
            }
            // Unreachable while `getCount` returns 3.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are empty because the tabs are separate views outside the pager.
            return "";
        }
    }

    public void setHomeButtonVisibility(boolean homeButtonVisible) {
        // GONE removes the button from layout, and `initTabLayout` shows it only on page 0.
        mHomePageRecView.setVisibility(homeButtonVisible ? View.VISIBLE : View.GONE);
    }

    public void setTabLayoutSelected(int selectedTab) {
        // Exactly one tab is selected for pages 0 to 2; any other index deselects all three.
        findViewById(R.id.tv_tab_main).setSelected(selectedTab == 0);
        findViewById(R.id.tv_tab_picture).setSelected(selectedTab == 1);
        findViewById(R.id.tv_tab_settings).setSelected(selectedTab == 2);
    }

    private void initTabLayout() {
        int selectedIndex = 0;
        if (getIntent() != null) {
            selectedIndex = getIntent().getIntExtra("position", 0);
        }
        // A limit of 3 covers every page, so no page is destroyed when the user switches tabs.
        mRecViewPager.setOffscreenPageLimit(3);
        mRecViewPager.setCurrentItem(selectedIndex);
        // The listener is added only afterwards, so the initial page's tab and button state is
        // applied by hand here.
        setTabLayoutSelected(selectedIndex);
        setHomeButtonVisibility(selectedIndex == 0);
        mRecViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setTabLayoutSelected(position);
                setHomeButtonVisibility(position == 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
