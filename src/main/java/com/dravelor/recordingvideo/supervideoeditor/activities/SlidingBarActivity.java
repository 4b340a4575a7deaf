package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * The action bar slides in from the top and the option bar from the bottom. barsVisible holds the
 * last requested state for toggleBars.
 */
public abstract class SlidingBarActivity extends BaseActivity {
    protected View actionBarLayout;
    protected View optionLayout;
    private boolean barsVisible = false;

    public void animateActionBar(final boolean show) {
        // Does nothing when the layout is unset or already in the requested state (0 is
        // View.VISIBLE).
        if (this.actionBarLayout != null && show != (this.actionBarLayout.getVisibility() == 0)) {
            this.actionBarLayout.clearAnimation();
            // Type 1 is Animation.RELATIVE_TO_SELF, so -1.0 is one full bar height above. Show
            // runs -1 → 0 and hide runs 0 → -1.
            TranslateAnimation anim = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, show ? -1.0f : 0.0f, 1, show ? 0.0f : -1.0f);
            anim.setDuration(150);
            anim.setInterpolator(new LinearInterpolator());
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                    // Made visible at the start so the bar is drawn while sliding in. GONE (8) is
                    // applied only once hiding ends.
                    SlidingBarActivity.this.actionBarLayout.setVisibility(0);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    SlidingBarActivity.this.actionBarLayout.setVisibility(show ? 0 : 8);
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }
            });
            this.actionBarLayout.startAnimation(anim);
        }
    }

    public void animateOptionBar(final boolean show) {
        if (this.optionLayout != null && show != (this.optionLayout.getVisibility() == 0)) {
            this.optionLayout.clearAnimation();
            // Here 1.0 is one bar height below, so this bar enters and leaves through the bottom
            // edge.
            TranslateAnimation anim = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, show ? 1.0f : 0.0f, 1, show ? 0.0f : 1.0f);
            anim.setDuration(150);
            anim.setInterpolator(new LinearInterpolator());
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                    SlidingBarActivity.this.optionLayout.setVisibility(0);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    SlidingBarActivity.this.optionLayout.setVisibility(show ? 0 : 8);
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }
            });
            this.optionLayout.startAnimation(anim);
        }
    }

    @Override
    public void onCreateInit() {
        showBars();
    }

    public void hideBars() {
        this.barsVisible = false;
        animateActionBar(false);
        animateOptionBar(false);
        // 4102 = FULLSCREEN (4) | HIDE_NAVIGATION (2) | IMMERSIVE_STICKY (4096).
        getWindow().getDecorView().setSystemUiVisibility(4102);
    }

    public void showBars() {
        this.barsVisible = true;
        animateActionBar(true);
        animateOptionBar(true);
        // 516 = LAYOUT_HIDE_NAVIGATION (512) | FULLSCREEN (4). The navigation bar shows again, the
        // status bar stays hidden, and content keeps its layout behind the navigation bar.
        getWindow().getDecorView().setSystemUiVisibility(516);
    }

    public void toggleBars() {
        if (this.barsVisible) {
            hideBars();
        } else {
            showBars();
        }
    }

    public void setActionBarLayout(View actionBarLayout) {
        this.actionBarLayout = actionBarLayout;
    }

    public void setOptionLayout(View optionLayout) {
        this.optionLayout = optionLayout;
    }
}
