/*
 * Slides an action bar in from above and an option bar in from below, and sets matching system UI
 * flags, so an activity can show or hide its controls together. Subclasses supply the two views
 * through the setters; a view that is still null when a bar method runs is skipped. onCreateInit
 * starts with the bars shown, and toggleBars switches between hideBars and showBars using a flag
 * that holds the last requested state.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

public abstract class SlidingBarActivity extends BaseActivity {
    protected View actionBarLayout;
    protected View optionLayout;
    /**
     * Holds the last state requested through showBars or hideBars, not what is on screen, so it
     * changes even while both views are null.
     */
    private boolean barsVisible = false;

    public void animateActionBar(final boolean show) {
        // Does nothing when the layout is unset or already in the requested state.
        if (this.actionBarLayout != null && show != (this.actionBarLayout.getVisibility() == View.VISIBLE)) {
            // Stops any slide still running on this bar before the new one starts.
            this.actionBarLayout.clearAnimation();
            // Relative to the bar itself, -1.0 is one full bar height above. Show runs -1 → 0 and
            // hide runs 0 → -1.
            TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, show ? -1.0f : 0.0f, Animation.RELATIVE_TO_SELF, show ? 0.0f : -1.0f);
            // 150 ms at constant speed; the option bar uses the same timing.
            anim.setDuration(150);
            anim.setInterpolator(new LinearInterpolator());
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                    // Made visible at the start so the bar is drawn while sliding in. GONE is
                    // applied only once hiding ends.
                    SlidingBarActivity.this.actionBarLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // On hide, GONE also frees the bar's layout space once the slide ends.
                    SlidingBarActivity.this.actionBarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }
            });
            this.actionBarLayout.startAnimation(anim);
        }
    }

    public void animateOptionBar(final boolean show) {
        // Same guard as the action bar: a null view or one already in the target state is left
        // alone.
        if (this.optionLayout != null && show != (this.optionLayout.getVisibility() == View.VISIBLE)) {
            this.optionLayout.clearAnimation();
            // Positive offsets mirror the action bar, so this bar moves one full height below its
            // place: show runs 1 → 0 and hide runs 0 → 1.
            TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, show ? 1.0f : 0.0f, Animation.RELATIVE_TO_SELF, show ? 0.0f : 1.0f);
            anim.setDuration(150);
            anim.setInterpolator(new LinearInterpolator());
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                    SlidingBarActivity.this.optionLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    SlidingBarActivity.this.optionLayout.setVisibility(show ? View.VISIBLE : View.GONE);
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
        // Hides both status and navigation bars; with sticky immersive mode, a swipe shows them
        // only for a moment and leaves these flags set.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void showBars() {
        this.barsVisible = true;
        animateActionBar(true);
        animateOptionBar(true);
        // The navigation bar shows again, the status bar stays hidden, and content keeps its
        // layout behind the navigation bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void toggleBars() {
        // Reads the stored flag rather than the views, so the result does not depend on whether a
        // slide has finished.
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
