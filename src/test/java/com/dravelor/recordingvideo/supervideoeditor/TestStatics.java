package com.dravelor.recordingvideo.supervideoeditor;

import androidx.core.content.FileProvider;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Static state of libraries that outlives one Robolectric test: FileProvider keeps its roots in a
 * static cache (each test has new storage folders), and butterknife's click debouncer a static flag
 * whose re-enable message may have died with the last test's looper.
 */
public final class TestStatics {

    private TestStatics() {
    }

    public static void clearFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void rearmClicks() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
