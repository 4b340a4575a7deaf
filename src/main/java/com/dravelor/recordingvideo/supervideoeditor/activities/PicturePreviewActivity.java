/*
 * Shows image files full screen in a swipeable pager and lets the user view details, edit, share
 * or delete the current one. Callers start it through the static open methods, which pack a path
 * list and optional start index into the intent. onPreCreateInit then fills mFilePaths through
 * readFilePath before onCreateInit builds the adapter. The current pager position picks the file
 * that every action works on. Deleting a file updates the list, the adapter and the title, and
 * closes the screen once no file is left.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.common.AdManager;
import com.dravelor.recordingvideo.supervideoeditor.preview.ImagePagerAdapter;
import com.dravelor.recordingvideo.supervideoeditor.preview.TapListener;
import com.dravelor.recordingvideo.supervideoeditor.receiver.BroadcastSender;
import com.dravelor.recordingvideo.supervideoeditor.service.RecService;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecViewPager;
import com.dravelor.recordingvideo.supervideoeditor.util.RecorderLog;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.FileDeleteDialog;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.RecDialog;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.MediaPickerDialog;
import com.dravelor.recordingvideo.supervideoeditor.util.MediaUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.FileUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.FileUtils2;
import com.dravelor.recordingvideo.supervideoeditor.ui.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Full-screen pager over one or more image paths. A tap toggles the action bar and option bar
 * through toggleBars().
 */
public class PicturePreviewActivity extends SlidingBarActivity implements TapListener {
  /**
   * Intent extra key for the ArrayList of image paths to page through.
   */
  public static final String FILE_PATH_LIST = "file_path_list";
  /**
   * Intent extra key for the index to show first; a missing value means index 0.
   */
  public static final String AT_POSITION = "at_position";

  /**
   * Set by either open method to whether the caller was MainActivity; when true, back navigation
   * goes through an interstitial ad first.
   */
  private static boolean isShowAd;

  @BindView(R.id.preview_pager) RecViewPager mViewPager;
  @BindView(R.id.action_bar_layout) View mActionBarLayout;
  @BindView(R.id.view_option_layout) View mOptionLayout;
  @BindView(R.id.action_bar_title) TextView mTitle;

  private ImagePagerAdapter mAdapter;
  private ArrayList<String> mFilePaths;

  /**
   * Calls the superclass's onBackPressed directly, skipping this class's override, so the ad
   * callback can close the screen without showing the ad again.
   */
  private void backAction() {
    super.onBackPressed();
  }

  /**
   * Builds the text for the details dialog as "label: value" lines for path, resolution and size,
   * separated by blank lines. The LinkedHashMap keeps that insertion order.
   */
  private String getDetail(@NonNull String filePath) {
    StringBuilder builder = new StringBuilder();

    MediaUtils.ImageSize imageInfo = MediaUtils.readImageSize(filePath);
    String size = FileUtils2.formatSize(new File(filePath).length()) + "M";

    Map<String, String> map = new LinkedHashMap<>();
    map.put(getString(R.string.detail_path), filePath);
    map.put(getString(R.string.detail_resolution), imageInfo.getWidth() + "x" + imageInfo.getHeight());
    map.put(getString(R.string.detail_size), size);

    for(String key : map.keySet()) {
      builder.append(key)
              .append(": ")
              .append(map.get(key))
              .append("\n")
              .append("\n");
    }

    // drop the trailing blank line
    if(builder.length() > 2) {
      // Each entry ends with two newlines, so removing the last two characters leaves no blank
      // line after the final entry. For three entries, the text ends "size: …" with nothing after
      // it.
      builder.replace(builder.length() - 2, builder.length(), "");
    }

    return builder.toString();
  }

