/*
 * Binds the four splash views by id into the fields of SplashAdsActivity. Butterknife's
 * findRequiredView throws when an id is not found in the layout, and the message names the field.
 * unbind does nothing, so the fields stay set.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravelor.recordingvideo.supervideoeditor.R;

public class SplashAdsActivity_ViewBinding implements Unbinder {

  @UiThread
  public SplashAdsActivity_ViewBinding(SplashAdsActivity splashAdsActivity, View view) {
    splashAdsActivity.iconView = Utils.findRequiredView(view, R.id.iconView, "field 'iconView'");
    splashAdsActivity.nameView = Utils.findRequiredView(view, R.id.nameView, "field 'nameView'");
    splashAdsActivity.sloganView = Utils.findRequiredView(view, R.id.sloganView, "field 'sloganView'");
    splashAdsActivity.lawView = Utils.findRequiredView(view, R.id.lawView, "field 'lawView'");
  }

  @Override
  public void unbind() {
  }
}
