/*
 * Binds one gap row per entry of the items list. Each bind sets the four buttons' visibility from
 * that entry's selected and trimmed flags. All four buttons share one click handler, which passes
 * the pressed view and the row's holder to a single listener, so the receiver tells the buttons
 * apart by the view. The list is held by reference, so flag changes the caller makes appear on the
 * next bind.
 */
package com.dravelor.recordingvideo.supervideoeditor.stitch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.stitch.model.StitchItem;
import com.dravelor.recordingvideo.supervideoeditor.ui.stitch.StitchRecyclerView;

import java.util.ArrayList;

/**
 * The gap control between item i and item i + 1: edit, or ok / cancel while cutting, and reset
 * once the gap is trimmed.
 */
public class MiddleItemProvider extends StitchRecyclerView.HolderAdapter<MiddleItemProvider.ItemHolder> {
  /**
   * The caller's own list, not a copy; getItemCount and bindView read it live.
   */
  private final ArrayList<StitchItem> items;
  private final MiddleItemClickListener listener;

  public MiddleItemProvider(ArrayList<StitchItem> items, MiddleItemClickListener listener) {
    this.items = items;
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void bindView(ItemHolder holder, int position) {
    StitchItem item = items.get(position);
    // Cut mode shows only ok and cancel. Outside it, edit always shows and reset also shows when
    // trimmed, e.g. selected false and trimmed true shows edit and reset.
    holder.btnEdit.setVisibility(item.selected ? View.GONE : View.VISIBLE);
    holder.btnReset.setVisibility(!item.selected && item.trimmed ? View.VISIBLE : View.GONE);
    holder.btnOk.setVisibility(item.selected ? View.VISIBLE : View.GONE);
    holder.btnCutCancel.setVisibility(item.selected ? View.VISIBLE : View.GONE);
  }

  @Override
  public ItemHolder createView(ViewGroup parent, int viewType) {
    final ItemHolder holder = new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stitch_middle, parent, false));
    // Created once per holder, not per bind, so a recycled row keeps this handler; the holder, not
    // a bound position, identifies the row.
    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With a null listener, clicks are ignored.
        if (listener != null) {
          listener.onMiddleItemClick(v, holder);
        }
      }
    };
    holder.btnEdit.setOnClickListener(onClickListener);
    holder.btnReset.setOnClickListener(onClickListener);
    holder.btnOk.setOnClickListener(onClickListener);
    holder.btnCutCancel.setOnClickListener(onClickListener);
    return holder;
  }

  public static class ItemHolder extends StitchRecyclerView.ItemHolder {
    final View btnEdit;
    final View btnReset;
    final View btnOk;
    final View btnCutCancel;

    ItemHolder(View v) {
      super(v);
      // All four ids must exist in item_stitch_middle, or createView's setOnClickListener calls
      // fail on null.
      btnEdit = v.findViewById(R.id.btnEdit);
      btnReset = v.findViewById(R.id.btnReset);
      btnOk = v.findViewById(R.id.btnOk);
      btnCutCancel = v.findViewById(R.id.btnCutCancel);
    }
  }
}
