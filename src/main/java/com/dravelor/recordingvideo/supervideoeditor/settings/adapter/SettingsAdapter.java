/*
 * Flattens a list of setting groups into one RecyclerView list of headers, setting items and at
 * most one native ad, then binds each entry to the matching holder. The constructor builds the
 * list without the ad and then starts loading the ad. The ad callbacks rebuild the whole flat
 * list, and the ad is placed after the first group's items once it reports loaded.
 */
package com.dravelor.recordingvideo.supervideoeditor.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.admatrix.AdListener;
import com.android.library.admatrix.AdUnitParser;
import com.android.library.admatrix.ad.nativead.NativeAd;
import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.common.RemoteConfig;
import com.dravelor.recordingvideo.supervideoeditor.setting.model.SettingGroup;
import com.dravelor.recordingvideo.supervideoeditor.setting.model.SettingHeader;
import com.dravelor.recordingvideo.supervideoeditor.setting.model.SettingItem;

import java.util.ArrayList;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<SettingGroup> mListItems;
    /**
     * Flat list the RecyclerView reads, indexed by adapter position. It is rebuilt from mListItems
     * on each dataSetChanged call.
     */
    private final ArrayList<Object> mRecycleItems;
    private final Context mContext;
    private NativeAd mNativeAds;
    /**
     * View type ids are 16385 for headers, 16386 for setting items and 16388 for the ad.
     */
    public static final int HEADER_ITEM = (1 << 14) + 1;
    public static final int SETTING_ITEM = HEADER_ITEM + 1;
    public static final int NATIVE_ITEM = HEADER_ITEM + 3;

    public SettingsAdapter(ArrayList<SettingGroup> listItems, Context context) {
        this.mListItems = listItems;
        mRecycleItems = new ArrayList<>();
        this.mContext = context;
        // Runs before initAds, so mNativeAds is still null here and the first list has no ad
        // entry.
        dataSetChanged();
        initAds();
    }

    /**
     * For example, group A with two items and group B with one, plus a loaded ad, give: header A,
     * A1, A2, ad, header B, B1. Without a loaded ad the ad entry is left out.
     */
    private void dataSetChanged() {
        // Holds the groups list's lock while clearing and refilling the flat list.
        synchronized (mListItems) {
            mRecycleItems.clear();
            int headerToInsertNative = -1;
            if (mNativeAds != null && mNativeAds.isLoaded()) {
                headerToInsertNative = 0;
            }
            for (int i = 0; i < mListItems.size(); i++) {
                SettingGroup group = mListItems.get(i);
                mRecycleItems.add(new SettingHeader(group.title));
                mRecycleItems.addAll(group.items);
                if (i == headerToInsertNative) {
                    mRecycleItems.add(mNativeAds);
                }
            }
            notifyDataSetChanged();
        }
    }

    private void initAds() {
        mNativeAds = new NativeAd(mContext);
        mNativeAds.setNativeLayoutId(R.layout.adm_ad_native_setting);
        mNativeAds.setAdUnit(AdUnitParser.parse(RemoteConfig.getRemoteString("super_recorder_native_setting_unit")));
        // Success and failure both rebuild the list, and the rebuild reads isLoaded to decide
        // whether the ad entry is included.
        mNativeAds.setListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                dataSetChanged();
            }
            @Override
            public void onAdFailed() {
                dataSetChanged();
            }
        });
        mNativeAds.load();
    }

    @Override
    public int getItemCount() {
        return mRecycleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is neither a header nor a NativeAd is treated as a setting item.
        if (mRecycleItems.get(position) instanceof SettingHeader) {
            return HEADER_ITEM;
        } else {
            if (mRecycleItems.get(position) instanceof NativeAd) {
                return NATIVE_ITEM;
            }
            return SETTING_ITEM;
        }
    }

    /**
     * Linear scan that updates only the first item with a matching id and redraws that one
     * position. An unknown id changes nothing.
     */
    public void notifySettingItemChanged(int itemId, String value) {
        for (int i = 0; i < mRecycleItems.size(); i++) {
            Object item = mRecycleItems.get(i);
            if (item instanceof SettingItem && ((SettingItem) item).getId() == itemId) {
                ((SettingItem) item).setValue(value);
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // Binds only when the holder type and the entry type agree. On a mismatch the holder keeps
        // its old content.
        if (viewHolder instanceof SettingHeaderHolder) {
            if (mRecycleItems.get(position) instanceof SettingHeader) {
                SettingHeaderHolder holder = (SettingHeaderHolder) viewHolder;
                holder.init(((SettingHeader) mRecycleItems.get(position)).text);
            }
        } else if (viewHolder instanceof SettingItemHolder) {
            if (mRecycleItems.get(position) instanceof SettingItem) {
                SettingItemHolder holder = (SettingItemHolder) viewHolder;
                SettingItem item = (SettingItem) mRecycleItems.get(position);
                if (item != null)
                    holder.bind(item);
            }
        } else if (viewHolder instanceof NativeSettingHolder) {
            if (mRecycleItems.get(position) instanceof NativeAd) {
                NativeSettingHolder holder = (NativeSettingHolder) viewHolder;
                holder.bindNative((NativeAd) mRecycleItems.get(position));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_setting_group_item, parent, false);
            return new SettingHeaderHolder(view);
        } else if (viewType == NATIVE_ITEM) {
            // The ad holder gets an empty FrameLayout created in code rather than an inflated
            // layout.
            return new NativeSettingHolder(new FrameLayout(mContext));
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_setting_item, parent, false);
            return new SettingItemHolder(view);
        }
    }
}
