/*
 * Backs the RecyclerView of recorded videos. The videos live in mListItems, and dataSetChanged
 * flattens them into mRecyclerItems: a header row first, then the videos with up to two loaded
 * native ads spliced in. getItemCount, getItemViewType and onBindViewHolder read only that flat
 * list. Any change to the videos, the sort order or an ad's load state ends in dataSetChanged,
 * which rebuilds the rows and notifies. Holders report taps back through VideoItemListener, which
 * drives playback, rename, delete, edit, the sort popup and multi-select. Selection lives in
 * mSelectedItems, and select mode ends whenever that list becomes empty.
 */
package com.dravelor.recordingvideo.supervideoeditor.fragment.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.admatrix.AdListener;
import com.android.library.admatrix.AdUnit;
import com.android.library.admatrix.view.nativead.NativeAdView;
import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.PlayerActivity2;
import com.dravelor.recordingvideo.supervideoeditor.common.RemoteConfig;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.FileDeleteDialog;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.MediaPickerDialog;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.RenameDialog;
import com.dravelor.recordingvideo.supervideoeditor.util.MediaUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.RecorderLog;
import com.dravelor.recordingvideo.supervideoeditor.util.TaskExecutor;
import com.dravelor.recordingvideo.supervideoeditor.video.listener.VideoItemListener;
import com.dravelor.recordingvideo.supervideoeditor.video.listener.VideoListListener;
import com.dravelor.recordingvideo.supervideoeditor.video.loader.VideoLoader;
import com.dravelor.recordingvideo.supervideoeditor.video.model.VideoComparators;
import com.dravelor.recordingvideo.supervideoeditor.video.model.VideoItem;

