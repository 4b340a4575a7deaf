/*
 * Connects VideoFragment's annotated fields and click handler to the views of its inflated layout.
 * The constructor looks up each required view by id, stores it in the target's fields, and
 * attaches debounced click listeners to three buttons that all call target.onClick. Those three
 * button views are kept so that unbind can detach their listeners.
 */
package com.dravelor.recordingvideo.supervideoeditor.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecEmptyView;

public class VideoFragment_ViewBinding implements Unbinder {

  @UiThread
  public VideoFragment_ViewBinding(final VideoFragment target, View source) {
    // ButterKnife's findRequiredView throws an IllegalStateException that includes the quoted
    // description when the id is not in the layout, so a layout missing any of these ids fails at
    // bind time.
    target.mLoadingView = Utils.findRequiredView(source, R.id.player_loading_view, "field 'mLoadingView'");
    target.mListViewBg = Utils.findRequiredView(source, R.id.video_list_bg_view, "field 'mListViewBg'");
    target.mListView = Utils.findRequiredViewAsType(source, R.id.video_list_view, "field 'mListView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.recorder_empty_view, "field 'mEmptyView'", RecEmptyView.class);
    target.mStorageInfoView = Utils.findRequiredViewAsType(source, R.id.action_storage_info, "field 'mStorageInfoView'", TextView.class);
    target.mSelectCountView = Utils.findRequiredViewAsType(source, R.id.action_select_count, "field 'mSelectCountView'", TextView.class);
    target.mActionBtnLayout = Utils.findRequiredView(source, R.id.action_btn_layout, "field 'mActionBtnLayout'");
    View view;
    view = Utils.findRequiredView(source, R.id.action_select_all, "field 'mSelectAllBtn' and method 'onClick'");
    // The select-all button is both a bound field and a click source, so it is looked up once and
    // then cast to ImageView.
    target.mSelectAllBtn = Utils.castView(view, R.id.action_select_all, "field 'mSelectAllBtn'", ImageView.class);
    selectAllBtnView = view;
    // The debouncing listener drops extra clicks that arrive before the next frame, so a fast
    // double tap cannot, for example, open two delete dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_deselect, "method 'onClick'");
    deselectBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_delete_file, "method 'onClick'");
    deleteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Each button has its listener removed and its reference cleared; the target's view fields are
    // left as they are.
    selectAllBtnView.setOnClickListener(null);
    selectAllBtnView = null;
    deselectBtnView.setOnClickListener(null);
    deselectBtnView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
  }

  private View deleteBtnView;

  private View deselectBtnView;

  private View selectAllBtnView;
}
