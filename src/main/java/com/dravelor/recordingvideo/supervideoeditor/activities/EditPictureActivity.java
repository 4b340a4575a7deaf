/*
 * Edits one picture. onCreateInit resolves the image path from the launch intent on a background
 * task and decodes it. A valid bitmap is handed to EditPicturePreview on the UI thread; otherwise
 * the activity finishes with a toast. Buttons switch the preview between crop, brush and mosaic
 * modes or undo a change. Save shows a progress dialog and runs SaveTask in the background, after
 * which ResultRunnable and AdCloseListener report the result and finish this activity. The preview
 * is released in onDestroy.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.util.RecorderLog;
import com.dravelor.recordingvideo.supervideoeditor.util.MediaUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.FileUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.TaskExecutor;
import com.dravelor.recordingvideo.supervideoeditor.ui.ToastHelper;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.RecDialog;
import com.dravelor.recordingvideo.supervideoeditor.ui.editor.EditPicturePreview;
import com.dravelor.recordingvideo.supervideoeditor.ui.editor.EditPicturePreview.ActionState;

public class EditPictureActivity extends BaseActivity {

    /**
     * Extra key read by getData for intents without an image type; startEditActivity writes the
     * same key as a literal.
     */
    private static final String FILE_PATH = "file_path";
    /**
     * Null until getData runs on the background task, and it stays null when the intent cannot be
     * resolved.
     */
    private String filePath;

    @BindView(R.id.preview)
    EditPicturePreview mPreview;

    /**
     * FLAG_ACTIVITY_NEW_TASK plus FLAG_ACTIVITY_CLEAR_TOP, so an existing editor instance is reused
     * and the caller need not be an Activity.
     */
    public static void startEditActivity(Context context, String path) {
        Intent editScreenIntent = new Intent(context, EditPictureActivity.class);
        editScreenIntent.putExtra("file_path", path);
        editScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(editScreenIntent);
    }

    /**
     * Posted to the UI thread because the caller runs on the background task. It finishes first,
     * then shows the unsupported-image toast.
     */
    private void finishActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
                ToastHelper.showToast(R.string.edit_image_not_support);
            }
        });
    }

    /**
     * For an image-typed intent, such as an image/png share from another app, the path comes from
     * the data URI. A file URI gives its path directly and a content URI is resolved through
     * MediaUtils. A missing URI, another scheme or a null intent leaves filePath null. Intents
     * with no type or a non-image type use the file_path extra, as sent by startEditActivity.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            String intentType = intent.getType();
            String targetPath;
            if (TextUtils.isEmpty(intentType) || !intentType.contains("image")) {
                targetPath = intent.getStringExtra(FILE_PATH);
            } else {
                Uri uri = intent.getData();
                if (uri == null) {
                    return;
                }
                if (TextUtils.equals(uri.getScheme(), "file")) {
                    targetPath = uri.getPath();
                } else if (!TextUtils.equals(uri.getScheme(), "content")) {
                    return;
                } else {
                    targetPath = MediaUtils.getFilePathFromUri(this, uri);
                }
            }
            filePath = targetPath;
        }
    }

    @Override
    public void finish() {
        // Zero animation ids remove the exit transition.
        overridePendingTransition(0, 0);
        super.finish();
    }

    @Override
    public int getLayout() {
        return R.layout.rec_activity_edit;
    }

    /**
     * Each mode button toggles. Tapping the active mode returns the preview to NONE, and tapping
     * another mode switches to it.
     */
    @OnClick({R.id.back_layout, R.id.actionModifiedInfo, R.id.mosaic_rl, R.id.crop_rl, R.id.brush, R.id.cancel_modify})
    public void onClick(View view) {
        ActionState currentState;
        ActionState newState;
        switch (view.getId()) {
            case R.id.actionModifiedInfo:
                RecDialog.Builder progressBuilder = new RecDialog.Builder(this);
                progressBuilder.setCancelable(false);
                progressBuilder.setCanceledOnTouchOutside(false);
                progressBuilder.setShowTitle(false);
                progressBuilder.setContentView(LayoutInflater.from(this).inflate(R.layout.rec_edit_loading_layout, null));
                RecDialog dialog = progressBuilder.build();
                dialog.show();
                // The dialog can't be cancelled by back or an outside touch, so it stays until the
                // save result dismisses it.
                TaskExecutor.getInstance().execute(new SaveTask(this, dialog));
                break;
            case R.id.back_layout:
                finish();
                break;
            case R.id.brush:
                currentState = mPreview.getActionState();
                newState = ActionState.BRUSH;
                if (currentState != newState) {
                    mPreview.setActionState(newState);
                    break;
                } else {
                    mPreview.setActionState(ActionState.NONE);
                    break;
                }
            case R.id.cancel_modify:
                mPreview.cancelModify();
                break;
            case R.id.crop_rl:
                currentState = mPreview.getActionState();
                newState = ActionState.CROP;
                if (currentState != newState) {
                    mPreview.setActionState(newState);
                    break;
                } else {
                    mPreview.setActionState(ActionState.NONE);
                    break;
                }
            case R.id.mosaic_rl:
                currentState = mPreview.getActionState();
                newState = ActionState.MOSAIC;
                if (currentState != newState) {
                    mPreview.setActionState( newState);
                    break;
                } else {
                    mPreview.setActionState(ActionState.NONE);
                    break;
                }
            default:
                break;
        }
        // Runs after every click, including back and save. It reads the state back from the
        // preview rather than using the newState chosen above, so the three buttons always match
        // the preview.
        setActionSelect(mPreview.getActionState());
    }

    @Override
    public void onCreateInit() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                getData();
                RecorderLog.logDebug("EditPictureActivity path " + filePath);
                // Both an unreadable file and a bitmap that fails isValidBitmap end in
                // finishActivity; only a valid bitmap returns early.
                if (FileUtils.isReadableFile(filePath)) {
                    final Bitmap bitmap = MediaUtils.decodeBitmap(filePath);
                    if (MediaUtils.isValidBitmap(bitmap)) {
                        // setImageBitmap touches the view, so it is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPreview.setImageBitmap(bitmap);
                            }
                        });
                        return;
                    }
                }
                finishActivity();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPreview.release();
    }

    /**
     * Selects only the button whose id equals select and clears the other two. An id not in the
     * list, such as 0 from the NONE case, clears all three.
     */
    public void setActionSelect(int select) {
        int ids[] = new int[]{ R.id.mosaic_rl, R.id.crop_rl, R.id.brush};
        for (int i = 0; i < ids.length; i++) {
            if (select == ids[i]) {
                findViewById(select).setSelected(true);
            } else {
                findViewById(ids[i]).setSelected(false);
            }
        }
    }

    /**
     * Maps the preview state to its button id. NONE or any other state gives 0, which deselects
     * every button.
     */
    public void setActionSelect(ActionState state) {
        int targetId;
        switch (state) {
            case CROP:
                targetId = R.id.crop_rl;
                break;
            case BRUSH:
                targetId = R.id.brush;
                break;
            case MOSAIC:
                targetId = R.id.mosaic_rl;
                break;
            default:
                targetId = 0;
                break;
        }
        setActionSelect(targetId);
    }
}
