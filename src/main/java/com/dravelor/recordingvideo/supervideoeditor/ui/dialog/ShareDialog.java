/*
 * A dialog for one video file, with a thumbnail preview, a row of up to three share apps plus a
 * "more" button, and play, close, delete and rename actions. createView finds the views before
 * filling the preview, the share row and the ad, because each of those writes into them. The
 * thumbnail is decoded on a background task and posted to the main thread. filePath is the shared
 * state: share, play, delete and the "more" picker read it at click time, and a successful rename
 * replaces it.
 */
package com.dravelor.recordingvideo.supervideoeditor.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.DialogShareActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.PlayerActivity2;
import com.dravelor.recordingvideo.supervideoeditor.common.AdManager;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.model.AppItem;
import com.dravelor.recordingvideo.supervideoeditor.receiver.BroadcastSender;
import com.dravelor.recordingvideo.supervideoeditor.util.FileUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.MediaUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.ShareIntents;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.TaskExecutor;
import com.dravelor.recordingvideo.supervideoeditor.video.loader.VideoLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareDialog extends RecDialog implements View.OnClickListener {

    private LinearLayout optionsLayout;
    private View divider;
    private ImageView previewImage;
    private FrameLayout adContainer;
    /**
     * Not final, because a rename swaps in the new path. The click handlers read this field at
     * click time, so they follow a rename.
     */
    private String filePath;


    public ShareDialog(@NonNull Context context, String filePath) {
        super(context);
        this.filePath = filePath;
        setContentPanelView(createView(context));
        setCanceledOnTouchOutside(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(0);
    }

    private View createView(final Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        v.findViewById(R.id.btn_play).setOnClickListener(this);
        v.findViewById(R.id.btn_close).setOnClickListener(this);
        v.findViewById(R.id.btn_delete).setOnClickListener(this);
        v.findViewById(R.id.btn_rename).setOnClickListener(this);

        previewImage = v.findViewById(R.id.img_preview);

        // Despite its field name, this view is hidden when no share app is found and shown
        // otherwise.
        divider = v.findViewById(R.id.ll_top);
        optionsLayout = v.findViewById(R.id.ll_share_container);
        loadPreview();
        populateShareOptions(context);
        adContainer = v.findViewById(R.id.frame_dialog_container);
        loadAd();
        return v;
    }

    private View createShareItem(Context context, Drawable icon) {
        // Zero width with weight 1 gives every item an equal share of the row. Three apps plus
        // "more" get a quarter each.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, context.getResources().getDimensionPixelOffset(R.dimen._41sdp));
        params.weight = 1;
        View item = LayoutInflater.from(context).inflate(R.layout.item_share, null);
        ImageView iconView = item.findViewById(R.id.img_thumb);
        iconView.setImageDrawable(icon);
        item.setLayoutParams(params);
        return item;
    }

    private ArrayList<AppItem> loadShareTargets(Context context) {
        ArrayList<AppItem> options = new ArrayList<>();
        // Queries activities that accept ACTION_SEND with any video MIME type.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shareIntent.setType("video/*");
        PackageManager pm = context.getApplicationContext().getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(shareIntent, 0);
        List<AppItem> listApps = new ArrayList<>();
        for (ResolveInfo app : apps) {
            AppItem item = new AppItem();
            item.packageName = app.activityInfo.packageName;
            item.className = app.activityInfo.name;
            item.title = app.loadLabel(pm).toString();
            item.icon = app.loadIcon(pm);
            // Reads the last-use time written whenever a target is tapped here or in
            // MediaPickerDialog. It is 0 if the app has never been used.
            item.timestamp = Preferences.INSTANCE.getLongWithSubKey("last_time_use", item.packageName, 0);
            listApps.add(item);
            // Four fixed package names get priorities 1 to 4; all other apps keep AppItem's
            // default value.
            if (item.packageName.equals("com.google.android.youtube")) {
                item.priority = 1;
            } else if (item.packageName.equals("com.whatsapp")) {
                item.priority = 2;
            } else if (item.packageName.equals("com.facebook.katana")) {
                item.priority = 3;
            } else if (item.packageName.equals("com.twitter.android")) {
                item.priority = 4;
            }
        }

        // Sorted by AppItem's natural ordering, and only the first three are kept.
        Collections.sort(listApps);
        // For example, five matching apps yield the first three after sorting, and two matching
        // apps yield both.
        if (listApps.size() <= 3) {
            options.addAll(listApps);
        } else {
            for (int i = 0; i < 3; i++) {
                options.add(listApps.get(i));
            }
        }

        return options;
    }

    private void loadAd() {
        // The native ad is attached only in portrait, where the height exceeds the width.
        if(SystemUtils.getScreenHeight(context) > SystemUtils.getScreenWidth(context)){
            FrameLayout container = AdManager.getInstance().getNativeAd();
            if (container != null) {
                // A view can have only one parent, so the shared ad view is detached from any
                // earlier container before it is added here.
                if (container.getParent() != null) {
                    ((ViewGroup) container.getParent()).removeView(container);
                }
                adContainer.addView(container);
            }
        }
    }


    private void populateShareOptions(final Context context) {
        ArrayList<AppItem> shareOptions = loadShareTargets(context);
        // With no targets, the row keeps its inflated contents and the divider is hidden.
        if (shareOptions.size() > 0) {

            optionsLayout.removeAllViews();
            for (final AppItem item : shareOptions) {

                View shareItem = createShareItem(context, item.icon);
                shareItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records last use under the key read in loadShareTargets. The dialog
                        // stays open after sharing.
                        Preferences.INSTANCE.putLongWithSubKey("last_time_use", item.packageName, System.currentTimeMillis());
                        ShareIntents.shareVideo(context, item, filePath);
                    }
                });
                optionsLayout.addView(shareItem);
            }
            Drawable icon = context.getDrawable(R.drawable.ic_btn_ads_share);
            View moreItem = createShareItem(context, icon);
            moreItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the full target list over to DialogShareActivity with the VIDEO pick
                    // type and the current path.
                    DialogShareActivity.show(context, MediaPickerDialog.PickType.VIDEO, filePath);
                }
            });
            optionsLayout.addView(moreItem);

            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    private void loadPreview() {
        TaskExecutor.getInstance().execute(new Runnable() {
            // Decoding runs off the main thread. A null thumbnail leaves the preview as inflated,
            // and the image view is touched only from the main-thread runnable.
            @Override
            public void run() {
                final Bitmap thumb = MediaUtils.getVideoThumbnail(filePath);
                if (thumb != null) {
                    TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            previewImage.setImageBitmap(thumb);
                        }
                    });
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play:
                PlayerActivity2.startPlayer(context, filePath);
                // starting playback also closes the dialog
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_delete:
                // The count 1 fills the plural delete title for a single file.
                FileDeleteDialog.showForFile(context, filePath, context.getString(R.string.delete_name_multi, 1), context.getString(R.string.delete_msg), new FileDeleteDialog.DeleteCallback() {
                    // Runs only after the delete dialog reports success. The list is told to drop
                    // the path, and this dialog closes.
                    @Override
                    public void onDeleted() {
                        BroadcastSender.sendActionWithPath("record.receiver.BROADCAST_REMOVE_RECORDER", filePath);
                        dismiss();
                    }
                });
                break;
            case R.id.btn_rename:
                RenameDialog renameDialog = new RenameDialog(context);
                renameDialog.setNameCallback(new RenameDialog.NameCallback() {
                    @Override
                    public void onNameEntered(String name) {
                        // As in the video list, the media store row follows a successful rename; the
                        // list is told by a removal of the old path and an addition of the new one.
                        String newPath = FileUtils.renameKeepExtension(filePath, name);
                        // A null result means the rename did not happen, and nothing else changes.
                        if (newPath != null) {
                            // Looks up the media store id with the old path, so this must run
                            // before filePath is replaced. The preview is not reloaded.
                            MediaUtils.updateVideoInMediaStore(context, VideoLoader.getVideoId(context, filePath), newPath, name);
                            BroadcastSender.sendActionWithPath("record.receiver.BROADCAST_REMOVE_RECORDER", filePath);
                            filePath = newPath;
                            BroadcastSender.sendActionWithPath("record.receiver.BROADCAST_ADD_RECORDER", filePath);
                        }
                    }
                });
                // Suggests the current name without its extension; renameKeepExtension puts the
                // original extension back.
                renameDialog.setName(FileUtils.getFileNameWithoutExtension(filePath));
                renameDialog.show();
                break;
            default:
                break;
        }
    }
}
