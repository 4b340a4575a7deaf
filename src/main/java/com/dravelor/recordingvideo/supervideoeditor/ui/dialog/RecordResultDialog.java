/*
 * Shows the result of a finished recording: a thumbnail, play, delete, edit and close buttons, a
 * row of share shortcuts and, in portrait, a native ad. The constructor builds all content at once
 * through createContentView, which wires the buttons, starts the background thumbnail load and
 * fills the share row from installed apps that accept a video send. Share taps store a per-package
 * timestamp that queryShareTargets reads back on later queries, so the chosen shortcuts depend on
 * past use. Delete goes through DeleteConfirmDialog, whose confirm callback broadcasts the removal
 * and closes this dialog.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.formats.l;
import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.DialogShareActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.PlayerActivity2;
import com.dravelor.recordingvideo.supervideoeditor.model.ShareTarget;
import com.dravelor.recordingvideo.supervideoeditor.ads.AdManager;
import com.dravelor.recordingvideo.supervideoeditor.ads.view.ResultDialogNativeAdView;
import com.dravelor.recordingvideo.supervideoeditor.config.SettingsPreferences;
import com.dravelor.recordingvideo.supervideoeditor.receiver.BroadcastSender;
import com.dravelor.recordingvideo.supervideoeditor.ui.ToastHelper;
import com.dravelor.recordingvideo.supervideoeditor.util.BitmapUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.ShareUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecordResultDialog extends RecDialog implements View.OnClickListener {
    private String videoPath;
    private ImageView thumbView;
    private View shareLayout;
    private LinearLayout shareList;
    private FrameLayout adContainer;

    public RecordResultDialog(Context context, String videoPath) {
        super(context);
        this.videoPath = videoPath;
        setCustomView(createContentView(this.context));
        setCanceledOnTouchOutside(true);
        // The dialog takes the width of its content.
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWindowAnimation(0);
    }

    private View createContentView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_record_result, null);
        inflate.findViewById(R.id.dialog_result_play_btn).setOnClickListener(this);
        inflate.findViewById(R.id.dialog_result_close_btn).setOnClickListener(this);
        inflate.findViewById(R.id.dialog_result_delete_btn).setOnClickListener(this);
        inflate.findViewById(R.id.dialog_result_edit_btn).setOnClickListener(this);
        // thumbView, shareLayout and shareList must be looked up before loadThumbnail and
        // populateShareList, which write to them; the ad container is only needed afterwards.
        this.thumbView = (ImageView) inflate.findViewById(R.id.dialog_result_video_thumb_view);
        this.shareLayout = inflate.findViewById(R.id.dialog_result_share_layout);
        this.shareList = (LinearLayout) inflate.findViewById(R.id.dialog_result_share_list);
        loadThumbnail();
        populateShareList(context);
        this.adContainer = (FrameLayout) inflate.findViewById(R.id.native_share_ad_container);
        // The native ad is only shown in portrait
        if (SystemUtils.getScreenHeight(this.context) > SystemUtils.getScreenWidth(this.context)) {
            l nativeAd = AdManager.getInstance().getNativeAd();
            // With no ad available the container stays empty.
            if (nativeAd != null) {
                adContainer.addView(new ResultDialogNativeAdView(context, nativeAd));
            }
        }
        return inflate;
    }

    private View createShareItemView(Context context, Drawable drawable) {
        // Zero width with weight 1 gives every item an equal share of the row's width: three
        // targets plus the more item make four items of a quarter each. The height is a fixed
        // dimension.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, context.getResources().getDimensionPixelOffset(R.dimen.rec_rec_result_share_icon_size));
        layoutParams.weight = 1.0f;
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_share_dialog, null);
        ((ImageView) inflate.findViewById(R.id.item_share_dialog_icon)).setImageDrawable(drawable);
        inflate.setLayoutParams(layoutParams);
        return inflate;
    }

    private void loadThumbnail() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The thumbnail is decoded off the main thread; if it comes back null the image
                // view is left unchanged.
                final Bitmap thumbnail = BitmapUtils.getVideoThumbnail(RecordResultDialog.this.videoPath);
                if (thumbnail != null) {
                    TaskExecutor.getInstance().postToMain(new Runnable() {
                        @Override
                        public void run() {
                            RecordResultDialog.this.thumbView.setImageBitmap(thumbnail);
                        }
                    });
                }
            }
        });
    }

    private void populateShareList(final Context context) {
        // With no matching app the whole share section is hidden and no more item is added.
        // Otherwise the row is cleared, filled with up to three targets followed by the more item,
        // and made visible.
        ArrayList<ShareTarget> queryShareTargets = queryShareTargets(context);
        if (queryShareTargets.size() > 0) {
            this.shareList.removeAllViews();
            for (final ShareTarget shareTarget : queryShareTargets) {
                View createShareItemView = createShareItemView(context, shareTarget.icon);
                createShareItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tap time is stored under the target's package name and is read back
                        // as lastUsed the next time share targets are queried.
                        SettingsPreferences.INSTANCE.putLongWithSubKey("last_time_use", shareTarget.packageName, System.currentTimeMillis());
                        ShareUtils.shareVideoWith(context, shareTarget, RecordResultDialog.this.videoPath);
                    }
                });
                this.shareList.addView(createShareItemView);
            }
            View moreItemView = createShareItemView(context, context.getDrawable(R.drawable.rec_share_more_icon));
            moreItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The more item opens the full share activity for this video instead of a
                    // single app.
                    DialogShareActivity.launch(RecordResultDialog.this.context, ShareDialog.ShareType.VIDEO, RecordResultDialog.this.videoPath);
                }
            });
            this.shareList.addView(moreItemView);
            this.shareLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.shareLayout.setVisibility(View.GONE);
    }

    // Preferred apps get a fixed priority; at most the first three targets after sorting are returned
    private ArrayList<ShareTarget> queryShareTargets(Context context) {
        ArrayList<ShareTarget> arrayList = new ArrayList<>();
        // Matches activities that accept ACTION_SEND with a video MIME type in the default
        // category.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("video/*");
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
        ArrayList<ShareTarget> arrayList2 = new ArrayList<>();
        for (ResolveInfo resolveInfo : queryIntentActivities) {
            ShareTarget shareTarget = new ShareTarget();
            shareTarget.packageName = resolveInfo.activityInfo.packageName;
            shareTarget.activityName = resolveInfo.activityInfo.name;
            shareTarget.label = resolveInfo.loadLabel(packageManager).toString();
            shareTarget.icon = resolveInfo.loadIcon(packageManager);
            // A package that has never been shared to reads 0 as its last use time.
            shareTarget.lastUsed = SettingsPreferences.INSTANCE.getLongWithSubKey("last_time_use", shareTarget.packageName, 0);
            arrayList2.add(shareTarget);
            // Four fixed package names get priorities 1 to 4; every other target keeps the
            // priority a new ShareTarget starts with.
            if (shareTarget.packageName.equals("com.google.android.youtube")) {
                shareTarget.priority = 1;
            } else if (shareTarget.packageName.equals("com.whatsapp")) {
                shareTarget.priority = 2;
            } else if (shareTarget.packageName.equals("com.facebook.katana")) {
                shareTarget.priority = 3;
            } else if (shareTarget.packageName.equals("com.twitter.android")) {
                shareTarget.priority = 4;
            }
        }
        // Order comes from ShareTarget's natural ordering. With five matching apps, the first
        // three of the sorted list are copied into arrayList; with two, the sorted list is
        // returned whole.
        Collections.sort(arrayList2);
        if (arrayList2.size() <= 3) {
            return arrayList2;
        }
        for (int i = 0; i < 3; i++) {
            arrayList.add(arrayList2.get(i));
        }
        return arrayList;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_result_close_btn:
                dismiss();
                return;
            case R.id.dialog_result_delete_btn:
                // The prompt string is formatted with a count of 1 because only this video is
                // deleted.
                DeleteConfirmDialog.show(context, videoPath, context.getString(R.string.rec_delete_local_video_prompt, Integer.valueOf(1)), context.getString(R.string.rec_delete_local_video_success), new DeleteConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // This runs when delete is tapped, before the background deletion has
                        // finished, so the removal broadcast and the dismiss do not wait for the
                        // file to be gone.
                        BroadcastSender.sendActionWithPath("record.receiver.BROADCAST_REMOVE_RECORDER", RecordResultDialog.this.videoPath);
                        RecordResultDialog.this.dismiss();
                    }
                });
                return;
            case R.id.dialog_result_play_btn:
                // Playback starts from this dialog's context, and the dialog is then dismissed.
                PlayerActivity2.startPlayerFromContext(context, videoPath);
                dismiss();
                return;
            case R.id.dialog_result_edit_btn:
                // There is no video editor yet; the tap is answered as the players' edit buttons do.
                ToastHelper.showToast("In the development progress");
                // The dialog stays open after the edit tap.
                return;
            default:
                return;
        }
    }
}
