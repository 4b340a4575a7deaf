/*
 * Connects PictureFragment's annotated fields and click handler to the views of its inflated
 * layout. The constructor looks up each required view by id, casts it into the matching field, and
 * routes clicks on the share, delete and stitch buttons to onBottomClick. unbind undoes this and
 * leaves the fragment holding no views.
 */
package com.dravelor.recordingvideo.supervideoeditor.main;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecEmptyView;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecTextView;

public class PictureFragment_ViewBinding implements Unbinder {
    @UiThread
    public PictureFragment_ViewBinding(final PictureFragment target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.mShareBtn, "field 'mShareBtn' and method 'onBottomClick'");
        target.mShareBtn = Utils.castView(view, R.id.mShareBtn, "field 'mShareBtn'", RecTextView.class);
        this.shareView = view;
        // The debouncing listener suppresses rapid repeated clicks, so a quick double tap reaches
        // onBottomClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBottomClick(view);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.mDeleteScreenShotBtn, "field 'mDeleteBtn' and method 'onBottomClick'");
        target.mDeleteBtn = Utils.castView(view2, R.id.mDeleteScreenShotBtn, "field 'mDeleteBtn'", RecTextView.class);
        this.deleteView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBottomClick(view);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.mSpliceBtn, "field 'mStitchBtn' and method 'onBottomClick'");
        target.mStitchBtn = Utils.castView(view3, R.id.mSpliceBtn, "field 'mStitchBtn'", RecTextView.class);
        this.stitchView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBottomClick(view);
            }
        });
        // These four views get no click handler, so they are only looked up and assigned.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.screenshot_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_screenshot, "field 'mEmptyView'", RecEmptyView.class);
        target.mLoadView = Utils.findRequiredView(source, R.id.screenshot_loading, "field 'mLoadView'");
        target.mActionBottomLayout = Utils.findRequiredView(source, R.id.screenshot_edit_window, "field 'mActionBottomLayout'");
    }

    @Override
    public void unbind() {
        // shareView also marks whether the bindings are live, so a second unbind call throws.
        if (this.shareView == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The click listeners are cleared, then the target's fields, so it keeps no view.
        this.shareView.setOnClickListener(null);
        this.shareView = null;
        this.deleteView.setOnClickListener(null);
        this.deleteView = null;
        this.stitchView.setOnClickListener(null);
        this.stitchView = null;
        this.target.mShareBtn = null;
        this.target.mDeleteBtn = null;
        this.target.mStitchBtn = null;
        this.target.mRecyclerView = null;
        this.target.mEmptyView = null;
        this.target.mLoadView = null;
        this.target.mActionBottomLayout = null;
        this.target = null;
    }

    /**
     * Kept until unbind so the fragment's fields can be cleared.
     */
    private PictureFragment target;

    private View shareView;

    private View deleteView;

    private View stitchView;
}
