/*
 * Binds the home screen to its layout. It fills four of MainActivity's view fields from the given
 * root and sends clicks on the three tab views to the activity's `onClick`. That method turns the
 * clicked id into a pager page. Each lookup is a ButterKnife required lookup that throws when the
 * id is missing, so the layout must contain all seven ids.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ui.HomePageRecView;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecTextView;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecViewPager;

public class MainActivity_ViewBinding implements Unbinder {
    private View tabMainView;
    private View tabPictureView;
    private View tabSettingsView;

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View view) {
        // The same id is also looked up by MainActivity into `mGifImageView`, so both fields refer
        // to one view.
        target.mGiftIcon = Utils.findRequiredViewAsType(view, R.id.img_home_gift, "field 'mGiftIcon'", ImageView.class);
        target.mMainTabTitle = Utils.findRequiredViewAsType(view, R.id.txt_home_main_tab_butt, "field 'mMainTabTitle'", RecTextView.class);
        target.mRecViewPager = Utils.findRequiredViewAsType(view, R.id.trans_mainScreen, "field 'mRecViewPager'", RecViewPager.class);
        target.mHomePageRecView = Utils.findRequiredViewAsType(view, R.id.recordButtonHome, "field 'mHomePageRecView'", HomePageRecView.class);
        tabMainView = Utils.findRequiredView(view, R.id.tv_tab_main, "method 'onClick'");
        // Debouncing makes a quick double tap on a tab trigger only one page change.
        tabMainView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        tabPictureView = Utils.findRequiredView(view, R.id.tv_tab_picture, "method 'onClick'");
        tabPictureView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        tabSettingsView = Utils.findRequiredView(view, R.id.tv_tab_settings, "method 'onClick'");
        tabSettingsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    /**
     * Empty: the activity fields and tab listeners set in the constructor stay in place after
     * unbinding.
     */
    @Override
    public void unbind() {
    }
}
