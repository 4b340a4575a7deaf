/*
 * Binds the pager and indicator of WelcomeActivity by id, each checked against its expected type.
 * A missing or wrongly typed view throws, with the field name in the message, and unbind does
 * nothing.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecViewPager;
import com.dravelor.recordingvideo.supervideoeditor.ui.indicator.SpringIndicator;

public class WelcomeActivity_ViewBinding implements Unbinder {

	@UiThread
	public WelcomeActivity_ViewBinding(WelcomeActivity activity, View view) {
		activity.mViewPager = Utils.findRequiredViewAsType(view, R.id.viewpager, "field 'mViewPager'", RecViewPager.class);
		activity.mSpringIndicator = Utils.findRequiredViewAsType(view, R.id.indicator, "field 'mSpringIndicator'",
				SpringIndicator.class);
	}

	@Override
	public void unbind() {
	}

}