import java.util.ArrayList;
import java.util.Collections;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements VideoItemListener {

    /**
     * Row kinds returned by getItemViewType. onCreateViewHolder maps each one to its holder class.
     */
    private static final int HEAD_TYPE = 1;

    private static final int ITEM_TYPE = 2;
    private static final int NATIVE_TYPE = 3;
    private final Activity mContext;

    /**
     * Held wherever mListItems is read or changed, since addVideoItem and the sort change it on a
     * worker thread.
     */
    private final Object lock = new Object();
    /**
     * The real videos in the current sort order; header and ad rows are never stored here.
     */
    private final ArrayList<VideoItem> mListItems = new ArrayList<>();
    /**
     * Kept in step with each VideoItem.selected flag; every path that adds or removes an entry
     * also flips the flag.
     */
    private final ArrayList<VideoItem> mSelectedItems;
    /**
     * Flat row list: a RecorderLog instance marks the header, NativeAdView entries are ads, and
     * everything else is a VideoItem.
     */
    private final ArrayList<Object> mRecyclerItems;
    private boolean isSelectMode = false;
    private VideoListListener mListener;
    private NativeAdView mNativeSmallView;
    private NativeAdView mNativeBigView;

    public VideoAdapter(Activity context, ArrayList<VideoItem> itemList) {

        mListItems.addAll(itemList);
        mSelectedItems = new ArrayList<>();
        mRecyclerItems = new ArrayList<>();
        mContext = context;

        // The ad views are still null at this point, so the first rebuild has no ad rows. Ads are
        // spliced in later, when their listener fires.
        dataSetChanged();

        initAds();


    }

    /**
     * Worked example with 10 videos and both ads loaded: the big ad slot is 1 and the small slot
     * is 1 + 5 = 6. The rows are then header, v0, v1, big ad, v2 through v6, small ad, v7 through
     * v9. With a single video the big ad goes after v0 and the small slot 5 is never reached, so
     * the small ad is left out.
     */
    private void dataSetChanged() {
        mRecyclerItems.clear();
        // marker object for the header row
        mRecyclerItems.add(new RecorderLog());

        synchronized (lock) {
            if (mListItems.size() > 0) {
                // Each value is the mListItems index the ad follows; -1 means that ad gets no row.
                int bigAdPosition = -1;
                int smallAdPosition = -1;

                if (mNativeBigView != null && mNativeBigView.isLoaded()) {
                    bigAdPosition = mListItems.size() == 1 ? 0 : 1;
                }

                // the small ad goes five items after the big one, or takes its slot if there is none
                if (mNativeSmallView != null && mNativeSmallView.isLoaded()) {
                    smallAdPosition = bigAdPosition == -1 ? (mListItems.size() == 1 ? 0 : 1) : bigAdPosition + 5;
                }

                for (int i = 0; i < mListItems.size(); i++) {
                    mRecyclerItems.add(mListItems.get(i));

                    if (i == bigAdPosition) {
                        mRecyclerItems.add(mNativeBigView);
                    }

                    if (i == smallAdPosition) {
                        mRecyclerItems.add(mNativeSmallView);
                    }
                }
            }
        }

        // The listener hears of the change before the RecyclerView is notified.
        if (mListener != null) {
            mListener.onDataListChanged();
        }


        notifyDataSetChanged();
    }


    /**
     * Returns null for header and ad rows; VideoItemHolder.build ignores a null item.
     */
    private VideoItem getItem(int position) {

        Object object = mRecyclerItems.get(position);
        if(object instanceof VideoItem) {
            return (VideoItem) object;
        }

        return null;
    }

    private int indexOf(VideoItem item) {
        return mListItems.indexOf(item);
    }

    /**
     * Both ads share one listener. A load or a failure rebuilds the rows, so a loaded ad appears
     * and a failed one stays out. The two ads use the same remote-config unit and differ only in
     * layout.
     */
    private void initAds() {
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                dataSetChanged();

            }

            @Override
            public void onAdFailed() {
                dataSetChanged();
            }

        };

        mNativeSmallView = new NativeAdView(mContext);
        mNativeSmallView.setNativeLayoutId(R.layout.layout_native_large);
        mNativeSmallView.setAdUnit(AdUnit.parse(RemoteConfig.getRemoteString("super_recorder_native_video_unit")));
        mNativeSmallView.setListener(adListener);
        mNativeSmallView.loadAd();

        mNativeBigView = new NativeAdView(mContext);
        mNativeBigView.setNativeLayoutId(R.layout.layout_native_large_banner);
        mNativeBigView.setAdUnit(AdUnit.parse(RemoteConfig.getRemoteString("super_recorder_native_video_unit")));
        mNativeBigView.setListener(adListener);
        mNativeBigView.loadAd();
    }

    public void addVideoItem(String filePath) {
        // The item is built and sorted on a worker thread. The rebuild is posted to the main
        // thread, where adapter notifications must run.
        TaskExecutor.getInstance().execute(

                new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            VideoItem item = new VideoItem(filePath);
                            // The MediaStore row id, so a later rename or delete updates this row.
                            item.setMediaId(VideoLoader.getVideoId(mContext, filePath));
                            mListItems.add(item);
                            // Sorting with the comparator currently selected puts the new item in
                            // its sorted place.
                            Collections.sort(mListItems, VideoComparators.comparators[VideoComparators.selectedIndex]);
                            TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dataSetChanged();
                                }
                            });

                        }
                    }
                }
        );
    }

    /**
     * Clears the flags and the list. onSelectCountChanged then sees zero and leaves select mode,
     * which refreshes the rows.
     */
    public void deselectAll() {
        for (VideoItem item : mSelectedItems) {
            item.selected = false;
        }
        mSelectedItems.clear();
        onSelectCountChanged();
    }

    @Override
    public int getItemCount() {
        return mRecyclerItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The header row is recognised by type, not by position.
        if (mRecyclerItems.get(position) instanceof RecorderLog) {
            return HEAD_TYPE;
        }

        if(mRecyclerItems.get(position) instanceof NativeAdView) {
            return NATIVE_TYPE;
        }

        return ITEM_TYPE;
    }

    /**
     * Counts videos only, excluding the header and any ad rows.
     */
    public int getRealItemCount() {
        return mListItems.size();
    }

    public ArrayList<VideoItem> getSelectedItems() {
        return mSelectedItems;
    }

    public boolean isSelectAll() {
        // Compares sizes only. With no videos and nothing selected, this returns true.
        return mSelectedItems.size() == mListItems.size();
    }

    public boolean isSelectMode() {
        return isSelectMode;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof VideoItemHolder) {
            VideoItemHolder itemHolder = (VideoItemHolder) holder;
            itemHolder.build(mContext, getItem(position));
            // Applied on every bind, so recycled rows pick up the current mode.
            itemHolder.setSelectMode(isSelectMode);
        }
        else if(holder instanceof HeadItemHolder) {
            HeadItemHolder headHolder = (HeadItemHolder) holder;
            headHolder.setText(VideoComparators.sortNameIds[VideoComparators.selectedIndex]);
        }
        else if(holder instanceof NativeItemHolder) {
            // Guards the cast in case the row at this position is no longer an ad view.
            if(mRecyclerItems.get(position) instanceof NativeAdView) {
                NativeItemHolder nativeItemHolder = (NativeItemHolder)holder;
                nativeItemHolder.build((NativeAdView) mRecyclerItems.get(position));
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == HEAD_TYPE) {
            return new HeadItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_head, viewGroup, false), this);
        }
        else if(viewType == NATIVE_TYPE) {
            return new NativeItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_native_ads, viewGroup, false));
        }

        return new VideoItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_video, viewGroup, false), this);
    }

    /**
     * Opens a sort menu anchored to the header's selector. A choice stores the new comparator
     * index and re-sorts under the lock on a worker thread, then the rows are rebuilt on the main
     * thread.
     */
    @Override
    public void onHeadClicked(HeadItemHolder holder) {
        final ListPopupWindow popup = new ListPopupWindow(mContext);
        popup.setAdapter(new SortMenuAdapter(mContext));
        popup.setAnchorView(holder.selectLayout);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                RecorderLog.logDebug("ListPopupWindow onItemClick " + pos);
                // selectedIndex is static and shared: it also sets the header label and the order
                // addVideoItem sorts into.
                VideoComparators.selectedIndex = pos;
                TaskExecutor.getInstance().execute(

                        new Runnable() {
                            @Override
                            public void run() {
                                synchronized (lock) {
                                    Collections.sort(mListItems, VideoComparators.comparators[VideoComparators.selectedIndex]);
                                }
                                TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dataSetChanged();
                                    }
                                });
                            }
                        }
                );
                popup.dismiss();
            }
        });

        popup.setModal(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                holder.dividerView.setVisibility(View.GONE);
            }
        });
        // Shown only while the popup is open; the dismiss listener above hides it again.
        holder.dividerView.setVisibility(View.VISIBLE);
        popup.show();
    }

    /**
     * Dispatches on the id of the tapped view. The main layout either plays the video or, in
     * select mode, toggles its selection.
     */
    @Override
    public void onVideoItemClicked(int viewId, final VideoItemHolder holder, VideoItem item) {
        switch (viewId) {
            case R.id.layout:
                if (!isSelectMode) {
                    PlayerActivity2.startPlayer(mContext, item.getPath());
                } else {
                    item.selected = !item.selected;
                    if (item.selected) {
                        mSelectedItems.add(item);
                    } else {
                        mSelectedItems.remove(item);
                    }
                    holder.setSelected(item.selected);
                    onSelectCountChanged();
                }
                break;
            case R.id.button_rename:
                RenameDialog renameDialog = new RenameDialog(mContext);
                renameDialog.setNameCallback(new RenameDialog.NameCallback() {
                    @Override
                    public void onNameEntered(String name) {
                        // The row and the MediaStore entry are updated only when the rename
                        // succeeds, using the stored media id.
                        if (item.rename(name)) {
                            holder.nameView.setText(item.getName());
                            MediaUtils.updateVideoInMediaStore(mContext, item.getMediaId(), item.getPath(), item.getName());
                        }
                    }
                });
                renameDialog.setName(item.getName());
                renameDialog.show();
                break;
            case R.id.button_delete:
                FileDeleteDialog.showForFile(mContext, item.getPath(),
                        mContext.getString(R.string.title_delete_files, 1),
                        mContext.getString(R.string.msg_delete_files),
                        new FileDeleteDialog.DeleteCallback() {
                            @Override
                            public void onDeleted() {
                                synchronized (lock) {
                                    // A -1 here means the item is already gone from the list, for
                                    // example after removeVideoItem, so nothing is removed twice.
                                    int position = indexOf(item);
                                    if (position != -1) {
                                        MediaUtils.deleteVideoById(mContext, item.getMediaId());
                                        mListItems.remove(position);
                                        dataSetChanged();
                                    }
                                }
                            }
                        });
                break;
            case R.id.button_edit:
                MediaPickerDialog.showForPath(mContext, MediaPickerDialog.PickType.VIDEO, item.getPath());
                break;
        }
    }

    /**
     * Select mode is entered before the item is added, because setSelectMode clears mSelectedItems
     * and would otherwise drop the item.
     */
    @Override
    public void onVideoItemLongPressed(VideoItemHolder holder, VideoItem item) {
        if (!isSelectMode) {
            setSelectMode(true);
            item.selected = true;
            mSelectedItems.add(item);
            onSelectCountChanged();
        }
    }

    public void release() {

    }

    /**
     * Drops the selected videos from the list only. Clearing the selection then makes
     * onSelectCountChanged leave select mode.
     */
    public void removeSelectItem() {

        synchronized (lock) {
            mListItems.removeAll(mSelectedItems);
        }
        mSelectedItems.clear();
        dataSetChanged();
        onSelectCountChanged();
    }

    /**
     * Matches by exact path and removes only the first video with that path; an unknown path
     * changes nothing.
     */
    public void removeVideoItem(String filePath) {
        synchronized (lock) {
            int position = -1;

            for (VideoItem item : mListItems) {
                if (item.getPath().equals(filePath)) {
                    position = mListItems.indexOf(item);
                    break;
                }
            }
            if (position != -1) {
                mListItems.remove(position);
                dataSetChanged();
            }

        }
    }

    public void selectAll() {
        // Cleared first so the loop below does not add items twice.
        mSelectedItems.clear();
        synchronized (lock) {
            for (VideoItem item : mListItems) {
                item.selected = true;
                mSelectedItems.add(item);
            }
        }
        onSelectCountChanged();
        notifyDataSetChanged();
    }

    public void setListener(VideoListListener listener) {
        mListener = listener;
    }

    /**
     * Always clears the selection, so callers add items afterwards. notifyDataSetChanged rebinds
     * every row so each one shows or hides its selection controls.
     */
    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
        mSelectedItems.clear();
        if (mListener != null) {
            mListener.onSelectModeChanged(isSelectMode);
        }
        notifyDataSetChanged();
    }

    /**
     * Runs after every selection change. A count of zero calls setSelectMode(false) even when
     * select mode is already off, which notifies the listener again.
     */
    private void onSelectCountChanged() {
        if (mListener != null) {
            mListener.onSelectCountChanged(mSelectedItems.size());
        }
        if (mSelectedItems.size() == 0) {
            setSelectMode(false);
        }
    }

    /**
     * Adds the same bottom gap, from item_video_margin, under every row, including the header and
     * ad rows.
     */
    public static class VideoItemMargin extends RecyclerView.ItemDecoration {

        private int margin;

        public VideoItemMargin(Context context) {
            margin = context.getResources().getDimensionPixelSize(R.dimen.item_video_margin);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = margin;
        }
    }
}
