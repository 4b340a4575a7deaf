/*
 * Runs a RecyclerView of local videos from a flat rows list that mixes one header marker, the
 * VideoItem entries and up to two loaded ad views. getItemViewType maps each kind to a holder
 * type. rebuildRows regenerates rows from videos whenever the videos change or an ad finishes
 * loading, then notifies the ItemListener and the RecyclerView. The adapter is the
 * VideoLoaderListener for its own holders, so clicks, long presses and header taps come back here
 * to play, select, delete, rename, share or re-sort. selectedVideos and selectionMode are kept in
 * step, and any mode change empties the selection.
 */
package com.dravelor.recordingvideo.supervideoeditor.media.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdListener;
import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ads.view.BigVideoNativeAdView;
import com.dravelor.recordingvideo.supervideoeditor.ads.view.MobVistaVideoAdView;
import com.dravelor.recordingvideo.supervideoeditor.ads.view.VideoNativeAdView;
import com.dravelor.recordingvideo.supervideoeditor.activities.PlayerActivity2;
import com.dravelor.recordingvideo.supervideoeditor.video.callback.ItemListener;
import com.dravelor.recordingvideo.supervideoeditor.video.callback.VideoLoaderListener;
import com.dravelor.recordingvideo.supervideoeditor.video.model.VideoItem;
import com.dravelor.recordingvideo.supervideoeditor.video.model.VideoSorter;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.DeleteConfirmDialog;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.RenameDialog;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.ShareDialog;
import com.dravelor.recordingvideo.supervideoeditor.util.Logger;
import com.dravelor.recordingvideo.supervideoeditor.util.MediaUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements VideoLoaderListener {
    /**
     * Null until nativeAd fails to load; it is then created and can take the top ad slot in
     * nativeAd's place.
     */
    private MobVistaVideoAdView fallbackAd;
    private ItemListener itemListener;
    private BigVideoNativeAdView nativeAd;
    private VideoNativeAdView bannerAd;
    /**
     * Adapter positions refer to this list, not to videos. It holds a Logger as the header marker,
     * VideoItems, and ad FrameLayouts.
     */
    private final ArrayList<Object> rows;
    private boolean selectionMode = false;
    /**
     * Videos picked in selection mode, in the order they were picked; each also has its selected
     * flag set.
     */
    private final ArrayList<VideoItem> selectedVideos;
    /**
     * Guards videos wherever it is read or changed, since addVideo's background task and the sort
     * change it on the executor.
     */
    private final Object lock = new Object();
    private final Activity activity;
    /**
     * Current sort order of the videos; rows is rebuilt from this list.
     */
    private final ArrayList<VideoItem> videos = new ArrayList<>();

    /**
     * Puts the item margin below every row, header and ad rows included.
     */
    public static class VideoItemSpacing extends RecyclerView.ItemDecoration {
        private int bottomMargin;

        public VideoItemSpacing(Context context) {
            this.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.rec_local_video_item_margin);
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            rect.bottom = this.bottomMargin;
        }
    }

    /**
     * The caller's list is copied, so later changes to it do not reach the adapter. Ad views exist
     * before the first rebuild, but rows include them only once isLoaded reports true.
     */
    public VideoListAdapter(Activity activity, ArrayList<VideoItem> videoList) {
        this.videos.addAll(videoList);
        this.selectedVideos = new ArrayList();
        this.rows = new ArrayList();
        this.activity = activity;
        setupAds();
        rebuildRows();
    }

    private int indexOfVideo(VideoItem videoItem) {
        return this.videos.indexOf(videoItem);
    }

    /**
     * Returns null for header and ad positions, which bindVideo ignores.
     */
    private VideoItem videoAt(int position) {
        Object row = this.rows.get(position);
        return row instanceof VideoItem ? (VideoItem) row : null;
    }

    /**
     * The shared listener rebuilds on both success and failure, so the banner and fallback slots
     * appear or stay out as soon as loading ends. A failed nativeAd builds fallbackAd with that
     * shared listener, and when the fallback loads, the resulting rebuild puts it in the top slot.
     */
    private void setupAds() {
        final AdListener adListener = new AdListener() {
            public void onAdFailedToLoad(int errorCode) {
                VideoListAdapter.this.rebuildRows();
            }

            public void onAdLoaded() {
                VideoListAdapter.this.rebuildRows();
            }
        };

        this.bannerAd = new VideoNativeAdView(this.activity);
        this.bannerAd.setAdListener(adListener);
        this.nativeAd = new BigVideoNativeAdView(this.activity);
        this.nativeAd.setAdListener(new AdListener() {
            public void onAdFailedToLoad(int errorCode) {
                VideoListAdapter.this.fallbackAd = new MobVistaVideoAdView(VideoListAdapter.this.activity);
                VideoListAdapter.this.fallbackAd.setAdListener(adListener);
            }

            public void onAdLoaded() {
                VideoListAdapter.this.rebuildRows();
            }
        });
    }

    // Header row first, then the videos with loaded ads placed after the first and sixth positions
    private void rebuildRows() {
        int topAdIndex;
        int bannerIndex;
        boolean hasTopAd;
        // rows is cleared and refilled in full each time. The header marker does not depend on
        // videos, so it is added outside the lock.
        this.rows.clear();
        this.rows.add(new Logger());
        synchronized (this.lock) {
            // An empty video list leaves only the header row.
            if (this.videos.size() > 0) {
                // With one video the top ad follows it, at index 0; with more it follows the
                // second video.
                if (this.videos.size() == 1) {
                    topAdIndex = 0;
                } else {
                    topAdIndex = 1;
                }
                if ((this.nativeAd == null || !this.nativeAd.isLoaded()) && (this.fallbackAd == null || !this.fallbackAd.isLoaded())) {
                    hasTopAd = false;
                } else {
                    hasTopAd = true;
                }
                // Picks nativeAd when loaded, else fallbackAd. It is added only when hasTopAd is
                // true, and that needs one of the two loaded, so a null is never added.
                FrameLayout frameLayout = (this.nativeAd == null || !this.nativeAd.isLoaded()) ? this.fallbackAd : this.nativeAd;
                // The banner sits five videos after the top ad when there is one, otherwise after
                // the same video. Example: with 10 videos and both ads loaded, topAdIndex is 1 and
                // bannerIndex 6, giving header, v0, v1, top ad, v2 to v6, banner, v7 to v9. With 4
                // videos and a top ad, index 6 is never reached, so no banner appears.
                if (hasTopAd) {
                    bannerIndex = topAdIndex + 5;
                } else {
                    bannerIndex = topAdIndex;
                }
                for (int position = 0; position < this.videos.size(); position++) {
                    this.rows.add(this.videos.get(position));
                    if (position == topAdIndex && hasTopAd) {
                        this.rows.add(frameLayout);
                    }
                    if (position == bannerIndex && this.bannerAd != null && this.bannerAd.isLoaded()) {
                        this.rows.add(this.bannerAd);
                    }
                }
            }
        }
        // The ItemListener is told before the RecyclerView redraws.
        if (this.itemListener != null) {
            this.itemListener.onItemsChanged();
        }
        notifyDataSetChanged();
    }

    /**
     * Reports the new count, then leaves selection mode once nothing is selected, so unselecting
     * the last video ends the mode.
     */
    private void notifySelectionChanged() {
        if (this.itemListener != null) {
            this.itemListener.onSelectCountChanged(this.selectedVideos.size());
        }
        if (this.selectedVideos.size() == 0) {
            setSelectionMode(false);
        }
    }

    @Override
    public int getItemCount() {
        return this.rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 1 is the header, 3 is any of the three ad view classes, and 2 is everything else, which
        // here is a VideoItem. onCreateViewHolder relies on the same numbers.
        if (this.rows.get(position) instanceof Logger) {
            return 1;
        } else if ((this.rows.get(position) instanceof MobVistaVideoAdView) ||
                (this.rows.get(position) instanceof BigVideoNativeAdView) ||
                (this.rows.get(position) instanceof VideoNativeAdView)) {
            return 3;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new SortHeaderHolder(
                    LayoutInflater.from(this.activity).inflate(R.layout.list_head_item, parent, false),
                    this);
        } else if (viewType == 3) {
            return new NativeAdHolder(
                    LayoutInflater.from(this.activity).inflate(R.layout.naitve_video_item_holer, parent, false));
        } else {
            return new VideoViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.video_item, parent, false), this);
        }
    }

    @Override
    public void onVideoItemClicked(int viewId, final VideoViewHolder holder, final VideoItem video) {
        switch (viewId) {
            case R.id.video_item_container:
                // Outside selection mode a tap plays the video. Inside it, the tap toggles the
                // video in selectedVideos and refreshes only this holder.
                if (!this.selectionMode) {
                    PlayerActivity2.startPlayerFromActivity(this.activity, video.getPath());
                    return;
                }
                video.selected = !video.selected;
                if (video.selected) {
                    this.selectedVideos.add(video);
                } else {
                    this.selectedVideos.remove(video);
                }
                holder.setSelectedState(video.selected);
                notifySelectionChanged();
                return;
            case R.id.video_item_delete_btn:
                DeleteConfirmDialog.show(this.activity, video.getPath(),
                        this.activity.getString(R.string.rec_delete_local_video_prompt, 1),
                        this.activity.getString(R.string.rec_delete_local_video_success),
                        new DeleteConfirmDialog.OnConfirmListener() {
                            public void onConfirm() {
                                // The video is found again at confirm time because the list may
                                // have been re-sorted or shortened while the dialog was open. If
                                // it is gone, nothing is deleted or rebuilt.
                                synchronized (VideoListAdapter.this.lock) {
                                    int index = VideoListAdapter.this.indexOfVideo(video);
                                    if (index != -1) {
                                        MediaUtils.deleteFromMediaStore(VideoListAdapter.this.activity, video.getMediaId());
                                        VideoListAdapter.this.videos.remove(index);
                                        // Java monitors are reentrant, so the nested synchronized
                                        // inside rebuildRows does not block here.
                                        VideoListAdapter.this.rebuildRows();
                                    }
                                }
                            }
                        });
                return;
            case R.id.video_item_edit_btn:
                return;
            case R.id.video_item_rename_btn:
                RenameDialog renameDialog = new RenameDialog(this.activity);
                renameDialog.setOnRenameListener(new RenameDialog.OnRenameListener() {
                    public void onRename(String newName) {
                        // The label and the media store entry are updated only when rename reports
                        // success.
                        if (video.rename(newName)) {
                            holder.nameView.setText(video.getFileName());
                            MediaUtils.updateMediaName(VideoListAdapter.this.activity, video.getMediaId(), video.getPath(), video.getFileName());
                        }
                    }
                });
                renameDialog.setName(video.getFileName());
                renameDialog.show();
                return;
            case R.id.video_item_share_btn:
                ShareDialog.showShareDialog(this.activity, ShareDialog.ShareType.VIDEO, video.getPath());
                return;
            default:
                return;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            videoHolder.bindVideo(this.activity, videoAt(position));
            videoHolder.setEditMode(this.selectionMode);
        } else if (holder instanceof SortHeaderHolder) {
            ((SortHeaderHolder) holder).bindTitle(VideoSorter.sortLabels[VideoSorter.sortIndex]);
        } else if (holder instanceof NativeAdHolder) {
            NativeAdHolder nativeAdHolder = (NativeAdHolder) holder;
            Object row = this.rows.get(position);
            // Any row that is not one of the ad classes passes null, which collapses the holder.
            FrameLayout adView = ((row instanceof VideoNativeAdView) || (row instanceof MobVistaVideoAdView) ||
                    (row instanceof BigVideoNativeAdView)) ? (FrameLayout) row : null;
            nativeAdHolder.setAdView(adView);
        }
    }

    @Override
    public void onHeadClicked(final SortHeaderHolder holder) {
        // Shows a full-width modal list of sort choices anchored to the header layout.
        final ListPopupWindow listPopupWindow = new ListPopupWindow(this.activity);
        listPopupWindow.setAdapter(new SortOptionAdapter(this.activity));
        listPopupWindow.setAnchorView(holder.layout);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int which, long id) {
                Logger.log("ListPopupWindow onItemClick " + which);
                // sortIndex is static and shared, so this choice also drives the header title and
                // later sorts in addVideo.
                VideoSorter.sortIndex = which;
                TaskExecutor.getInstance().execute(new Runnable() {
                    public void run() {
                        synchronized (VideoListAdapter.this.lock) {
                            // Sorting runs on the executor under the lock. The rebuild updates
                            // views, so it is posted to the main thread and not run here.
                            Collections.sort(VideoListAdapter.this.videos, VideoSorter.comparators[VideoSorter.sortIndex]);
                        }
                        TaskExecutor.getInstance().postToMain(new Runnable() {
                            public void run() {
                                VideoListAdapter.this.rebuildRows();
                            }
                        });
                    }
                });
                listPopupWindow.dismiss();
            }
        });
        listPopupWindow.setModal(true);
        listPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        listPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                holder.divider.setVisibility(View.GONE);
            }
        });
        // The divider stays visible only while the popup is open; the dismiss listener hides it
        // again whether an option was picked or not.
        holder.divider.setVisibility(View.VISIBLE);
        listPopupWindow.show();
    }

    @Override
    public void onVideoItemLongPressed(VideoViewHolder holder, VideoItem video) {
        // A long press only enters selection mode, with the pressed video as the first pick;
        // during selection it does nothing. setSelectionMode must run first because it empties
        // selectedVideos.
        if (!this.selectionMode) {
            setSelectionMode(true);
            video.selected = true;
            this.selectedVideos.add(video);
            notifySelectionChanged();
        }
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * The VideoItem is built and sorted into place on the executor, under the lock, and the
     * rebuild is posted to the main thread. Paths are not checked for duplicates, so adding one
     * twice lists it twice.
     */
    public void addVideo(final String path) {
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                synchronized (VideoListAdapter.this.lock) {
                    VideoItem videoItem = new VideoItem(path);
                    VideoListAdapter.this.videos.add(videoItem);
                    // Re-sorts with the sort the user last chose.
                    Collections.sort(VideoListAdapter.this.videos, VideoSorter.comparators[VideoSorter.sortIndex]);
                    TaskExecutor.getInstance().postToMain(new Runnable() {
                        public void run() {
                            VideoListAdapter.this.rebuildRows();
                        }
                    });
                }
            }
        });
    }

    /**
     * Turning the mode on or off always empties selectedVideos, so picks have to be added after
     * this call. The items' own selected flags are left as they are.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        this.selectedVideos.clear();
        if (this.itemListener != null) {
            this.itemListener.onSelectModeChanged(this.selectionMode);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the first video whose path equals the given one. An unknown path changes nothing and
     * skips the rebuild.
     */
    public void removeVideo(String path) {
        synchronized (this.lock) {
            int index = -1;
            Iterator<VideoItem> it = this.videos.iterator();
            while (it.hasNext()) {
                VideoItem videoItem = it.next();
                if (videoItem.getPath().equals(path)) {
                    index = this.videos.indexOf(videoItem);
                    break;
                }
            }
            if (index != -1) {
                this.videos.remove(index);
                rebuildRows();
            }
        }
    }

    /**
     * Marks every video selected and lists each in selectedVideos. With no videos the count is
     * zero, so notifySelectionChanged turns selection mode off.
     */
    public void selectAll() {
        this.selectedVideos.clear();
        synchronized (this.lock) {
            Iterator<VideoItem> it = this.videos.iterator();
            while (it.hasNext()) {
                VideoItem videoItem = it.next();
                videoItem.selected = true;
                this.selectedVideos.add(videoItem);
            }
        }
        notifySelectionChanged();
        // A full refresh is needed so every visible row shows its new selected state.
        notifyDataSetChanged();
    }

    /**
     * Clears the flags first, then the list. The resulting zero count makes notifySelectionChanged
     * leave selection mode, which also refreshes the rows.
     */
    public void deselectAll() {
        Iterator<VideoItem> it = this.selectedVideos.iterator();
        while (it.hasNext()) {
            it.next().selected = false;
        }
        this.selectedVideos.clear();
        notifySelectionChanged();
    }

    /**
     * Removes the picks from videos without touching the media store. The rebuild runs first, then
     * notifySelectionChanged sees zero and leaves selection mode.
     */
    public void deleteSelected() {
        synchronized (this.lock) {
            this.videos.removeAll(this.selectedVideos);
        }
        this.selectedVideos.clear();
        rebuildRows();
        notifySelectionChanged();
    }

    /**
     * Compares counts only, so it is also true when both lists are empty.
     */
    public boolean isAllSelected() {
        return this.selectedVideos.size() == this.videos.size();
    }

    /**
     * Returns the adapter's own list, so the caller sees later changes to it.
     */
    public ArrayList<VideoItem> getSelectedVideos() {
        return this.selectedVideos;
    }

    public int getVideoCount() {
        return this.videos.size();
    }

    /**
     * The fallback is released and the other two are destroyed. Each is null-checked because the
     * fallback exists only after a native ad failure.
     */
    public void releaseAds() {
        if (this.fallbackAd != null) {
            this.fallbackAd.release();
        }
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }
        if (this.bannerAd != null) {
            this.bannerAd.destroy();
        }
    }
}
