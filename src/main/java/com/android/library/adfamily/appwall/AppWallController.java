/*
 * Loads app-wall contents and opens the app-wall screen with them once a load has succeeded. load
 * clears the loaded flag and asks ContentLoader for contents. Its callback stores them, reports
 * success or failure to the optional listener, then starts preloading images. show does nothing
 * until a load has succeeded.
 */
package com.android.library.adfamily.appwall;

import android.content.Context;

import com.android.library.adfamily.AdFamilyActivity;
import com.android.library.adfamily.AdFamilyListener;
import com.android.library.adfamily.loader.AdFamilyContent;
import com.android.library.adfamily.loader.ContentLoadListener;
import com.android.library.adfamily.loader.ContentLoader;

import java.util.ArrayList;

public class AppWallController
{
    private final Context context;

    // Controller state
    private AdFamilyListener listener;
    private boolean loaded;
    private ArrayList<AdFamilyContent> contents;
    private int titleColor;
    private String title;

    public AppWallController(Context context) {
        this.loaded = false;
        // Default title colour passed to the app-wall screen unless setTitleColor replaces it
        // before show.
        this.titleColor = -14578448;
        this.context = context;
    }

    private void notifyContentsReady() {
        if (this.contents == null) {
            if (this.listener != null) {
                this.listener.onAdFailedToLoad();
            }
            return;
        }
        // Set before onAdLoaded so a listener can call show from that callback; a non-null empty
        // list still counts as loaded.
        this.loaded = true;
        if (this.listener != null) {
            this.listener.onAdLoaded();
        }
        // The first content gets all its images preloaded and the rest only their icons, because
        // the adapter shows the first content as the big row with its main image.
        for (int i = 0; i < this.contents.size(); ++i) {
            if (i == 0) {
                this.contents.get(i).preloadImages();
            }
            else {
                this.contents.get(i).preloadIcon();
            }
        }
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public void load() {
        this.loaded = false;
        ContentLoader.load(50, 0, new ContentLoadListener() {
            @Override
            public void onLoaded(final ArrayList<AdFamilyContent> contents) {
                AppWallController.this.contents = contents;
                notifyContentsReady();
            }
        });
    }

    public void setTitleColor(final int titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setListener(final AdFamilyListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (this.loaded) {
            AdFamilyActivity.startAppWall(this.context, this.contents, this.titleColor, this.title);
        }
    }
}