  /**
   * Call after mFilePaths changes. An empty or null list clears the pager adapter and closes the
   * activity. Otherwise the adapter refreshes and the title shows the name, without extension, of
   * whichever item the pager now shows.
   */
  private void notifyFilePathChanged() {
    if(mFilePaths == null || mFilePaths.size() == 0) {
      mViewPager.setAdapter(null);
      finish();
    }
    else {
      mAdapter.notifyDataSetChanged();
      mTitle.setText(FileUtils.getFileNameWithoutExtension(mFilePaths.get(mViewPager.getCurrentItem())));
    }
  }

  /**
   * Opens the preview for a single path. An empty or null path returns without starting anything.
   * The fade transition is applied only when the context is an Activity, because other contexts
   * have no overridePendingTransition.
   */
  public static void open(@NonNull Context context, String filePath) {
    isShowAd = context instanceof MainActivity;

    if (TextUtils.isEmpty(filePath)) {
      return;
    }
    ArrayList<String> list = new ArrayList<>();
    list.add(filePath);
    Intent intent = new Intent(context, PicturePreviewActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putStringArrayListExtra(FILE_PATH_LIST, list);
    context.startActivity(intent);
    if(context instanceof Activity) {
      ((Activity) context).overridePendingTransition(R.anim.preview_fade_in, R.anim.preview_fade_out);
    }
  }

  /**
   * Opens the preview for a list of paths starting at index at. A null or empty list returns
   * without starting anything.
   */
  public static void open(@NonNull Context context, ArrayList<String> filePaths, int at) {
    isShowAd = context instanceof MainActivity;

    if(filePaths == null || filePaths.size() == 0) {
      return ;
    }
    // Clamps the start index into range. With 3 paths, at=5 becomes min(5,2)=2, and at=-1 becomes
    // max(0,-1)=0.
    at = Math.max(0, Math.min(at, filePaths.size() - 1));
    Intent intent = new Intent(context, PicturePreviewActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putStringArrayListExtra(FILE_PATH_LIST, filePaths);
    intent.putExtra(AT_POSITION, at);
    context.startActivity(intent);
    if(context instanceof Activity) {
      ((Activity) context).overridePendingTransition(R.anim.preview_fade_in, R.anim.preview_fade_out);
    }
  }

  /**
   * Shows a toast instead of the dialog when there is no current path or the file is no longer on
   * disk.
   */
  private void showDialogDetail(@Nullable String filePath) {
    if(filePath == null || !new File(filePath).exists()) {
      ToastHelper.showToast(this, R.string.file_not_exist);
      return ;
    }

    RecDialog dialog = new RecDialog(this);
    dialog.setTitle(R.string.detail_title);
    TextView textView = new TextView(this);
    textView.setTextSize(13);
    textView.setText(getDetail(filePath));
    textView.setGravity(Gravity.LEFT);
    dialog.setCustomView(textView);
    dialog.setCenterContent(true);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setContentPadding(getResources().getDimensionPixelOffset(R.dimen.detail_dialog_padding));
    dialog.show();
  }

  /**
   * Fills mFilePaths from the intent. An intent whose MIME type does not contain "image" is
   * treated as an internal launch and reads the path-list extra. An image-typed intent (for
   * example image/png) uses its data URI instead. In that case the URI is resolved to a file path,
   * falling back to the raw URI path. If no URI or no path is found, mFilePaths stays null.
   */
  public void readFilePath(Intent intent) {
    String type = intent.getType();
    if(TextUtils.isEmpty(type) || !type.contains("image")) {
      mFilePaths = intent.getStringArrayListExtra(FILE_PATH_LIST);
      return ;
    }

    Uri uri = intent.getData();
    if(uri == null) {
      return ;
    }

    String filePath = MediaUtils.getFilePathFromUri(this, uri);
    if(TextUtils.isEmpty(filePath)) {
      filePath = uri.getPath();
    }
    if(!TextUtils.isEmpty(filePath)) {
      mFilePaths = new ArrayList<>();
      mFilePaths.add(filePath);
    }
  }

  @Override
  public int getLayout() {
    return R.layout.activity_picture_preview;
  }

  /**
   * When isShowAd is set, closing waits for the interstitial ad callback; otherwise the screen
   * closes at once.
   */
  @Override
  public void onBackPressed() {
    if(isShowAd) {
      AdManager.getInstance().showInterstitialAd(this, () -> backAction());
    } else {
      backAction();
    }
  }

  /**
   * Every button acts on the path at the pager's current position. filePath stays null if that
   * position is outside the list.
   */
  @OnClick({R.id.back_layout, R.id.action_detail, R.id.view_edit, R.id.view_share, R.id.view_delete})
  public void onClick(View view) {
    String filePath = null;
    int position = mViewPager.getCurrentItem();
    if(position >= 0 && position < mFilePaths.size()) {
      filePath = mFilePaths.get(position);
    }
    switch (view.getId()) {
      case R.id.back_layout:
        onBackPressed();
        break;
      case R.id.action_detail:
        showDialogDetail(filePath);
        break;
      case R.id.view_delete:
        final ArrayList<String> paths = new ArrayList<>();
        paths.add(filePath);
        // The delete dialog receives a one-element list. On success, that path is removed from
        // mFilePaths, a removal broadcast carries the path, and the pager and title are refreshed.
        FileDeleteDialog.showForFiles(this, paths, String.format(getString(R.string.delete_picture_prompt), 1), getString(R.string.delete_picture_success), new FileDeleteDialog.DeleteCallback() {
          @Override
          public void onDeleted() {
            mFilePaths.removeAll(paths);
            BroadcastSender.sendActionWithPath("record.receiver.BROADCAST_REMOVE_SCREEN_SHOT", paths.get(0));
            notifyFilePathChanged();
          }
        });
        break;
      case R.id.view_edit:
        // The editor replaces this screen, so the preview is finished right after starting it.
        EditPictureActivity.startEditActivity(this, filePath);
        finish();
        break;
      case R.id.view_share:
        MediaPickerDialog.showForPath(this, MediaPickerDialog.PickType.IMAGE, filePath);
        break;
    }
  }

  @Override
  public void onCreateInit() {
    super.onCreateInit();
    setActionBarLayout(mActionBarLayout);
    setOptionLayout(mOptionLayout);
    // The start index was already clamped by open. Intents resolved from an image URI carry no
    // index and start at 0.
    int position = getIntent().getIntExtra(AT_POSITION, 0);

    // Closes the screen without building the pager if readFilePath found no paths.
    if(mFilePaths == null || mFilePaths.size() == 0) {
      finish();
      return ;
    }
    mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), mFilePaths);
    mViewPager.setAdapter(mAdapter);
    mTitle.setText(FileUtils.getFileNameWithoutExtension(mFilePaths.get(position)));
    // false jumps straight to the start page without a scroll animation.
    mViewPager.setCurrentItem(position, false);
    mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        // Keeps the title in step with swipes by showing the selected file's name.
        mTitle.setText(FileUtils.getFileNameWithoutExtension(mFilePaths.get(position)));
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    DialogRateActivity.show(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Asks the recording service to show its floating views again while this screen is not in
    // front.
    RecService.sendCommand(this, "RecService.CMD_SHOW_ALL_FLOAT_VIEW");
  }

  /**
   * Runs before onCreateInit. Returning true after finish() means setup should stop. A null path
   * list, including one from an image intent with no usable URI, closes the screen here.
   */
  @Override
  protected boolean onPreCreateInit() {
    if(getIntent() == null) {
      finish();
      return true;
    }
    readFilePath(getIntent());
    if(mFilePaths == null) {
      finish();
      return true;
    }
    return super.onPreCreateInit();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Asks the recording service to hide its floating views while the preview is in front; onPause
    // reverses this.
    RecService.sendCommand(this, "RecService.CMD_HIDE_ALL_FLOAT_VIEW");
  }

  @Override
  public void onTap() {
    // Single taps on a page toggle both the action bar and the option bar.
    RecorderLog.logDebug("onTap " + mViewPager.getCurrentItem());
    toggleBars();
  }
}
