/*
 * Backs a picture grid that starts with a header row, then pictures, with a native ad placed after
 * the first picture once the ad has loaded. Three master lists (all, edited, original) hold the
 * pictures. setFilter copies the chosen list into pictures, clears the selection and calls
 * rebuildRows, which turns pictures into the rows list that drives item counts, view types and
 * binding. The header opens a popup of filters with their counts, picture taps open a preview of
 * the filtered list, and order taps keep a numbered selection that is reported to the selection
 * listener.
 */
package com.dravelor.recordingvideo.supervideoeditor.picturelist.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdListener;
import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.PicturePreviewActivity;
import com.dravelor.recordingvideo.supervideoeditor.ads.view.NativeAdView;
import com.dravelor.recordingvideo.supervideoeditor.feature.picturelist.listener.PictureItemListener;
import com.dravelor.recordingvideo.supervideoeditor.feature.picturelist.listener.PictureSelectionListener;
import com.dravelor.recordingvideo.supervideoeditor.feature.picturelist.model.PictureInfo;
import com.dravelor.recordingvideo.supervideoeditor.util.FileUriHelper;
import com.dravelor.recordingvideo.supervideoeditor.util.Logger;

import java.util.ArrayList;

public class PictureListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PictureItemListener {

    private final Context context;
    private final ArrayList<PictureInfo> allPictures;
    private final ArrayList<PictureInfo> editedPictures;
    private final ArrayList<PictureInfo> originalPictures;
    private final NativeAdView adView;
    private final PictureSelectionListener selectionListener;
    /**
     * Display rows in order: a Logger instance marks the header, the NativeAdView marks the ad,
     * and PictureInfo entries are pictures. View types are derived from these classes.
     */
    private final ArrayList<Object> rows;

    /**
     * Copy of the list picked by the filter, refilled by setFilter; previews and the title count
     * are based on it, not on rows.
     */
    private final ArrayList<PictureInfo> pictures;
    /**
     * Pictures in the order they were tapped; a picture's position here is stored as its selected
     * index.
     */
    private final ArrayList<PictureInfo> selected;
    private PictureFilter filter;

    public PictureListAdapter(Context context, PictureSelectionListener selectionListener) {
        this.context = context;
        this.selectionListener = selectionListener;

        filter = PictureFilter.ALL;

        rows = new ArrayList<Object>();
        pictures = new ArrayList<PictureInfo>();
        selected = new ArrayList<PictureInfo>();
        allPictures = new ArrayList<PictureInfo>();
        originalPictures = new ArrayList<PictureInfo>();
        editedPictures = new ArrayList<PictureInfo>();

        adView = new NativeAdView(context);
        // The ad loads asynchronously, and either outcome rebuilds rows, so the ad row appears
        // once it has loaded and is left out after a failure.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int reason) {
                rebuildRows();
            }

