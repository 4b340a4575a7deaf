/*
 * Shows pictures in a RecyclerView with a header row, an optional native ad row, filtering by type
 * and numbered multi-selection. Three source lists (all, edited, original) hold every known
 * picture. setType copies one of them into mPictureItems, which alone drives the visible rows, so
 * every add or removal has to touch the source lists and then call setType or dataSetChanged.
 * dataSetChanged flattens mPictureItems into mRecyclerItems, and the count, view-type and bind
 * methods read that list by position. Holders report taps back through PictureItemListener, while
 * selection and list changes go out through PictureListListener.
 */
package com.dravelor.recordingvideo.supervideoeditor.fragment.picture.adapter;

import android.content.Context;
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
import com.android.library.admatrix.AdUnitHelper;
import com.android.library.admatrix.format.nativead.NativeAds;
import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.PicturePreviewActivity;
import com.dravelor.recordingvideo.supervideoeditor.common.RemoteConfig;
import com.dravelor.recordingvideo.supervideoeditor.fragment.video.adapter.NativeItemHolder;
import com.dravelor.recordingvideo.supervideoeditor.picture.listener.PictureItemListener;
import com.dravelor.recordingvideo.supervideoeditor.picture.listener.PictureListListener;
import com.dravelor.recordingvideo.supervideoeditor.picture.model.PictureItem;
import com.dravelor.recordingvideo.supervideoeditor.util.RecorderLog;
import com.dravelor.recordingvideo.supervideoeditor.util.FileUtils;

import java.util.ArrayList;

public class PictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        PictureItemListener {

    public static final int VIEW_ITEM_TYPE = 0;
    public static final int HEAD_ITEM_TYPE = 1;
    public static final int NATIVE_ITEM_TYPE = 2;

    private final Context mContext;
    private final PictureListListener mListener;
    /**
     * Mixed row list: a RecorderLog instance marks the header row, the NativeAds object marks the
     * ad row, and every other entry is a PictureItem.
     */
    private final ArrayList<Object> mRecyclerItems;

    /**
     * Copy of the current type's source list, so removing from it leaves the source lists
     * untouched.
     */
    private final ArrayList<PictureItem> mPictureItems;
    /**
     * Kept in tap order, and each item's index equals its place in this list.
     */
    private final ArrayList<PictureItem> mSelectedItems;

    private final ArrayList<PictureItem> mAllItems;
    private final ArrayList<PictureItem> mEditedItems;
    private final ArrayList<PictureItem> mOriginalItems;

    private NativeAds mNativeAds;
    private PictureType mType;

    public PictureAdapter(Context context, PictureListListener listener) {
        mContext = context;
        mListener = listener;

        // The filter starts at ALL; iniList and addItem reapply whatever type is current.
        mType = PictureType.ALL;
        mRecyclerItems = new ArrayList<>();
        mPictureItems = new ArrayList<>();
        mSelectedItems = new ArrayList<>();
        mAllItems = new ArrayList<>();
        mEditedItems = new ArrayList<>();
        mOriginalItems = new ArrayList<>();
        // mNativeAds must exist before anything calls dataSetChanged, because that method asks it
        // whether an ad is loaded.
        initAds();
    }

    private void dataSetChanged() {
        mRecyclerItems.clear();
        // The header is always row 0, even with no pictures, so the row count is never below 1.
        mRecyclerItems.add(new RecorderLog());
        if (mPictureItems.size() > 0) {
            for (int i = 0; i < mPictureItems.size(); i++) {
                mRecyclerItems.add(mPictureItems.get(i));
                // The ad row goes right after the first picture. For example, with 3 pictures and
                // a loaded ad the rows are head, p0, ad, p1, p2, which is 5 rows.
                if (i == 0 && mNativeAds.isAdLoaded()) {
                    mRecyclerItems.add(mNativeAds);
                }
            }
        }
        // This is a full refresh, because showing the ad shifts the positions of every later
        // picture.
        notifyDataSetChanged();
    }

    private ArrayList<PictureItem> getCurrentList() {
        switch (mType) {
            case EDITED:
                return mEditedItems;
            case ORIGINAL:
                return mOriginalItems;
            case ALL:
            default:
                return mAllItems;
        }
    }

    /**
     * Returns null for header and ad rows; PictureItemHolder.build ignores null.
     */
    private PictureItem getItem(int pos) {
        Object item = mRecyclerItems.get(pos);
        if (item instanceof PictureItem) {
            return (PictureItem) item;
        } else {
            return null;
        }
    }

