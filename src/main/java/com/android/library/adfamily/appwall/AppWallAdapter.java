/*
 * Turns a list of ad contents into the rows of an app-wall list. The first content becomes a big
 * row, followed by a header and then rows of small items sized to fill the screen width. One
 * content becomes a medium row once the first small row is full. The constructor must compute the
 * column count and item width before grouping contents into rows, because both the grouping and
 * every small row's layout read them. getView builds a holder per row type, keeps it in the view's
 * tag and rebinds it when a recycled view with a matching holder comes back. Each call-to-action
 * opens its content with the adapter's context.
 */
package com.android.library.adfamily.appwall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.library.adfamily.loader.AdFamilyContent;
import com.android.library.adfamily.ui.StarProgressView;
import com.android.library.adfamily.util.DisplayUtils;

import java.util.ArrayList;

public class AppWallAdapter extends BaseAdapter
{
    /**
     * Index of the content shown as the medium row. It is static, so it is shared by all adapters,
     * and each constructor's computeLayout overwrites it with columns + 1.
     */
    private static int mediumItemIndex = 4;
    /**
     * Rows built by rebuildRows; each adapter position maps to one row, not one content.
     */
    private final ArrayList<AppWallRow> rows;
    private final Context context;
    private final ArrayList<AdFamilyContent> contents;
    /**
     * Number of small items per row; it starts at 3, but computeLayout replaces it from the screen
     * width.
     */
    private int columns;
    /**
     * Pixel width given to each small item, chosen so that the columns items plus their gaps fill
     * the screen.
     */
    private int itemWidth;

    public AppWallAdapter(final Context context, final ArrayList<AdFamilyContent> contents) {
        this.rows = new ArrayList<AppWallRow>();
        this.columns = 3;
        this.context = context;
        this.contents = contents;
        // Must run before rebuildRows, which reads columns and mediumItemIndex.
        this.computeLayout();
        this.rebuildRows();
    }

    /**
     * Fits as many 120dp columns as the screen width allows, then splits what is left after
     * columns + 1 gaps of 8dp among them. For example, take a 1080 px screen where dpToPx gives
     * 360 for 120dp and 24 for 8dp. That yields 3 columns, an item width of (1080 - 4 * 24) / 3 =
     * 328 and a medium index of 4. The columns + 1 gaps match SmallRowHolder's margins: 8dp at
     * each outer edge and 4dp plus 4dp between neighbours.
     */
    private void computeLayout() {
        final int minItemWidth = DisplayUtils.dpToPx(this.context, 120.0f);
        this.columns = this.context.getResources().getDisplayMetrics().widthPixels / minItemWidth;
        final float spacing = DisplayUtils.dpToPx(this.context, 8.0f);
        this.itemWidth = (int)((this.context.getResources().getDisplayMetrics().widthPixels - (this.columns + 1) * spacing) / this.columns);
        // Setting it to columns + 1 places the medium row right after the first small row, which
        // takes indices 1 to columns, has filled up.
        AppWallAdapter.mediumItemIndex = this.columns + 1;
    }

    /**
     * Resolves a view id by name at run time in the application's package; getIdentifier returns 0
     * when no such resource exists.
     */
    private int lookupId(final String name) {
        return this.context.getResources().getIdentifier(name, "id", this.context.getPackageName());
    }

    /**
     * Same lookup for layout resources, used by each holder to inflate its row layout.
     */
    private int lookupLayout(final String name) {
        return this.context.getResources().getIdentifier(name, "layout", this.context.getPackageName());
    }

