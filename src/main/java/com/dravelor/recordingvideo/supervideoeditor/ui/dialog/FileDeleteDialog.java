package com.dravelor.recordingvideo.supervideoeditor.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ui.ToastHelper;
import com.dravelor.recordingvideo.supervideoeditor.util.FileUtils2;
import com.dravelor.recordingvideo.supervideoeditor.util.TaskExecutor;

import java.io.File;
import java.util.ArrayList;

/**
 * Delete confirmation popup that shows itself when constructed. The factory methods return
 * nothing, so callers never get hold of the instance.
 */
public class FileDeleteDialog
  extends RecPopupDialog
  implements RecPopupDialog.ConfirmListener
{
  private final TextView messageView;
  private final ArrayList<String> paths;
  private final DeleteCallback listener;
  private final String successText;

  private FileDeleteDialog(@NonNull Context paramContext, ArrayList<String> paramArrayList, String message, String successText, DeleteCallback paramDeleteCallback)
  {
    super(paramContext);
    setTitle(null);
    // The back key and outside touches cancel. With no cancel listener set, cancelling just
    // dismisses.
    setCanceledOnTouchOutside(true);
    View localView = LayoutInflater.from(paramContext).inflate(R.layout.dialog_emoji_layout, null);
    ((ImageView)localView.findViewById(R.id.dialog_emoji_icon)).setImageResource(R.drawable.rec_emoji_delete_icon);
    localView.findViewById(R.id.dialog_emoji_title).setVisibility(View.GONE);
    this.messageView = ((TextView)localView.findViewById(R.id.dialog_emoji_message));
    setPanelView(localView);
    setPositiveButton(R.text.common_delete, this);
    // With no listener, the negative button just dismisses.
    setNegativeButton(R.text.common_cancel, null);
    setWidth(paramContext.getResources().getDimensionPixelOffset(R.dimen.rec_common_dialog_width));
    this.paths = paramArrayList;
    this.messageView.setText(message);
    this.listener = paramDeleteCallback;
    this.successText = successText;
    show();
  }

  /**
   * Deletion runs on the executor. synchronized covers only handing the task over, not the
   * deletion itself.
   */
  private synchronized void deleteFiles(final ArrayList<String> paramArrayList)
  {
    TaskExecutor.getInstance().execute(new Runnable()
    {
      public void run()
      {
        // true when at least one file was deleted
        boolean deleted = false;
        // Null or empty paths are skipped. The result is true if any path was deleted, so 1 of 3
        // deleted still shows the success text, while an empty list shows the failure text.
        for (String path : paramArrayList)
        {
          if ((!TextUtils.isEmpty(path)) && (FileUtils2.deleteRecursively(new File(path)))) {
            deleted = true;
          }
        }
        FileDeleteDialog.this.showResult(deleted);
      }
    });
  }

  /**
   * Wraps the single path in a list.
   */
  public static void showForFile(Context paramContext, String path, String message, String successText, DeleteCallback paramDeleteCallback)
  {
    ArrayList<String> localArrayList = new ArrayList<>();
    localArrayList.add(path);
    new FileDeleteDialog(paramContext, localArrayList, message, successText, paramDeleteCallback);
  }

  public static void showForFiles(Context paramContext, ArrayList<String> paramArrayList, String message, String successText, DeleteCallback paramDeleteCallback)
  {
    new FileDeleteDialog(paramContext, paramArrayList, message, successText, paramDeleteCallback);
  }

  private void showResult(final boolean deleted)
  {
    // The result arrives on the executor, so the toast is posted to the main thread.
    TaskExecutor.getInstance().runOnMainThread(new Runnable()
    {
      public void run()
      {
        ToastHelper.showToast(deleted ? FileDeleteDialog.this.successText : FileDeleteDialog.this.context.getString(R.text.rec_delete_fail));
      }
    });
  }

  @Override
  public void onConfirm(RecPopupDialog paramRecPopupDialog)
  {
    // onDeleted runs as soon as the deletion is queued, before any file is gone, so the callback
    // cannot rely on the files being deleted yet.
    deleteFiles(this.paths);
    if (this.listener != null) {
      this.listener.onDeleted();
    }
    dismiss();
  }

  public static abstract interface DeleteCallback
  {
    public abstract void onDeleted();
  }
}