    private void initAds() {
        mNativeAds = new NativeAds(mContext);
        mNativeAds.setAdUnit(AdUnitHelper.parseAdUnit(
                RemoteConfig.getRemoteString("super_recorder_native_image_unit")));
        mNativeAds.setNativeLayoutId(R.layout.layout_admob_native_small);
        mNativeAds.setListener(new AdListener() {
            @Override
            public void onAdFailed() {
                dataSetChanged();
            }

            @Override
            public void onAdLoaded() {
                dataSetChanged();
            }
        });
        mNativeAds.loadAd();
    }

    /**
     * Removes only the first item whose path matches, and does nothing when no item matches.
     */
    private void removeItemFromList(ArrayList<PictureItem> items, String path) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPath().equals(path)) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            items.remove(index);
        }
    }

    public void addItem(String path, boolean isEdit) {
        // Takes the same lock as removeItem, so an add and a remove don't interleave.
        synchronized (mPictureItems) {
            // Paths that are not readable files are dropped without any notice.
            if (FileUtils.isReadableFile(path)) {
                PictureItem item = new PictureItem(path, isEdit);
                // New pictures go first, both in the all list and in their edited or original
                // list.
                mAllItems.add(0, item);
                if (item.isEdited()) {
                    mEditedItems.add(0, item);
                } else {
                    mOriginalItems.add(0, item);
                }
                // Reapplying the current type rebuilds the visible list, and it also clears any
                // selection.
                setType(mType);
            }
        }
    }

    public void deselectAll() {
        // Refreshes each row through the position stored when that row was last bound.
        for (PictureItem item : mSelectedItems) {
            item.setIndex(-1);
            notifyItemChanged(item.getPosition());
        }
        mSelectedItems.clear();
    }

    public String getCurrentTypeTitle() {
        // The title resource is formatted with the number of visible pictures.
        return mContext.getString(mType.titleResId, mPictureItems.size());
    }

    @Override
    public int getItemCount() {
        return mRecyclerItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mRecyclerItems.get(position) instanceof RecorderLog) {
            return HEAD_ITEM_TYPE;
        } else if (mRecyclerItems.get(position) instanceof NativeAds) {
            return NATIVE_ITEM_TYPE;
        } else {
            return VIEW_ITEM_TYPE;
        }
    }

    /**
     * Leaves out the header and ad rows. With 3 pictures and an ad, getItemCount gives 5 and this
     * gives 3.
     */
    public int getRealItemCount() {
        return mPictureItems.size();
    }

    public ArrayList<PictureItem> getSelectedItems() {
        // Returns the live list, so callers see later changes and can alter the selection
        // directly.
        return mSelectedItems;
    }

    public void iniList(ArrayList<PictureItem> allItems, ArrayList<PictureItem> editedItems,
                        ArrayList<PictureItem> originalItems) {
        // The new items are appended after anything already in the source lists.
        mAllItems.addAll(allItems);
        mEditedItems.addAll(editedItems);
        mOriginalItems.addAll(originalItems);
        setType(mType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadItemHolder) {
            HeadItemHolder headItemHolder = (HeadItemHolder) holder;
            headItemHolder.setText(getCurrentTypeTitle());
        } else if (holder instanceof PictureItemHolder) {
            PictureItem item = getItem(position);
            // Stores the row position so later selection changes can call notifyItemChanged on the
            // right row.
            item.setPosition(position);
            PictureItemHolder itemHolder = (PictureItemHolder) holder;
            itemHolder.build(mContext, item);
        } else if (holder instanceof NativeItemHolder) {
            ((NativeItemHolder) holder).build(mNativeAds);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEAD_ITEM_TYPE) {
            View v = LayoutInflater.from(mContext)
                    .inflate(R.layout.dialog_item_head, parent, false);
            return new HeadItemHolder(v, this);
        } else if (viewType == NATIVE_ITEM_TYPE) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.layout_item_native, parent,
                    false);
            return new NativeItemHolder(v);
        } else {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_picture_layout, parent,
                    false);
            return new PictureItemHolder(v, this);
        }
    }

    @Override
    public void onHeadItemClicked(final HeadItemHolder holder) {
        final ListPopupWindow popupWindow = new ListPopupWindow(mContext);

        ArrayList<String> titles = new ArrayList<>();
        // The title order here must match the positions handled in the click switch below.
        titles.add(mContext.getString(PictureType.ALL.titleResId, mAllItems.size()));
        titles.add(mContext.getString(PictureType.ORIGINAL.titleResId, mOriginalItems.size()));
        titles.add(mContext.getString(PictureType.EDITED.titleResId, mEditedItems.size()));
        StringListAdapter adapter = new StringListAdapter(mContext, titles);
        popupWindow.setAdapter(adapter);

        popupWindow.setAnchorView(holder.selectLayout);

        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 or any unexpected position selects ALL, 1 selects ORIGINAL and 2
                // selects EDITED.
                switch (position) {
                    case 1:
                        setType(PictureType.ORIGINAL);
                        break;
                    case 2:
                        setType(PictureType.EDITED);
                        break;
                    default:
                        setType(PictureType.ALL);
                        break;
                }
                popupWindow.dismiss();
            }
        });

        popupWindow.setModal(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                holder.dividerView.setVisibility(View.GONE);
            }
        });

        // The divider stays visible while the popup is open, and the dismiss listener above hides
        // it again.
        holder.dividerView.setVisibility(View.VISIBLE);

        popupWindow.show();
    }

    @Override
    public void onPictureCheckClicked(PictureItemHolder holder) {
        synchronized (mSelectedItems) {
            // A tap on an already selected item unselects it; a tap on any other item appends it
            // to the end of the selection.
            if (holder.item.hasIndex()) {
                holder.item.setIndex(-1);
                mSelectedItems.remove(holder.item);
                notifyItemChanged(holder.item.getPosition());
            } else {
                mSelectedItems.add(holder.item);
            }

            // Renumbers the whole selection in order. If A and B are selected, their badges show 1
            // and 2; unselecting A gives B index 0, so its badge shows 1.
            for (int i = 0; i < mSelectedItems.size(); i++) {
                final PictureItem item = mSelectedItems.get(i);
                item.setIndex(i);
                notifyItemChanged(item.getPosition());
            }

            if (mListener != null) {
                mListener.onSelectChanged(mSelectedItems.size());
            }
        }
    }

    @Override
    public void onPictureItemClicked(PictureItemHolder holder) {
        // Uses the index within mPictureItems, not the row position, because the rows also hold
        // the header and maybe the ad. A picture in row 3 after an ad row has index 1.
        final int index = mPictureItems.indexOf(holder.item);

        final ArrayList<String> images = new ArrayList<>(mPictureItems.size());
        for (PictureItem item : mPictureItems) {
            images.add(item.getPath());
        }

        PicturePreviewActivity.open(mContext, images, index);
    }

    public void removeAllSelected() {
        // Drops the selected items from every source list, and setType then rebuilds the visible
        // rows.
        mAllItems.removeAll(mSelectedItems);
        mEditedItems.removeAll(mSelectedItems);
        mOriginalItems.removeAll(mSelectedItems);

        mSelectedItems.clear();

        setType(mType);
    }

    public void removeItem(String path) {
        synchronized (mPictureItems) {
            int index = -1;
            // Looks for the path among the visible pictures first.
            for (int i = 0; i < mPictureItems.size(); i++) {
                if (mPictureItems.get(i).getPath().equals(path)) {
                    index = i;
                    break;
                }
            }

            // A visible item is removed from every list and from the selection, the rest of the
            // selection is renumbered, and the rows are rebuilt.
            if (index != -1) {
                PictureItem item = mPictureItems.get(index);

                mAllItems.remove(item);
                mOriginalItems.remove(item);
                mEditedItems.remove(item);
                mPictureItems.remove(item);
                // Only a removal that touches the selection renumbers it and reports the new
                // count.
                if (mSelectedItems.remove(item)) {
                    for (int i = 0; i < mSelectedItems.size(); i++) {
                        mSelectedItems.get(i).setIndex(i);
                    }
                    if (mListener != null) {
                        mListener.onSelectChanged(mSelectedItems.size());
                    }
                }
                dataSetChanged();
            } else {
                // A path that is not visible is dropped only from the source lists, and the
                // visible rows are left as they are.
                removeItemFromList(mAllItems, path);
                removeItemFromList(mOriginalItems, path);
                removeItemFromList(mEditedItems, path);
            }
        }
    }

    public void setType(PictureType type) {
        mType = type;

        // Indices are cleared before the selection is emptied, so no picture keeps a stale badge
        // number.
        for (PictureItem item : mSelectedItems) {
            item.setIndex(-1);
        }
        mSelectedItems.clear();

        mPictureItems.clear();
        // Takes a snapshot of the chosen source list for the visible rows.
        mPictureItems.addAll(getCurrentList());

        // The listener hears that the list changed and that nothing is selected.
        if (mListener != null) {
            mListener.onListChanged();
            mListener.onSelectChanged(0);
        }

        dataSetChanged();
    }

}
