/*
 * Asks the user to confirm deleting one or more files, then deletes them on a background executor
 * and reports the outcome with a toast. Each dialog shows itself as soon as either static show
 * method builds it, so callers never hold a reference to it. Tapping delete runs onClick2, which
 * queues the deletion, calls the listener and dismisses. The listener therefore runs before the
 * files are actually gone.
 */
package com.dravelor.recordingvideo.supervideoeditor.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ui.ToastHelper;
import com.dravelor.recordingvideo.supervideoeditor.util.StorageUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class DeleteConfirmDialog extends RecPopupDialog implements RecPopupDialog.ButtonListener {
    private final TextView messageView;
    /**
     * Paths to delete. The single-path show wraps its one path in a new list, while the list
     * overload stores the caller's list itself.
     */
    private final ArrayList<String> filePaths;
    private final OnConfirmListener callback;
    private final String successText;

    public interface OnConfirmListener {
        void onConfirm();
    }

    public static void show(Context context, String path, String message, String successText, OnConfirmListener onConfirmListener) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(path);
        new DeleteConfirmDialog(context, arrayList, message, successText, onConfirmListener);
    }

    public static void show(Context context, ArrayList<String> arrayList, String message, String successText, OnConfirmListener onConfirmListener) {
        new DeleteConfirmDialog(context, arrayList, message, successText, onConfirmListener);
    }

    private DeleteConfirmDialog(Context context, ArrayList<String> arrayList, String message, String successText, OnConfirmListener onConfirmListener) {
        super(context);
        setTitle(null);
        setCanceledOnTouchOutside(true);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_emoji_layout, null);
        ((ImageView) inflate.findViewById(R.id.dialog_emoji_icon)).setImageResource(R.drawable.rec_emoji_delete_icon);
        // The emoji layout's title row is hidden and only the icon and message remain.
        inflate.findViewById(R.id.dialog_emoji_title).setVisibility(View.GONE);
        this.messageView = (TextView) inflate.findViewById(R.id.dialog_emoji_message);
        setPanelView(inflate);
        setPositiveButton(R.string.common_delete, this);
        setNegativeButton(R.string.common_cancel, (RecPopupDialog.CancelListener) null);
        setWidth(context.getResources().getDimensionPixelOffset(R.dimen.rec_common_dialog_width));
        this.filePaths = arrayList;
        this.messageView.setText(message);
        this.callback = onConfirmListener;
        this.successText = successText;
        // The dialog displays itself as the last construction step, after every field is set, so
        // the click handler never sees an unset path list or listener.
        show();
    }

    /**
     * The lock covers only handing the task to the executor; the loop runs later on an executor
     * thread. The result counts as success if at least one path is deleted. For paths a, empty, b
     * where a fails and b succeeds, the empty one is skipped, b sets deleted to true, and the
     * success text is shown. An empty list, or all failures, shows the failure string.
     */
    private synchronized void deleteFiles(final ArrayList<String> arrayList) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean deleted = false;
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    String path = (String) it.next();
                    if (!TextUtils.isEmpty(path) && StorageUtils.deleteRecursively(new File(path))) {
                        deleted = true;
                    }
                }
                DeleteConfirmDialog.this.showDeleteResult(deleted);
            }
        });
    }

    private void showDeleteResult(final boolean success) {
        // The deletion loop calls this off the main thread, so the toast is posted to the main
        // thread.
        TaskExecutor.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showToast(success ? DeleteConfirmDialog.this.successText : DeleteConfirmDialog.this.context.getString(R.string.rec_delete_fail));
            }
        });
    }

    @Override
    public void onClick2(RecPopupDialog recPopupDialog) {
        deleteFiles(this.filePaths);
        if (this.callback != null) {
            this.callback.onConfirm();
        }
        dismiss();
    }
}
