/*
 * Lets the user join several images. Paths from the intent are decoded on a background pool into
 * StitchItem bitmaps, shown in a StitchRecyclerView, and exported by ExportTask on save. A middle
 * control edits the join between items i and i+1. Edit copies their committed trim bounds into
 * temp bounds, the user adjusts the temp bounds, OK copies them back into trim bounds, and Cancel
 * restores temp from trim. currentCutItemIndex remembers the open join, so opening another join
 * cancels the first.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.stitch.adapter.MiddleItemClickListener;
import com.dravelor.recordingvideo.supervideoeditor.stitch.adapter.StitchItemProvider;
import com.dravelor.recordingvideo.supervideoeditor.stitch.adapter.MiddleItemProvider.ItemHolder;
import com.dravelor.recordingvideo.supervideoeditor.stitch.adapter.MiddleItemProvider;
import com.dravelor.recordingvideo.supervideoeditor.stitch.model.StitchItem;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.RecorderLog;
import com.dravelor.recordingvideo.supervideoeditor.util.MediaUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.TaskExecutor;
import com.dravelor.recordingvideo.supervideoeditor.ui.ToastHelper;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.QuitConfirmDialog;
import com.dravelor.recordingvideo.supervideoeditor.ui.stitch.StitchRecyclerView;

import java.util.ArrayList;

public class StitchActivity extends BaseActivity implements MiddleItemClickListener {


  /**
   * This list is set in initListView and emptied in onDestroy after its bitmaps are recycled;
   * ExportTask reads it directly.
   */
  ArrayList<StitchItem> mItems;

  @BindView(R.id.listview)
  StitchRecyclerView mRecyclerView;
  @BindView(R.id.loadingView)
  View mLoadingView;

  private StitchRecyclerView.StitchListAdapter mAdapter;
  /**
   * This is the smallest range kept in pixels, and also the minimum height a decoded image must
   * exceed.
   */
  static final int MIN_RANGE = SystemUtils.dp2px(30);
  private int currentCutItemIndex = -1;

  /**
   * Discards unsaved edits around join i: both items take their temp bounds back from their trim
   * bounds, and item i's trimmed flag is recomputed from the committed trims of both items.
   */
  private void cancelCutItem(int i) {
    boolean nextTrimmed = false;
    if (i >= 0 && i + 1 < mItems.size()) {
      StitchItem item2 = mItems.get(i + 1);
      item2.tempStart = item2.trimStart;
      item2.tempEnd = item2.trimEnd;
      nextTrimmed = item2.isTrimmed();
      mAdapter.notifyItemChanged(i + 1);
    }
    if (i >= 0 && i < mItems.size()) {
      StitchItem item1 = mItems.get(i);
      item1.selected = false;
      item1.tempStart = item1.trimStart;
      item1.tempEnd = item1.trimEnd;
      // The non-short-circuit | evaluates isTrimmed() even when nextTrimmed is true.
      item1.trimmed = item1.isTrimmed() | nextTrimmed;
      mAdapter.notifyItemChanged(i);
    }
    currentCutItemIndex = -1;
  }

  /**
   * Commits the join edit by copying temp bounds into trim bounds for items i+1 and i. Item i's
   * trimmed flag then becomes true when either item is trimmed; for example, an untrimmed item i
   * next to a trimmed item i+1 gives true.
   */
  private void cutItem(int i) {
    boolean nextTrimmed = false;
    if (i + 1 >= 0 && i + 1 < mItems.size()) {
      StitchItem item2 = mItems.get(i + 1);
      item2.trimStart = item2.tempStart;
      item2.trimEnd = item2.tempEnd;
      nextTrimmed = item2.isTrimmed();
      mAdapter.notifyItemChanged(i + 1);
    }
    if (i >= 0 && i < mItems.size()) {
      StitchItem item1 = mItems.get(i);
      item1.selected = false;
      item1.trimStart = item1.tempStart;
      item1.trimEnd = item1.tempEnd;
      item1.trimmed = item1.isTrimmed() | nextTrimmed;
      mAdapter.notifyItemChanged(i);
    }
  }

  /**
   * The same list instance goes to both providers and is kept as mItems.
   */
  private void initListView(ArrayList<StitchItem> items) {
    mItems = items;
    StitchItemProvider provider = new StitchItemProvider(items);
    MiddleItemProvider middleProvider = new MiddleItemProvider(items, this);
    mAdapter = mRecyclerView.setListAdapter(provider, middleProvider);
    mLoadingView.setVisibility(View.GONE);
    mRecyclerView.setVisibility(View.VISIBLE);
  }

  /**
   * Opens the join editor at the holder's position, first cancelling a different join that was
   * left open.
   */
  private void requestCutItem(ItemHolder holder) {
    int i = holder.getPosition();
    if (i >= 0 && i < mItems.size()) {
      if (currentCutItemIndex >= 0 && currentCutItemIndex < mItems.size() && currentCutItemIndex != i) {
        cancelCutItem(currentCutItemIndex);
      }
      currentCutItemIndex = i;
      StitchItem updateItem = mItems.get(i);
      updateItem.selected = true;
      // firstCut is cleared here, so the margin pull-in of startCutFirst happens only once for
      // each item.
      if (updateItem.firstCut) {
        updateItem.firstCut = false;
        startCutFirst(i);
      } else {
        startCutNormal(i);
      }
    }
  }

  /**
   * Sets both sides of join i back to the full range 0 to maxEnd, after cancelling any other open
   * join; item i+1 keeps its trimmed flag.
   */
  private void reset(int i) {
    if (currentCutItemIndex >= 0 && currentCutItemIndex < mItems.size() && currentCutItemIndex != i) {
      cancelCutItem(currentCutItemIndex);
    }
    if (i >= 0 && i < mItems.size()) {
      StitchItem item = mItems.get(i);
      item.selected = false;
      item.trimStart = 0;
      item.trimEnd = item.maxEnd;
      item.trimmed = false;
      mAdapter.notifyItemChanged(i);
    }
    if (i + 1 >= 0 && i + 1 < mItems.size()) {
      StitchItem item = mItems.get(i + 1);
      item.trimStart = 0;
      item.trimEnd = item.maxEnd;
      mAdapter.notifyItemChanged(i + 1);
    }
  }

  // On the first cut, move the cut edges in by the default margin when enough range is left
  private void startCutFirst(int i) {
    StitchItem cutItem = mItems.get(i);
    int trimEnd = cutItem.trimEnd;
    // For example, if MARGIN_DEFAULT is 48 px and trimEnd is 1000, tempEnd becomes 952; it is kept
    // only if 952 minus trimStart is more than MIN_RANGE.
    int tempEnd = trimEnd - MARGIN_DEFAULT;
    if (tempEnd <= trimEnd && tempEnd - cutItem.trimStart > MIN_RANGE) {
      cutItem.tempEnd = tempEnd;
    }
    StitchItem nextItem = mItems.get(i + 1);
    int tempStart = nextItem.trimStart + MARGIN_DEFAULT;
    // The same rule applies at the top of item i+1: tempStart moves down by the margin only if
    // more than MIN_RANGE remains before its trimEnd.
    if (tempStart >= nextItem.trimStart && nextItem.trimEnd - tempStart > MIN_RANGE) {
      nextItem.tempStart = tempStart;
    }
    mAdapter.notifyDataSetChanged();
  }

  /**
   * Reopens a join that was already edited from its committed bounds, so the temp values start
   * equal to the trim values.
   */
  private void startCutNormal(int index) {
    StitchItem cutItem = mItems.get(index);
    cutItem.tempStart = cutItem.trimStart;
    cutItem.tempEnd = cutItem.trimEnd;
    StitchItem nextItem = mItems.get(index + 1);
    nextItem.tempStart = nextItem.trimStart;
    nextItem.tempEnd = nextItem.trimEnd;
    mAdapter.notifyDataSetChanged();
  }

  @Override
  public int getLayout() {
    return R.layout.activity_stitch;
  }

  @Override
  public void onBackPressed() {
    if (mLoadingView.getVisibility() == View.VISIBLE) {
      return;
    }
    super.onBackPressed();
  }

  @OnClick({R.id.btnCancel, R.id.btnSave})
  public void onClick(View v) {
    if (mLoadingView.getVisibility() == View.VISIBLE) {
      return;
    }
    switch (v.getId()) {
      case R.id.btnCancel:
        QuitConfirmDialog dialog = new QuitConfirmDialog(this);
        dialog.setConfirmListener(new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            finish();
          }
        });
        dialog.show();
        break;
      case R.id.btnSave:
        // The loading view is shown first, so later clicks and back presses return early and a
        // second export is not started from here.
        mLoadingView.setVisibility(View.VISIBLE);
        mRecyclerView.setEnabled(false);
        TaskExecutor.getInstance().execute(new ExportTask(this));
        break;
    }

  }

  @Override
  public void onCreateInit() {
    if (getIntent() == null) {
      finish();
      return;
    }
    // Decoding runs on the TaskExecutor pool; the list is built back on the UI thread.
    TaskExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        ArrayList<String> paths = getIntent().getStringArrayListExtra("paths");
        final ArrayList<StitchItem> items = new ArrayList<>();
        boolean error = false;
        for (String path : paths) {
          try {
            MediaUtils.ImageSize info = MediaUtils.readImageSize(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The sample size is chosen against the screen's pixel area; for example, a 1080x2340
            // screen gives a budget of 2527200 pixels.
            options.inSampleSize = MediaUtils.getSampleSize(info, SystemUtils.getScreenWidth(StitchActivity.this) * SystemUtils.getScreenHeight(StitchActivity.this));
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // Images that do not decode, or are no taller than MIN_RANGE, are skipped and flagged
            // for the warning toast; an image that throws is skipped without the flag.
            if (bitmap == null || bitmap.getHeight() <= MIN_RANGE) {
              error = true;
            } else {
              items.add(new StitchItem(bitmap));
            }
          } catch (Exception e) {
            RecorderLog.logException("Stitch decode", e);
          }
        }
        boolean finalError = error;
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // If no image was kept, the screen closes; otherwise the list is shown, with a warning
            // first if some images were dropped.
            if (items.size() == 0) {
              finish();
            } else {
              if (finalError) {
                ToastHelper.showToast(R.string.stitch_warning);
              }
              initListView(items);
            }
          }
        });
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // mItems is still null here if loading never reached initListView.
    if (mItems != null && mItems.size() > 0) {
      for (StitchItem item : mItems) {
        MediaUtils.recycleBitmap(item.bitmap);
      }
      mItems.clear();
    }
  }

  @Override
  public void onMiddleItemClick(View v, ItemHolder holder) {
    switch (v.getId()) {
      case R.id.btnEdit:
        requestCutItem(holder);
        break;
      case R.id.btnReset:
        reset(holder.getPosition());
        break;
      case R.id.btnOk:
        cutItem(holder.getPosition());
        break;
      case R.id.btnCutCancel:
        cancelCutItem(holder.getPosition());
        break;

    }
  }

  /**
   * This is the margin in pixels that startCutFirst moves each cut edge inward.
   */
  static final int MARGIN_DEFAULT = SystemUtils.dp2px(16);

  /**
   * Image file paths travel under the extra key paths and are read back in onCreateInit.
   */
  public static void start(Context context, ArrayList<String> paths) {
    Intent starter = new Intent(context, StitchActivity.class);
    starter.putStringArrayListExtra("paths", paths);
    context.startActivity(starter);
  }
}
