/*
 * Wires AboutActivity's views at bind time. It looks up the two text views by id and routes clicks
 * on the back image to finish through Butter Knife's debouncing listener, which ignores a second
 * tap that arrives before the first is handled. Each findRequired call throws if its id is missing
 * from the inflated layout.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecTextView;

public class AboutActivity_ViewBinding implements Unbinder {
    /**
     * Holds the back view whose click listener this binding installed.
     */
    private View finishButton;

    @UiThread
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        target.mCopyRightView = Utils.findRequiredViewAsType(source, R.id.copy_right, "field 'mCopyRightView'", RecTextView.class);
        target.mVersionView = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersionView'", RecTextView.class);
        View view = Utils.findRequiredView(source, R.id.back_iv, "method 'finish'");
        finishButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.finish();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