    // First content is shown big, then a header; the content after the first small row is shown medium.
    private void rebuildRows() {
        this.rows.clear();
        // Small row currently being filled; later contents join it until it holds columns items.
        AppWallRow appWallRow = null;
        // With columns 3 and medium index 4, eight contents give five rows: BIG(0), HEADER,
        // SMALL(1,2,3), MEDIUM(4), SMALL(5,6,7). An empty list gives no rows, and a single content
        // gives only the BIG row with no header.
        for (int i = 0; i < this.contents.size(); ++i) {
            if (i == 0) {
                this.rows.add(new AppWallRow(AppWallRow.ItemType.BIG_ITEM, this.contents.get(i)));
            }
            else if (i == 1) {
                this.rows.add(new AppWallRow(AppWallRow.ItemType.HEADER));
                appWallRow = new AppWallRow(AppWallRow.ItemType.SMALL_ITEM);
                appWallRow.addItem(this.contents.get(i));
                this.rows.add(appWallRow);
            }
            else if (i == AppWallAdapter.mediumItemIndex) {
                this.rows.add(new AppWallRow(AppWallRow.ItemType.MEDIUM_ITEM, this.contents.get(i)));
            }
            else if (appWallRow != null && appWallRow.getItems().size() < this.columns) {
                appWallRow.addItem(this.contents.get(i));
            }
            else {
                (appWallRow = new AppWallRow(AppWallRow.ItemType.SMALL_ITEM)).addItem(this.contents.get(i));
                this.rows.add(appWallRow);
            }
        }
        // Tells the attached list to redraw with the new rows.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.rows.size();
    }

    @Override
    public Object getItem(final int position) {
        return this.rows.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        final AppWallRow appWallRow = this.rows.get(position);
        // A recycled view may come from a row of another type, so the holder class stored in its
        // tag decides whether the view can be reused or a new one must be built.
        Object holder = null;
        if (view != null) {
            holder = view.getTag();
        }
        switch (appWallRow.getItemType()) {
            // Covers SMALL_ITEM rows and any row type not listed below.
            default : {
                if (holder instanceof SmallRowHolder) {
                    ((SmallRowHolder)holder).bind(appWallRow.getItems());
                    return view;
                }
                final SmallRowHolder smallRowHolder = new SmallRowHolder();
                view = smallRowHolder.rowView;
                smallRowHolder.bind(appWallRow.getItems());
                view.setTag(smallRowHolder);
                return view;
            }
            case HEADER: {
                if (holder instanceof HeaderHolder) {
                    // The header carries no data, so a reused header view is returned as it is.
                    return view;
                }
                final HeaderHolder headerHolder = new HeaderHolder();
                view = headerHolder.view;
                view.setTag(headerHolder);
                return view;
            }
            case BIG_ITEM: {
                if (holder instanceof BigItemHolder) {
                    ((BigItemHolder)holder).bind(appWallRow.getContent());
                    return view;
                }
                final BigItemHolder bigItemHolder = new BigItemHolder();
                view = bigItemHolder.view;
                bigItemHolder.bind(appWallRow.getContent());
                view.setTag(bigItemHolder);
                return view;
            }
            case MEDIUM_ITEM: {
                if (holder instanceof MediumItemHolder) {
                    ((MediumItemHolder)holder).bind(appWallRow.getContent());
                    return view;
                }
                final MediumItemHolder mediumItemHolder = new MediumItemHolder();
                view = mediumItemHolder.view;
                mediumItemHolder.bind(appWallRow.getContent());
                view.setTag(mediumItemHolder);
                return view;
            }
        }
    }

    /**
     * Finds the big row's views once per inflation and fills them from one content, including its
     * main image.
     */
    private class BigItemHolder
    {
        private ImageView icon;
        private TextView headline;
        private TextView body;
        private StarProgressView starProgress;
        private TextView rateCount;
        private ImageView mainImage;
        private Button callToAction;
        private View view;
        
