/*
 * Supplies empty start and repeat callbacks, so subclasses only have to implement onAnimationEnd.
 */
package com.dravelor.recordingvideo.supervideoeditor.animation;

import android.view.animation.Animation;

public abstract class SimpleAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
