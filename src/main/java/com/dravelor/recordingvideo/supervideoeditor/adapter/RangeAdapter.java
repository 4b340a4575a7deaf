/*
 * Binds each Clip to a row showing its thumbnail cropped to the kept vertical range, with a
 * RangeSeekBar for trimming that range. bindRange converts the clip's absolute coordinates,
 * measured in thumbnail view pixels, into seek-bar offsets relative to rangeTop. It also writes
 * slider moves back into the clip. Which sliders are enabled depends on the selection state of
 * this clip and of the one before it. The first and last rows get their own backgrounds and outer
 * margins.
 */
package com.dravelor.recordingvideo.supervideoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.stitch.model.Clip;
import com.dravelor.recordingvideo.supervideoeditor.ui.stitch.RangeSeekBar;
import com.dravelor.recordingvideo.supervideoeditor.ui.stitch.StitchRecyclerView;

import java.util.ArrayList;

public class RangeAdapter extends StitchRecyclerView.HolderAdapter<RangeAdapter.RangeViewHolder> {
    /**
     * Set lazily to 2dp on the first setItemMargins call; 0 means not yet computed.
     */
    private int dividerMargin;
    private final ArrayList<Clip> clips;

    public RangeAdapter(ArrayList<Clip> list) {
        this.clips = list;
    }

