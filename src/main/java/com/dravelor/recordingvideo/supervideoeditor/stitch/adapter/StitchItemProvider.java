/*
 * Each row draws only its item's committed rows (trimStart..trimEnd), scaled to the list's width,
 * and is resized to that height. The range bar's sliders work in view pixels measured from
 * trimStart, and the callbacks convert them back to bitmap rows in tempStart and tempEnd. A row's
 * top slider is live only when the item above is selected (the gap above is in cut mode), and its
 * bottom slider only when this item is selected.
 */
package com.dravelor.recordingvideo.supervideoeditor.stitch.adapter;

import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.stitch.model.StitchItem;
import com.dravelor.recordingvideo.supervideoeditor.ui.stitch.RangeSeekBar;
import com.dravelor.recordingvideo.supervideoeditor.ui.stitch.StitchRecyclerView;

import java.util.ArrayList;

/**
 * Shows the committed rows of each picture at the list's width, with a range bar whose top slider
 * belongs to the gap above and whose bottom slider belongs to the gap below.
 */
public class StitchItemProvider extends StitchRecyclerView.HolderAdapter<StitchItemProvider.ItemHolder> {
  private final ArrayList<StitchItem> items;

  public StitchItemProvider(ArrayList<StitchItem> items) {
    this.items = items;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void bindView(final ItemHolder holder, int position) {
    final StitchItem item = items.get(position);
    // Before the parent is laid out its width is 0, so the bitmap's own width is used, giving
    // scale 1.
    int width = holder.parent.getWidth() > 0 ? holder.parent.getWidth() : item.bitmap.getWidth();
    final float scale = (float) width / item.bitmap.getWidth();
    // E.g. a 1080 wide bitmap in a 720 wide list gives scale 0.667, so rows 100..900 make a 533
    // pixel row.
    int height = Math.round((item.trimEnd - item.trimStart) * scale);

    Matrix matrix = new Matrix();
    matrix.setScale(scale, scale);
    // The scale is applied first and then the picture is shifted up by trimStart scaled, so row
    // trimStart sits at the view's top and rows past trimEnd fall below the resized row.
    matrix.postTranslate(0, -item.trimStart * scale);
    holder.picture.setImageBitmap(item.bitmap);
    holder.picture.setImageMatrix(matrix);
    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
    params.height = height;
    holder.itemView.setLayoutParams(params);

    // Position 0 has no gap above, so its top slider is never enabled.
    final boolean topEnabled = position > 0 && items.get(position - 1).selected;
    final boolean bottomEnabled = item.selected;
    // Cleared first so any callback raised while the recycled bar is reconfigured reaches no
    // listener, in particular not the previous row's, which writes to another item.
    holder.rangeBar.setOnSeekBarChangeListener(null);
    holder.rangeBar.setTopSliderEnable(topEnabled);
    holder.rangeBar.setBottomSliderEnable(bottomEnabled);
    holder.rangeBar.setScopeHeight(height);
    // Temp values become view offsets from trimStart, e.g. tempStart equal to trimStart gives 0,
    // and tempEnd equal to trimEnd gives height.
    holder.rangeBar.setSliderRange(Math.round((item.tempStart - item.trimStart) * scale), Math.round((item.tempEnd - item.trimStart) * scale));
    holder.rangeBar.setOnSeekBarChangeListener(new RangeSeekBar.RangeSeekListener() {
      @Override
      public void onTouchStateChanged(boolean isTopSlider, boolean pressed) {
      }

      @Override
      public void onTopLineChanged(RangeSeekBar rangeSeekBar, int bitmapTop) {
        if (topEnabled) {
          // The reverse mapping, e.g. bitmapTop 60 at scale 0.667 is 90 rows, so tempStart becomes
          // 190 when trimStart is 100; the value is not clamped here.
          item.tempStart = item.trimStart + Math.round(bitmapTop / scale);
        }
      }

      @Override
      public void onBottomLineChanged(RangeSeekBar rangeSeekBar, int bitmapBottom) {
        // Moves from a disabled slider leave tempEnd unchanged.
        if (bottomEnabled) {
          item.tempEnd = item.trimStart + Math.round(bitmapBottom / scale);
        }
      }
    });
  }

  @Override
  public ItemHolder createView(ViewGroup parent, int viewType) {
    // The parent is kept so bindView can read the list's width.
    return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stitch_range, parent, false), parent);
  }

  public static class ItemHolder extends StitchRecyclerView.ItemHolder {
    final ViewGroup parent;
    final ImageView picture;
    final RangeSeekBar rangeBar;

    ItemHolder(View v, ViewGroup parent) {
      super(v);
      this.parent = parent;
      picture = v.findViewById(R.id.vw_thumbnail);
      rangeBar = v.findViewById(R.id.item_range);
    }
  }
}
