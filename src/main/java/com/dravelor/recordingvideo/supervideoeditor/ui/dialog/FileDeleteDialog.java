/*
 * Asks the user to confirm deleting one or more file paths in an overlay popup, then deletes them
 * off the main thread and reports the outcome in a toast. The static show methods build the
 * dialog, and its constructor fills an emoji-style panel and shows it at once. Confirming queues
 * deleteFiles on the TaskExecutor, tells the caller through DeleteCallback and dismisses the
 * popup. The worker later posts showResult back to the main thread.
 */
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

public class FileDeleteDialog
  extends RecPopupDialog
  implements RecPopupDialog.ConfirmListener
{
  private final TextView messageView;
  private final ArrayList<String> paths;
  private final DeleteCallback listener;
  private final String successText;

  /**
   * Ends by calling show, so each instance is visible as soon as it is built and callers need keep
   * no reference. The null title hides the title view.
   */
  private FileDeleteDialog(@NonNull Context context, ArrayList<String> paths, String message, String successText, DeleteCallback callback)
  {
    super(context);
    setTitle(null);
    setCanceledOnTouchOutside(true);
    View view = LayoutInflater.from(context).inflate(R.layout.dialog_emoji_layout, null);
    ((ImageView)view.findViewById(R.id.dialog_emoji_icon)).setImageResource(R.drawable.rec_emoji_delete_icon);
    view.findViewById(R.id.dialog_emoji_title).setVisibility(View.GONE);
    this.messageView = ((TextView)view.findViewById(R.id.dialog_emoji_message));
    setPanelView(view);
    // The dialog is its own ConfirmListener, so the delete button calls onConfirm. The cancel
    // button has a null listener, so it just dismisses.
    setPositiveButton(R.text.common_delete, this);
    setNegativeButton(R.text.common_cancel, null);
    setWidth(context.getResources().getDimensionPixelOffset(R.dimen.rec_common_dialog_width));
    this.paths = paths;
    this.messageView.setText(message);
    this.listener = callback;
    this.successText = successText;
    show();
  }

  private synchronized void deleteFiles(final ArrayList<String> paths)
  {
    TaskExecutor.getInstance().execute(new Runnable()
    {
      public void run()
      {
        // true when at least one file was deleted
        boolean deleted = false;
        // Empty paths are skipped. With paths "" and "/a" where only "/a" is removed, deleted ends
        // true and the success text is shown. If every path is empty or fails, or the list is
        // empty, the failure text is shown.
        for (String path : paths)
        {
          if ((!TextUtils.isEmpty(path)) && (FileUtils2.deleteRecursively(new File(path)))) {
            deleted = true;
          }
        }
        FileDeleteDialog.this.showResult(deleted);
      }
    });
  }

  public static void showForFile(Context context, String path, String message, String successText, DeleteCallback callback)
  {
    ArrayList<String> paths = new ArrayList<>();
    paths.add(path);
    new FileDeleteDialog(context, paths, message, successText, callback);
  }

  public static void showForFiles(Context context, ArrayList<String> paths, String message, String successText, DeleteCallback callback)
  {
    new FileDeleteDialog(context, paths, message, successText, callback);
  }

  private void showResult(final boolean deleted)
  {
    // The worker thread calls this, so the toast is posted to the main thread.
    TaskExecutor.getInstance().runOnMainThread(new Runnable()
    {
      public void run()
      {
        ToastHelper.showToast(deleted ? FileDeleteDialog.this.successText : FileDeleteDialog.this.context.getString(R.text.rec_delete_fail));
      }
    });
  }

  @Override
  public void onConfirm(RecPopupDialog dialog)
  {
    // The callback runs as soon as the deletion is queued, not after the worker finishes. dismiss
    // follows because the positive button does not dismiss by itself.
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
