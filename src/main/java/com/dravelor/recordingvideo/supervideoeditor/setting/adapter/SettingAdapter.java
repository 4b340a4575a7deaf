/*
 * Flattens setting groups into one list of rows for a RecyclerView: a header for each group, then
 * its items, with a native ad inserted after the first group once the ad has loaded. rebuildRows
 * builds that flat list and notifies the view. getItemViewType maps each row object to a view
 * type, onCreateViewHolder creates the matching holder, and onBindViewHolder fills it. The ad's
 * load and failure callbacks both rebuild the list, so the ad row appears only after a successful
 * load.
 */
package com.dravelor.recordingvideo.supervideoeditor.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ads.view.SettingNativeAdView;
import com.dravelor.recordingvideo.supervideoeditor.setting.model.SettingGroup;
import com.dravelor.recordingvideo.supervideoeditor.setting.model.SettingHeader;
import com.dravelor.recordingvideo.supervideoeditor.setting.model.SettingItem;

import java.util.ArrayList;

public class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Distinct view-type keys. getItemViewType returns them and onCreateViewHolder tests them, so
     * the two methods must stay in step.
     */
    private static final int TYPE_ITEM = 16386;
    private static final int TYPE_NATIVE_AD = 16388;
    private static final int TYPE_SEPARATOR = 16385;
    private final ArrayList<SettingGroup> groups;
    /**
     * Flat row list of SettingHeader, SettingItem and SettingNativeAdView objects. RecyclerView
     * positions are indexes into it.
     */
    private final ArrayList<Object> rows;
    private final Context context;
    private SettingNativeAdView footerAd;

    public SettingAdapter(ArrayList<SettingGroup> groups, Context context) {
        this.groups = groups;
        this.rows = new ArrayList<>();
        this.context = context;
        this.footerAd = new SettingNativeAdView(context);
        this.footerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                SettingAdapter.this.rebuildRows();
            }

            @Override
            public void onAdLoaded() {
                SettingAdapter.this.rebuildRows();
            }
        });
        this.rebuildRows();
    }

    /**
     * Builds the rows from scratch while holding a lock on groups. For example, two groups with
     * two and one items and the ad loaded give header, item, item, ad, header, item: six rows, or
     * five without the ad.
     */
    private void rebuildRows() {
        synchronized (this.groups) {
            this.rows.clear();
            for(int index = 0; index < this.groups.size(); ++index) {
                SettingGroup group = this.groups.get(index);
                this.rows.add(new SettingHeader(group.name));
                this.rows.addAll(group.items);
                // the loaded native ad is shown right after the first group
                if (index == 0 && this.footerAd.isLoaded()) {
                    this.rows.add(this.footerAd);
                }
            }
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return this.rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any row that is neither a header nor the ad is treated as a setting item.
        if (this.rows.get(position) instanceof SettingHeader) {
            return  TYPE_SEPARATOR;
        } else if (this.rows.get(position) instanceof SettingNativeAdView) {
            return TYPE_NATIVE_AD;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SEPARATOR) {
            return new HeaderViewHolder(LayoutInflater.from(this.context).inflate(R.layout.setting_header_layout, parent, false));
        } else if (viewType == TYPE_NATIVE_AD) {
            // The ad holder is built on a bare FrameLayout instead of an inflated layout. The ad
            // view itself is passed to it in onBindViewHolder.
            return new AdViewHolder(new FrameLayout(this.context));
        } else {
            return new ItemViewHolder(LayoutInflater.from(this.context).inflate(R.layout.settting_item_layout, parent, false));
        }
    }

    /**
     * Sets the summary on the first row whose item has this action id and redraws only that
     * position. With no match, nothing changes.
     */
    public void updateItemSummary(int actionId, String summary) {
        for(int i = 0; i < this.rows.size(); ++i) {
            Object item = this.rows.get(i);
            if (item instanceof SettingItem && ((SettingItem)item).getActionId() == actionId) {
                ((SettingItem)item).setSummary(summary);
                this.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch checks both the holder class and the row object, so a mismatched pair is
        // left unbound instead of failing a cast.
        if (holder instanceof HeaderViewHolder) {
            if (this.rows.get(position) instanceof SettingHeader) {
                ((HeaderViewHolder)holder).setTitle(((SettingHeader)this.rows.get(position)).title);
            }
        } else if (holder instanceof ItemViewHolder) {
            if (this.rows.get(position) instanceof SettingItem) {
                SettingItem item = (SettingItem)this.rows.get(position);
                if (item != null) {
                    ((ItemViewHolder)holder).bind(item);
                }
            }
        } else if (holder instanceof AdViewHolder && this.rows.get(position) instanceof SettingNativeAdView) {
            ((AdViewHolder)holder).bind(this.footerAd);
        }
    }
}
