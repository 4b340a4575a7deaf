/*
 * A vertical list in which each row wraps a caller-supplied item view and an optional middle view
 * placed between rows. setListAdapter installs a linear layout manager, disables item animations
 * and creates a StitchListAdapter. That adapter gets the row count and the item views from one
 * HolderAdapter and the middle views from an optional second one. Each row inflates
 * li_stitch_video_item, puts the item and middle views into their containers and binds them. After
 * binding, a posted task reads the middle container's measured height and sets the top container's
 * bottom margin to minus half of it and the divider's height to half of it.
 */
package com.dravelor.recordingvideo.supervideoeditor.ui.stitch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravelor.recordingvideo.supervideoeditor.R;

public class StitchRecyclerView extends RecyclerView {


    public StitchRecyclerView(Context context) {
        super(context);
    }

    public StitchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StitchRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * itemAdapter is required; middleAdapter may be null, in which case rows have no middle view.
     * The returned adapter is what the caller notifies of data changes.
     */
    public StitchListAdapter setListAdapter(HolderAdapter itemAdapter, HolderAdapter middleAdapter) {
        super.setLayoutManager(new LinearLayoutManager(getContext()));
        StitchListAdapter listAdapter = new StitchListAdapter(itemAdapter, middleAdapter);
        super.setAdapter(listAdapter);
        super.setItemAnimator(null);


        return listAdapter;
    }

    public static class ItemHolder {
        /**
         * Set to the row's adapter position before each bindView, so binding code can read it; it
         * stays 0 until the first bind.
         */
        private int position;
        public final View itemView;

        public ItemHolder(View v) {
            if (v == null) {
                throw new NullPointerException("View can not be null!");
            }
            this.itemView = v;
        }

        public int getPosition() {
            return this.position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }


    public class StitchListAdapter extends RecyclerView.Adapter<StitchViewHolder> {
        private final HolderAdapter itemAdapter;
        private final HolderAdapter middleAdapter;

        StitchListAdapter(HolderAdapter itemAdapter, HolderAdapter middleAdapter) {
            this.itemAdapter = itemAdapter;
            this.middleAdapter = middleAdapter;
        }

        private void buildViewHolder(final StitchViewHolder holder, int position) {
            holder.itemHolder.setPosition(position);
            this.itemAdapter.bindView(holder.itemHolder, position);
            // The middle view is hidden in the last row only if middleAdapter reports the same
            // count as itemAdapter, since the row count comes from itemAdapter.
            if (middleAdapter != null) {
                holder.middleHolder.setPosition(position);
                this.middleAdapter.bindView(holder.middleHolder, position);
                int visibility;
                // With a count of 3, position 2 is made INVISIBLE, which still holds its space,
                // unlike GONE.
                if (position == middleAdapter.getItemCount() - 1) {
                    visibility = View.INVISIBLE;
                } else {
                    visibility = View.VISIBLE;
                }
                holder.middleHolder.itemView.setVisibility(visibility);
            }

            // Layout params depend on the measured middle height, so apply them after layout
            StitchRecyclerView.this.post(new Runnable() {
                @Override
                public void run() {
                    StitchListAdapter.this.updateLayoutParams(holder);
                }
            });
        }

        private StitchViewHolder getViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.li_stitch_video_item, parent, false);
            StitchViewHolder stitchHolder = new StitchViewHolder(view);
            stitchHolder.topContainer = view.findViewById(R.id.top_container);
            stitchHolder.itemContainer = view.findViewById(R.id.item_container);
            stitchHolder.middleContainer = view.findViewById(R.id.middle_container);
            stitchHolder.divider = view.findViewById(R.id.divider);


            // Each call must return a fresh holder whose view has no parent, because the view is
            // added straight into this row's container.
            ItemHolder itemHolder = this.itemAdapter.createView(parent, viewType);
            if (itemHolder == null) {
                throw new NullPointerException("itemViewHolder is null");
            } else {
                stitchHolder.itemHolder = itemHolder;
                stitchHolder.itemContainer.addView(itemHolder.itemView);
                if (middleAdapter != null) {
                    ItemHolder middleHolder = this.middleAdapter.createView(parent, viewType);
                    if (middleHolder == null) {
                        throw new NullPointerException("middleHolder is null");
                    } else {
                        stitchHolder.middleHolder = middleHolder;
                        stitchHolder.middleContainer.addView(middleHolder.itemView);
                    }
                }

                return stitchHolder;
            }
        }

        private void updateLayoutParams(StitchViewHolder holder) {
            // With a middle height of 41, the bottom margin becomes -20 and the divider 20, as
            // integer division truncates toward zero.
            int middleHeight = holder.middleContainer.getHeight();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.topContainer.getLayoutParams();
            layoutParams.bottomMargin = -middleHeight / 2;
            holder.topContainer.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams dividerParams = holder.divider.getLayoutParams();
            dividerParams.height = middleHeight / 2;
            holder.divider.setLayoutParams(dividerParams);
        }

        @Override
        public int getItemCount() {
            return this.itemAdapter.getItemCount();
        }

        @Override
        public void onBindViewHolder(@NonNull StitchViewHolder holder, int position) {
            this.buildViewHolder(holder, position);
        }

        @Override
        @NonNull
        public StitchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return this.getViewHolder(parent, viewType);
        }
    }

    /**
     * Filled in by getViewHolder; middleHolder stays null when there is no middle adapter.
     */
    class StitchViewHolder extends RecyclerView.ViewHolder {
        ViewGroup topContainer;
        ViewGroup itemContainer;
        ViewGroup middleContainer;
        View divider;
        ItemHolder itemHolder;
        ItemHolder middleHolder;


        StitchViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * The list adapter holds these as raw types, so the holder type that createView returns is not
     * checked against what bindView receives.
     */
    public static abstract class HolderAdapter<T extends ItemHolder> {

        public abstract int getItemCount();

        public abstract void bindView(T itemHolder, int position);

        public abstract T createView(ViewGroup parent, int viewType);
    }

}
