/*
 * Shows a bottom-sheet grid of apps that can receive a video, one image, several images or text,
 * and passes the content to the app the user picks. The constructor loads the share targets for
 * the pick type and splits them into a short visible list and a hidden remainder. It then inflates
 * the grid, whose adapter reads the visible list directly. Tapping the trailing "more" cell merges
 * the remainder into the visible list. Tapping an app records its last-use time, shares the
 * content and dismisses the dialog. On dismissal the dialog calls an optional outside listener and
 * empties the ad container.
 */
package com.dravelor.recordingvideo.supervideoeditor.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.model.AppItem;
import com.dravelor.recordingvideo.supervideoeditor.util.ShareIntents;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;

import java.util.ArrayList;

public class MediaPickerDialog extends RecDialog implements DialogInterface.OnDismissListener {

    public enum PickType {
        VIDEO,
        MULTIPLE_IMAGE,
        IMAGE,
        TEXT
    }

    /**
     * Holds the targets not yet shown. It is empty once the "more" cell has been expanded, or when
     * there are seven or fewer targets.
     */
    private ArrayList<AppItem> remainingItems;
    /**
     * Backs ItemAdapter. While remainingItems is non-empty, its last element is the synthetic
     * "more" item.
     */
    private ArrayList<AppItem> recentItems;

    private ItemAdapter itemAdapter;
    private final PickType pickType;
    private final String filePath;
    /**
     * Read only for MULTIPLE_IMAGE; the other pick types share filePath.
     */
    private final ArrayList<String> filePaths;

    private DialogInterface.OnDismissListener dismissListener;
    private FrameLayout adContainer;

    public MediaPickerDialog(@NonNull Context context, PickType type, String path, ArrayList<String> pathList) {
        super(context);
        pickType = type;
        filePath = path;
        filePaths = pathList;
        // Must run before createView, because the adapter created there binds straight from
        // recentItems.
        initItems();
        setWidth(SystemUtils.getRealScreenWidth(context));
        setGravity(Gravity.BOTTOM);
        setAnimationStyle(R.style.ShareDialogAnimation);
        setContentPanelView(createView(context));
        setOnDismissListener(this);
        setTitleText(null);
        setCanceledOnTouchOutside(true);
    }

    private View createView(Context context) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_media_picker, null);
        RecyclerView listView = dialogView.findViewById(R.id.rec_view);
        listView.setLayoutManager(new GridLayoutManager(this.context, 4));
        listView.addItemDecoration(new SpacingDecoration());
        itemAdapter = new ItemAdapter();
        listView.setAdapter(itemAdapter);
        adContainer = dialogView.findViewById(R.id.frame_dialog_container);

        return dialogView;
    }


    private void onItemClicked(AppItem item) {
        // Stores the tap time per package under the same key that ShareDialog reads back into
        // AppItem.timestamp.
        Preferences.INSTANCE.putLongWithSubKey("last_time_use", item.packageName, System.currentTimeMillis());
        switch (pickType) {
            case MULTIPLE_IMAGE:
                ShareIntents.shareImages(context, item, filePaths);
                break;
            case IMAGE:
                ShareIntents.shareSingleImage(context, item, filePath);
                break;
            case TEXT:
                ShareIntents.shareText(context, item, filePath);
                break;
            case VIDEO:
            default:
                ShareIntents.shareVideo(context, item, filePath);
                break;
        }
        dismiss();
    }

    private void showMoreItems() {
        // Returns early on a repeat tap or when nothing was held back, so the removal below never
        // strips a real target.
        if (remainingItems == null || remainingItems.size() <= 0) {
            return;
        }
        // replace the trailing "more" entry with all remaining targets
        recentItems.remove(recentItems.size() - 1);
        recentItems.addAll(remainingItems);
        remainingItems.clear();
        // Once the full list is shown, the ad area is hidden.
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
        // A full refresh is used because the last cell changes identity and several cells are
        // appended at once.
        itemAdapter.notifyDataSetChanged();
    }

    private ArrayList<AppItem> loadItemsByType() {
        switch (pickType) {
            case MULTIPLE_IMAGE:
            case IMAGE:
                // Single-image and multiple-image picks query the same target list.
                return ShareIntents.getImageShareTargets(context);
            case TEXT:
                return ShareIntents.getTextShareTargets(context);
            case VIDEO:
            default:
                return ShareIntents.getVideoShareTargets(context);
        }
    }

    private void initItems() {
        remainingItems = loadItemsByType();
        recentItems = new ArrayList<>();
        // Caps the visible list at seven so that, with the "more" cell, it fills two rows of the
        // four-column grid. For example, 10 targets give 7 shown plus "more", with 3 held back.
        // Exactly 7 targets show all seven and no "more" cell.
        int count = remainingItems.size() > 7 ? 7 : remainingItems.size();
        for (int i = 0; i < count; i++) {
            recentItems.add(remainingItems.get(i));
        }
        // Removes by equality, leaving only the targets beyond the first seven.
        remainingItems.removeAll(recentItems);
        if (remainingItems.size() > 0) {
            AppItem item = new AppItem();
            // The selected flag marks the "more" entry. The adapter uses it to choose the muted
            // label color and to send taps to showMoreItems instead of sharing.
            item.selected = true;
            item.title = context.getString(R.string.more);
            item.icon = context.getDrawable(R.drawable.ic_share_app_more);
            recentItems.add(item);
        }
    }

    private class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingDecoration() {
            spacing = context.getResources().getDimensionPixelSize(R.dimen._24sdp);
        }

        /**
         * Adds space only below each cell, which separates rows; column widths come from the grid
         * itself.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.set(0, 0, 0, spacing);
        }
    }

    class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_app_adapter, parent, false));
        }

        /**
         * Holders are reused, so the label color and click listener are reset on every bind.
         */
        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            final AppItem item = recentItems.get(position);
            holder.label.setTextColor(item.selected ? context.getResources().getColor(R.color.text_light_second) : context
                    .getResources().getColor(R.color.white));
            holder.label.setText(item.title);
            holder.icon.setImageDrawable(item.icon);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.selected) {
                        showMoreItems();
                    } else {
                        onItemClicked(item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return recentItems.size();
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        TextView label;
        View container;
        ImageView icon;

        public ItemHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_container);
            icon = itemView.findViewById(R.id.image_icon);
            label = itemView.findViewById(R.id.tv_label);
        }
    }

    /**
     * Convenience for single-path picks. It passes no path list, so it fits VIDEO, IMAGE and TEXT.
     */
    public static void showForPath(@NonNull Context context, PickType type, String path) {
        new MediaPickerDialog(context, type, path, null).show();
    }

    public void setDismissCallback(@Nullable DialogInterface.OnDismissListener dismissCallback) {
        this.dismissListener = dismissCallback;
    }

    /**
     * Passes this dialog, rather than the incoming interface, to the outside listener, then
     * removes any ad views from the container.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }

}