    private void bindRange(final RangeViewHolder rangeViewHolder, int i) {
        final Clip clip = this.clips.get(i);
        rangeViewHolder.rangeBar.setOnSeekBarChangeListener(new RangeSeekBar.RangeSeekListener() {
            @Override
            public void onSliderStateChanged(boolean isTopSlider, boolean pressed) {
            }

            @Override
            public void onTopSliderChanged(RangeSeekBar rangeSeekBar, int top) {
                // The bar reports offsets from its own top, so rangeTop is added back: rangeTop 40
                // and top 10 store sliderTop 50.
                clip.sliderTop = clip.rangeTop + top;
            }

            @Override
            public void onBottomSliderChanged(RangeSeekBar rangeSeekBar, int bottom) {
                clip.sliderBottom = clip.rangeTop + bottom;
            }
        });
        // The scope spans only the kept range and slider positions are passed relative to it:
        // range 40..260 with sliders 50..200 gives scope 220 and sliders 10..160.
        rangeViewHolder.rangeBar.setScopeHeight(clip.rangeBottom - clip.rangeTop);
        rangeViewHolder.rangeBar.setSliderRange(clip.sliderTop - clip.rangeTop, clip.sliderBottom - clip.rangeTop);
        updateSliderEnables(rangeViewHolder.rangeBar, i);
        setItemBackground(rangeViewHolder.edgeView, i);
        setItemMargins(rangeViewHolder.rangeBar, i);
        rangeViewHolder.thumbnail.setAdjustViewBounds(true);
        rangeViewHolder.thumbnail.setImageBitmap(clip.bitmap);
        // Once the view size is known, negative margins push the image past the row edges so only
        // rows rangeTop..rangeBottom show: viewHeight 300 with range 40..260 gives top -40 and
        // bottom -40.
        if (clip.viewWidth > 0 && clip.viewHeight > 0) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) rangeViewHolder.thumbnail.getLayoutParams();
            marginLayoutParams.topMargin = -clip.rangeTop;
            marginLayoutParams.bottomMargin = -(clip.viewHeight - clip.rangeBottom);
            rangeViewHolder.thumbnail.setLayoutParams(marginLayoutParams);
            return;
        }
        // Measure the thumbnail once it has been laid out.
        rangeViewHolder.thumbnail.post(new Runnable() {
            @Override
            public void run() {
                clip.viewWidth = rangeViewHolder.thumbnail.getWidth();
                clip.viewHeight = rangeViewHolder.thumbnail.getHeight();
                // scale maps bitmap width to view width, e.g. a 270-pixel-wide view over a
                // 1080-wide bitmap gives 0.25.
                clip.scale = (float) clip.viewWidth / clip.bitmap.getWidth();
                // The first measurement sets the kept range and the bottom slider to the full view
                // height; rangeTop and sliderTop keep their values.
                clip.rangeBottom = clip.sliderBottom = clip.viewHeight;
            }
        });
    }

    private void setItemBackground(View view, int i) {
        // With a single item, index 0 is tested first, so it gets the head shape.
        view.setBackgroundResource(i == 0 ? R.drawable.shape_head : i == this.clips.size() - 1 ? R.drawable.shape_tail : R.drawable.shape_center);
    }

    private void setItemMargins(View view, int i) {
        if (this.dividerMargin == 0) {
            this.dividerMargin = RangeSeekBar.dpToPx(2);
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Only the outer edges get the gap, at the top of the first row and the bottom of the
        // last, so middle rows touch; a single row takes the first branch.
        if (i == 0) {
            marginLayoutParams.bottomMargin = 0;
            marginLayoutParams.topMargin = this.dividerMargin;
        } else if (i == this.clips.size() - 1) {
            marginLayoutParams.topMargin = 0;
            marginLayoutParams.bottomMargin = this.dividerMargin;
        } else {
            marginLayoutParams.topMargin = 0;
            marginLayoutParams.bottomMargin = 0;
        }
        view.setLayoutParams(marginLayoutParams);
    }

    /**
     * A row's top slider is enabled when the previous clip is selected and its bottom slider when
     * this clip is selected; the first row uses only its own selection for both, the last only the
     * previous clip's. With A, B, C and only B selected: A both off, B top off and bottom on, C
     * both on.
     */
    private void updateSliderEnables(RangeSeekBar rangeSeekBar, int i) {
        Clip clip = this.clips.get(i);
        int previous = i - 1;
        Clip previousClip = previous >= 0 ? this.clips.get(previous) : null;
        if (i == 0) {
            if (!clip.isSelected()) {
                rangeSeekBar.setTopSliderEnable(false);
                rangeSeekBar.setBottomSliderEnable(false);
                return;
            } else {
                rangeSeekBar.setTopSliderEnable(true);
                rangeSeekBar.setBottomSliderEnable(true);
                return;
            }
        }
        if (i == this.clips.size() - 1) {
            if (previousClip == null || !previousClip.isSelected()) {
                rangeSeekBar.setTopSliderEnable(false);
                rangeSeekBar.setBottomSliderEnable(false);
                return;
            } else {
                rangeSeekBar.setTopSliderEnable(true);
                rangeSeekBar.setBottomSliderEnable(true);
                return;
            }
        }
        if (clip.isSelected()) {
            rangeSeekBar.setBottomSliderEnable(true);
        } else {
            rangeSeekBar.setBottomSliderEnable(false);
        }
        if (previousClip != null && previousClip.isSelected()) {
            rangeSeekBar.setTopSliderEnable(true);
        } else {
            rangeSeekBar.setTopSliderEnable(false);
        }
    }

    @Override
    public int getItemCount() {
        return this.clips.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RangeViewHolder rangeViewHolder, int i) {
        bindRange(rangeViewHolder, i);
    }

    @Override
    @NonNull
    public RangeViewHolder createView(@NonNull ViewGroup viewGroup, int i) {
        return new RangeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_stitch_range, viewGroup, false));
    }

    /**
     * Child views are looked up once here, so binding does no lookups.
     */
    class RangeViewHolder extends StitchRecyclerView.ItemHolder {
        View edgeView;
        RangeSeekBar rangeBar;
        ImageView thumbnail;

        RangeViewHolder(View view) {
            super(view);
            this.rangeBar = view.findViewById(R.id.item_range);
            this.thumbnail = view.findViewById(R.id.vw_thumbnail);
            this.edgeView = view.findViewById(R.id.vw_border);
        }
    }
}
