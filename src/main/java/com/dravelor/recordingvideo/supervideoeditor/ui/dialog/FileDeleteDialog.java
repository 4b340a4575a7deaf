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

  private FileDeleteDialog(@NonNull Context paramContext, ArrayList<String> paramArrayList, String paramString1, String paramString2, DeleteCallback paramDeleteCallback)
  {
    super(paramContext);
    setTitle(null);
    // The back key and outside touches cancel. With no cancel listener set, cancelling just
    // dismisses.
    setCanceledOnTouchOutside(true);
    View localView = LayoutInflater.from(paramContext).inflate(R.layout.dialog_emoji_layout, null);
    ((ImageView)localView.findViewById(R.id.dialog_emoji_icon)).setImageResource(R.drawable.rec_emoji_delete_icon);
    localView.findViewById(R.id.dialog_emoji_title).setVisibility(8);
    this.messageView = ((TextView)localView.findViewById(R.id.dialog_emoji_message));
    setPanelView(localView);
    setPositiveButton(R.text.common_delete, this);
    // With no listener, the negative button just dismisses.
    setNegativeButton(R.text.common_cancel, null);
    setWidth(paramContext.getResources().getDimensionPixelOffset(R.dimen.rec_common_dialog_width));
    this.paths = paramArrayList;
    this.messageView.setText(paramString1);
    this.listener = paramDeleteCallback;
    this.successText = paramString2;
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
        boolean bool = false;
        // Null or empty paths are skipped. The result is true if any path was deleted, so 1 of 3
        // deleted still shows the success text, while an empty list shows the failure text.
        for (String str : paramArrayList)
        {
          if ((!TextUtils.isEmpty(str)) && (FileUtils2.deleteRecursively(new File(str)))) {
            bool = true;
          }
        }
        FileDeleteDialog.this.showResult(bool);
      }
    });
  }

  /**
   * Wraps the single path in a list.
   */
  public static void showForFile(Context paramContext, String paramString1, String paramString2, String paramString3, DeleteCallback paramDeleteCallback)
  {
    ArrayList<String> localArrayList = new ArrayList<>();
    localArrayList.add(paramString1);
    new FileDeleteDialog(paramContext, localArrayList, paramString2, paramString3, paramDeleteCallback);
  }

  public static void showForFiles(Context paramContext, ArrayList<String> paramArrayList, String paramString1, String paramString2, DeleteCallback paramDeleteCallback)
  {
    new FileDeleteDialog(paramContext, paramArrayList, paramString1, paramString2, paramDeleteCallback);
  }

  private void showResult(final boolean paramBoolean)
  {
    // The result arrives on the executor, so the toast is posted to the main thread.
    TaskExecutor.getInstance().runOnMainThread(new Runnable()
    {
      public void run()
      {
        ToastHelper.showToast(paramBoolean ? FileDeleteDialog.this.successText : FileDeleteDialog.this.context.getString(R.text.rec_delete_fail));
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
