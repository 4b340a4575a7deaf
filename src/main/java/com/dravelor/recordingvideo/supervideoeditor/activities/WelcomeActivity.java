/*
 * Shows a two-page welcome guide in a pager with a spring indicator; nextPager only moves from
 * page 0 to page 1. On destroy it sets first_time_open to false, which SplashActivity reads to
 * skip the first-run path. It also asks RecService to attach its center float.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.main.WelcomeGuideFirstFragment;
import com.dravelor.recordingvideo.supervideoeditor.main.WelcomeGuideSecondFragment;
import com.dravelor.recordingvideo.supervideoeditor.service.RecService;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecViewPager;
import com.dravelor.recordingvideo.supervideoeditor.ui.indicator.SpringIndicator;

/**
 * Hiển thị màn hình DEMO cho người mới lần đầu
 *
 */
public class WelcomeActivity extends BaseActivity {

    @BindView(R.id.viewpager)
    RecViewPager mViewPager;
    @BindView(R.id.indicator)
    SpringIndicator mSpringIndicator;

    @Override
    protected boolean onPreCreateInit() {
        // Portrait is locked on every version except Android 8.0 (API 26), where the request is
        // skipped.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return super.onPreCreateInit();
    }

    public static void startWelcomeActivity(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_welcome;
    }

    public void nextPager() {
        // Does nothing when already on the second page; the move is animated.
        if (this.mViewPager.getCurrentItem() == 0) this.mViewPager.setCurrentItem(1,
                true);
    }

    @Override
    public void onCreateInit() {
        this.mViewPager.setAdapter(new WelcomeAdapter(this.getSupportFragmentManager()));
        this.mSpringIndicator.setViewPager(this.mViewPager);
    }

    @Override
    protected void onDestroy() {

        // The flag is written on destroy rather than from a button, so any exit that destroys the
        // activity ends the first-run state.
        Preferences.INSTANCE.putBoolean("first_time_open", false);
        RecService.sendCommand(this, "RecService.CMD_ATTACH_FLOAT_CENTER");
        super.onDestroy();
    }

    /**
     * Has two fixed pages: position 0 builds WelcomeGuideFirstFragment and any other position
     * builds the second guide. FragmentPagerAdapter keeps the built fragments in the manager and
     * calls getItem only for one that is missing.
     */
    public class WelcomeAdapter extends FragmentPagerAdapter {
        public WelcomeAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) return new WelcomeGuideFirstFragment();
            return new WelcomeGuideSecondFragment();
        }


    }
}
