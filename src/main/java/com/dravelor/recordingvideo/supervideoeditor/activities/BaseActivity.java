/*
 * Base for the app's screens. onCreate applies the chosen language, sets the system bar flags and
 * colours, inflates the subclass layout, binds views with ButterKnife and calls onCreateInit, in
 * that order. A subclass can return true from onPreCreateInit to skip everything after the
 * language step and build its own UI. onResume compares the language captured at creation with the
 * current one and restarts the activity when they differ.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;

import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The language this instance was created with; it is null until initLanguage runs and is
     * compared in onResume.
     */
    private String mLanguage;

    public abstract int getLayout();

    public abstract void onCreateInit();

    public int getNavigationBarColor() {
        return Color.BLACK;
    }

    protected boolean isDrawStatus() {
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void setTranslucentStatus() {
        Window window = getWindow();
        int flag;
        // Translucent status plus drawing the system bar backgrounds, or only the latter
        if (isDrawStatus()) {
            flag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        } else {
            // With isDrawStatus false, a translucent status bar set by the theme is turned off, so
            // the colour set in setStatusBarColor can show.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            flag = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        }
        window.addFlags(flag);
    }

    protected void setStatusBarColor(int color) {
        // The status bar colour is only applied when the status bar is not translucent, as a
        // translucent one ignores it.
        if (!isDrawStatus()) {
            getWindow().setStatusBarColor(color);
        }
    }

    protected void setNavigationBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(color);
        }
    }

    private void applyKitKatTranslucency() {
        setTranslucentStatus();
        setStatusBarColor(getStatusBarColor());
        setNavigationBarColor(getNavigationBarColor());
    }

    protected int getStatusBarColor() {
        return getResources().getColor(R.color.endColor);
    }

    /**
     * Sets the locale on the base context's resources, so later getString calls return text in
     * SystemUtils.currentLanguage, lowercased and used as a Locale language. A null or empty value
     * leaves the current locale unchanged but is still stored in mLanguage.
     */
    public void initLanguage() {
        mLanguage = SystemUtils.currentLanguage;
        if (!TextUtils.isEmpty(mLanguage)) {
            Resources resources = getBaseContext().getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            config.locale = new Locale(mLanguage.toLowerCase());
            resources.updateConfiguration(config, dm);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseFunction.init runs for every subclass, before the language and before any layout.
        BaseFunction.init(this);
        initLanguage();
        // When onPreCreateInit returns true, no layout is set, no views are bound and onCreateInit
        // is never called.
        if (!onPreCreateInit()) {
            applyKitKatTranslucency();
            setContentView(getLayout());
            ButterKnife.bind(this);
            onCreateInit();
        }
    }

    protected boolean onPreCreateInit() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Suppose the user switches from "en" to "fr" while this screen sits in the back stack. On
        // return its strings are stale and the screen is rebuilt. A null mLanguage means
        // initLanguage never ran, so the check is skipped.
        if (mLanguage != null) {
            if (!mLanguage.equals(SystemUtils.currentLanguage)) {
                resetActivity();
            }
        }
    }

    /**
     * Finishes and starts a new instance of the concrete class with a fade, so onCreate applies
     * the language again. The new intent is built only from the class, so the extras of the old
     * intent are not carried over.
     */
    public void resetActivity() {
        finish();
        startActivity(new Intent(this, getClass()));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
