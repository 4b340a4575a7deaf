package com.dravelor.recordingvideo.supervideoeditor;

import android.app.Application;
import android.content.Context;

import com.dravelor.recordingvideo.supervideoeditor.common.AppOpenManager;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.config.SettingsPreferences;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.TaskExecutor;

/**
 * Holds the application context for the static helpers and sets up what every screen and the
 * service read: the preferences, the saved language, the main-thread TaskExecutor and the app-open ad on return.
 */
public class BaseApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Preferences.INSTANCE.init(this);
        SettingsPreferences.INSTANCE.init(this);
        SystemUtils.initLanguage(this);
        // TaskExecutor's delayed handler belongs to the thread that loads the class: the main one.
        TaskExecutor.getInstance();
        new AppOpenManager(this);
    }
}
