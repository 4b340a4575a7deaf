/*
 * Gives the app one shared executor: a fixed pool for background work, a main-looper Handler for
 * UI work and a second Handler for delayed tasks. The single instance is built when the class
 * loads.
 */
package com.dravelor.recordingvideo.supervideoeditor.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private static TaskExecutor instance = null;

    private final ThreadPoolExecutor executor;

    private final Handler backgroundHandler;

    private final Handler mainHandler;

    private final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue();

    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;

    static {
        Runtime.getRuntime().availableProcessors();
        instance = new TaskExecutor();
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    private TaskExecutor() {
        // Eight core and eight maximum threads with an unbounded queue, so extra tasks wait in the
        // queue and are never rejected for lack of space.
        this.executor = new ThreadPoolExecutor(8, 8, 1, KEEP_ALIVE_UNIT, this.taskQueue);
        // Binds to the Looper of the thread that first loads this class; that thread must have a
        // Looper, and delayed tasks run on it.
        this.backgroundHandler = new Handler();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public void execute(Runnable task) {
        this.executor.execute(task);
    }

    public void runOnMainThread(Runnable task) {
        this.mainHandler.post(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        this.backgroundHandler.postDelayed(task, delayMillis);
    }

    /**
     * Removes only pending postDelayed tasks; work given to execute or runOnMainThread is
     * unaffected.
     */
    public void cancel(Runnable task) {
        this.backgroundHandler.removeCallbacks(task);
    }
}