        private BigItemHolder() {
            this.view = LayoutInflater.from(AppWallAdapter.this.context).inflate(AppWallAdapter.this.lookupLayout("ad_family_app_wall_big_item_layout"), null);
            this.icon = (ImageView)this.view.findViewById(AppWallAdapter.this.lookupId("ad_family_app_wall_big_icon"));
            this.headline = (TextView)this.view.findViewById(AppWallAdapter.this.lookupId("ad_family_app_wall_big_headline"));
            this.body = (TextView)this.view.findViewById(AppWallAdapter.this.lookupId("ad_family_app_wall_big_body"));
            this.starProgress = (StarProgressView)this.view.findViewById(AppWallAdapter.this.lookupId("ad_family_app_wall_big_star_progress"));
            this.rateCount = (TextView)this.view.findViewById(AppWallAdapter.this.lookupId("ad_family_app_wall_big_rate_count"));
            this.mainImage = (ImageView)this.view.findViewById(AppWallAdapter.this.lookupId("ad_family_app_wall_big_main_image"));
            this.callToAction = (Button)this.view.findViewById(AppWallAdapter.this.lookupId("ad_family_app_wall_big_call_to_action"));
        }

        private void bind(final AdFamilyContent adFamilyContent) {
            adFamilyContent.loadIcon(this.icon);
            adFamilyContent.loadMainImage(this.mainImage);
            this.headline.setText(adFamilyContent.getHeadline());
            this.body.setText(adFamilyContent.getBody());
            this.starProgress.setProgress(adFamilyContent.getRating());
            // The rating count is shown as plain digits, so 1234 becomes "1234".
            this.rateCount.setText(String.valueOf(adFamilyContent.getRatingCount()));
            this.callToAction.setText(adFamilyContent.getCallToAction());
            // Rebinding replaces the click listener, so a recycled view opens the content it now
            // shows rather than the one it showed before.
            this.callToAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    adFamilyContent.open(AppWallAdapter.this.context);
                }
            });
        }
    }

    private class HeaderHolder
    {
        private View view;
        
        private HeaderHolder() {
            this.view = LayoutInflater.from(AppWallAdapter.this.context).inflate(AppWallAdapter.this.lookupLayout("ad_family_app_wall_header_item_layout"), null);
        }
    }

    /**
     * Like BigItemHolder but without the main image, and its call-to-action is looked up as a
     * TextView.
     */
    private class MediumItemHolder
    {
        private ImageView icon;
        private TextView headline;
        private TextView body;
        private StarProgressView starProgress;
        private TextView rateCount;
        private TextView callToAction;
        private View view;
        
        private MediumItemHolder() {
            this.view = LayoutInflater.from(AppWallAdapter.this.context).inflate(AppWallAdapter.this.lookupLayout("ad_family_app_wall_medium_item_layout"), null);
            this.icon = (ImageView)this.view.findViewById(AppWallAdapter.this.lookupId("ad_family_app_wall_medium_icon"));
            this.headline = (TextView)this.view.findViewById(AppWallAdapter.this.lookupId("ad_family_app_wall_medium_headline"));
            this.body = (TextView)this.view.findViewById(AppWallAdapter.this.lookupId("ad_family_app_wall_medium_body"));
            this.starProgress = (StarProgressView)this.view.findViewById(AppWallAdapter.this.lookupId("ad_family_app_wall_medium_star_progress"));
            this.rateCount = (TextView)this.view.findViewById(AppWallAdapter.this.lookupId("ad_family_app_wall_medium_rate_count"));
            this.callToAction = (TextView)this.view.findViewById(AppWallAdapter.this.lookupId("ad_family_app_wall_medium_call_to_action"));
        }

        private void bind(final AdFamilyContent adFamilyContent) {
            adFamilyContent.loadIcon(this.icon);
            this.starProgress.setProgress(adFamilyContent.getRating());
            this.rateCount.setText(String.valueOf(adFamilyContent.getRatingCount()));
            this.headline.setText(adFamilyContent.getHeadline());
            this.body.setText(adFamilyContent.getBody());
            this.callToAction.setText(adFamilyContent.getCallToAction());
            this.callToAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    adFamilyContent.open(AppWallAdapter.this.context);
                }
            });
        }
    }

    /**
     * One cell of a small row: icon, headline, rating and call-to-action, with no body text.
     */
    private class SmallItemHolder
    {
        private ImageView icon;
        private TextView headline;
        private StarProgressView starProgress;
        private TextView rateCount;
        private Button callToAction;
        private View view;
        
        private SmallItemHolder() {
            this.view = LayoutInflater.from(AppWallAdapter.this.context).inflate(AppWallAdapter.this.lookupLayout("ad_family_app_wall_small_item_layout"), null);
            this.icon = (ImageView)this.view.findViewById(AppWallAdapter.this.lookupId("ad_family_app_wall_small_icon"));
            this.headline = (TextView)this.view.findViewById(AppWallAdapter.this.lookupId("ad_family_app_wall_small_headline"));
            this.starProgress = (StarProgressView)this.view.findViewById(AppWallAdapter.this.lookupId("ad_family_app_wall_small_star_progress"));
            this.rateCount = (TextView)this.view.findViewById(AppWallAdapter.this.lookupId("ad_family_app_wall_small_rate_count"));
            this.callToAction = (Button)this.view.findViewById(AppWallAdapter.this.lookupId("ad_family_app_wall_small_call_to_action"));
        }

        private void bind(final AdFamilyContent adFamilyContent) {
            adFamilyContent.loadIcon(this.icon);
            this.starProgress.setProgress(adFamilyContent.getRating());
            this.rateCount.setText(String.valueOf(adFamilyContent.getRatingCount()));
            this.headline.setText(adFamilyContent.getHeadline());
            this.callToAction.setText(adFamilyContent.getCallToAction());
            this.callToAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    adFamilyContent.open(AppWallAdapter.this.context);
                }
            });
        }
    }

    /**
     * Builds one horizontal strip of columns small-item cells, each itemWidth wide, inside a
     * FrameLayout, and shows up to that many contents in them.
     */
    private class SmallRowHolder
    {
        private FrameLayout rowView;
        private ArrayList<SmallItemHolder> itemHolders;
        
        private SmallRowHolder() {
            this.rowView = new FrameLayout(AppWallAdapter.this.context);
            final LinearLayout linearLayout = new LinearLayout(AppWallAdapter.this.context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            this.itemHolders = new ArrayList<SmallItemHolder>();
            final int margin = DisplayUtils.dpToPx(AppWallAdapter.this.context, 4.0f);
            final int edgeMargin = DisplayUtils.dpToPx(AppWallAdapter.this.context, 8.0f);
            // Outer cells get an 8dp margin on their outer side and 4dp elsewhere, so every gap
            // between cells is 8dp. This matches the columns + 1 gaps of 8dp that computeLayout
            // subtracted from the width.
            for (int i = 0; i < AppWallAdapter.this.columns; ++i) {
                final SmallItemHolder smallItemHolder = new SmallItemHolder();
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppWallAdapter.this.itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = margin;
                layoutParams.bottomMargin = margin;
                layoutParams.leftMargin = i == 0 ? edgeMargin : margin;
                layoutParams.rightMargin = i == AppWallAdapter.this.columns - 1 ? edgeMargin : margin;
                linearLayout.addView(smallItemHolder.view, layoutParams);
                this.itemHolders.add(smallItemHolder);
            }
            this.rowView.addView(linearLayout);
        }

        /**
         * Cells past the end of the list are made INVISIBLE rather than GONE, so they keep their
         * width. A partly filled last row therefore keeps its cells in the same columns as full
         * rows.
         */
        private void bind(final ArrayList<AdFamilyContent> list) {
            for (int i = 0; i < this.itemHolders.size(); ++i) {
                final SmallItemHolder smallItemHolder = this.itemHolders.get(i);
                if (i < list.size()) {
                    // Visibility is reset because a recycled row may have hidden this cell for a
                    // shorter list.
                    smallItemHolder.view.setVisibility(View.VISIBLE);
                    smallItemHolder.bind(list.get(i));
                }
                else {
                    smallItemHolder.view.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