            @Override
            public void onAdLoaded() {
                rebuildRows();
            }
        });
    }

    /**
     * Removes only the first entry whose path string equals destPath; does nothing when none
     * matches.
     */
    private void removeFromList(ArrayList<PictureInfo> list, String destPath) {
        int pos = -1;
        for (int i = 0; i < list.size(); i++) {
            PictureInfo temp = list.get(i);
            if (temp.getPath().equals(destPath)) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            list.remove(pos);
        }
    }

    /**
     * Returns null for the header and ad rows, so it is only useful at picture positions.
     */
    private PictureInfo pictureAt(int pos) {
        Object object = rows.get(pos);
        if (object instanceof PictureInfo) {
            return (PictureInfo)object;
        }
        return null;
    }

    /**
     * Maps the filter to its master list; ALL, and any value not listed, falls back to
     * allPictures.
     */
    private ArrayList<PictureInfo> currentList() {
        switch (filter) {
            case EDITED:
                return editedPictures;
            case ORIGINAL:
                return originalPictures;
        }
        return allPictures;
    }

    private void rebuildRows() {
        rows.clear();
        // A new Logger object is only a marker for the header row; getItemViewType recognises it
        // by its class.
        rows.add(new Logger());
        if (pictures.size() > 0) {
            for (int i = 0; i < pictures.size(); i++) {
                rows.add(pictures.get(i));
                // The ad goes right after the first picture: with pictures p0 and p1 and a loaded
                // ad the rows are header, p0, ad, p1. With no pictures the ad is omitted.
                if (i == 0 && adView.isLoaded()) {
                    rows.add(adView);
                }
            }
        }
        // A full refresh is needed because the header and ad rows shift every picture's position.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types are 1 for the header, 2 for the ad and 0 for a picture; onCreateViewHolder relies
        // on the same numbers.
        if (rows.get(position) instanceof Logger) {
            return 1;
        }
        else if (rows.get(position) instanceof NativeAdView) {
            return 2;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) { // Header
            return new HeadViewHolder(LayoutInflater.from(context).inflate(R.layout.list_head_item, parent, false), this);
        }
        else if (viewType == 2) { // AdView
            return new AdViewHolder(LayoutInflater.from(context).inflate(R.layout.native_picture_holder, parent, false));
        }
        return new PictureViewHolder(LayoutInflater.from(context).inflate(R.layout.picture_item, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadViewHolder) {
            HeadViewHolder headViewHolder = (HeadViewHolder)holder;
            headViewHolder.bindName(getTitle());
        }
        else if (holder instanceof PictureViewHolder) {
            PictureViewHolder pictureViewHolder = (PictureViewHolder)holder;
            PictureInfo pic = pictureAt(position);
            // Stores the adapter position, which counts the header and ad rows (p1 above is at 3),
            // so order taps can later notify exactly this row.
            pic.setIndex(position);
            pictureViewHolder.bind(context, pic);
        }
        else if (holder instanceof AdViewHolder) {
            AdViewHolder adHolder = (AdViewHolder)holder;
            adHolder.bindAd(adView);
        }
    }

    @Override
    public void onHeadClick(final HeadViewHolder headHolder) {
        final ListPopupWindow popupWindow = new ListPopupWindow(context);
        ArrayList<String> items = new ArrayList<String>();
        // Counts come from the master lists, so every filter's size shows whatever the current
        // filter is. The order here is ALL, ORIGINAL, EDITED, and the click switch below must
        // match it.
        items.add(context.getString(PictureFilter.ALL.labelRes, allPictures.size()));
        items.add(context.getString(PictureFilter.ORIGINAL.labelRes, originalPictures.size()));
        items.add(context.getString(PictureFilter.EDITED.labelRes, editedPictures.size()));
        popupWindow.setAdapter(new ListHeadAdapter(context, items));
        popupWindow.setAnchorView(headHolder.layoutView);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 picks original and 2 picks edited; anything else falls back to all.
                switch (position) {
                    case 1:
                        setFilter(PictureFilter.ORIGINAL);
                        break;
                    case 2:
                        setFilter(PictureFilter.EDITED);
                        break;
                    default:
                        setFilter(PictureFilter.ALL);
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
                headHolder.dividerView.setVisibility(View.GONE);
            }
        });
        // The divider stays visible while the popup is open; the dismiss listener above hides it
        // again.
        headHolder.dividerView.setVisibility(View.VISIBLE);
        popupWindow.show();
    }

    @Override
    public void onPictureClick(PictureViewHolder holder) {
        // Offset is the picture's place in the filtered list, not its adapter position, so the
        // header and ad rows don't shift it; indexOf gives -1 if the picture is no longer listed.
        int offset = pictures.indexOf(holder.picture);

        ArrayList<String> pictures = new ArrayList<String>(this.pictures.size());
        for (PictureInfo item : this.pictures) {
            pictures.add(item.getPath());
        }

        PicturePreviewActivity.startList(context, pictures, offset);
    }

    /**
     * Also serves as the refresh after the master lists change. Every call, even with the current
     * filter, resets the selected indexes so stale numbers aren't drawn, and tells the listener
     * that the count is 0.
     */
    public void setFilter(PictureFilter filter) {
        this.filter = filter;
        for (PictureInfo item : selected) {
            item.setSelectedIndex(-1);
        }
        selected.clear();

        pictures.clear();
        pictures.addAll(currentList());

        if (selectionListener != null) {
            selectionListener.onChanged();
            selectionListener.onCountChanged(0);
        }
        rebuildRows();
    }

    public void removePicture(String destPath) {
        synchronized (pictures) {
            int pos = -1;
            for (int i = 0; i < pictures.size(); i++) {
                PictureInfo temp = pictures.get(i);
                if (temp.getPath().equals(destPath)) {
                    pos = i;
                    break;
                }
            }
            // A displayed picture is removed as the same object from every list and the rows are
            // rebuilt. Otherwise it is removed by path from the master lists only, and the display
            // is left as it is.
            if (pos != -1) {
                PictureInfo picture = pictures.get(pos);
                allPictures.remove(picture);
                originalPictures.remove(picture);
                editedPictures.remove(picture);
                pictures.remove(picture);

                rebuildRows();
            }
            else {
                removeFromList(allPictures, destPath);
                removeFromList(originalPictures, destPath);
                removeFromList(editedPictures, destPath);
            }
        }
    }

    public void addPicture(String destPath, boolean isEdit) {
        synchronized (pictures) {

            // Only paths that exist as files are added. The new picture goes to the front of
            // allPictures and of either the edited or the original list, then setFilter refreshes
            // the display and clears the selection.
            if (FileUriHelper.exists(destPath)) {
                PictureInfo picture = new PictureInfo(destPath, isEdit);
                allPictures.add(0, picture);

                if (picture.isEdited()) {
                    editedPictures.add(0, picture);
                }
                else {
                    originalPictures.add(0, picture);
                }
                setFilter(filter);
            }
        }
    }

    /**
     * Appends after any entries already present; the caller supplies the edited and original lists
     * already split.
     */
    public void addPictures(ArrayList<PictureInfo> allPictures, ArrayList<PictureInfo> editedPictures, ArrayList<PictureInfo> originalPictures) {
        this.allPictures.addAll(allPictures);
        this.editedPictures.addAll(editedPictures);
        this.originalPictures.addAll(originalPictures);
        setFilter(filter);
    }

    @Override
    public void onOrderClick(PictureViewHolder viewHolder) {
        synchronized (selected) {
            // Remove or Add selected index
            if (viewHolder.picture.hasSelectedIndex()) {
                viewHolder.picture.setSelectedIndex(-1);
                selected.remove(viewHolder.picture);
                notifyItemChanged(viewHolder.picture.getIndex());
            }
            else {
                selected.add(viewHolder.picture);
            }

            // Renumber the remaining selection
            for (int i = 0; i < selected.size(); i++) {
                PictureInfo picture = selected.get(i);
                picture.setSelectedIndex(i);
                notifyItemChanged(picture.getIndex());
            }

            if (selectionListener != null) {
                selectionListener.onCountChanged(selected.size());
            }
        }
    }

    public String getTitle() {
        // Formats the current filter's label with the filtered count.
        return context.getString(filter.labelRes, pictures.size());
    }

    /**
     * Returns the live list, so changes made by the caller change the adapter's selection.
     */
    public ArrayList<PictureInfo> getSelected() {
        return selected;
    }

    public void removeSelected() {
        // Removal matches by object equality on the selected pictures; setFilter then refills
        // pictures and rebuilds the rows.
        allPictures.removeAll(selected);
        originalPictures.removeAll(selected);
        editedPictures.removeAll(selected);
        selected.clear();

        setFilter(filter);
    }

    /**
     * Unlike setFilter, this redraws only the affected rows and doesn't notify the selection
     * listener.
     */
    public void clearSelection() {
        for (PictureInfo item : selected) {
            item.setSelectedIndex(-1);
            notifyItemChanged(item.getIndex());
        }
        selected.clear();
    }

    public int getPictureCount() {
        return pictures.size();
    }
}
