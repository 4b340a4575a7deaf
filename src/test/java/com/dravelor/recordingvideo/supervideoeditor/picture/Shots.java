package com.dravelor.recordingvideo.supervideoeditor.picture;

import com.dravelor.recordingvideo.supervideoeditor.TestStatics;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.util.FileUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Pictures in the screenshots folder, and waiting for the app's background work. */
final class Shots {
  static final long DAY = 24L * 3600 * 1000;

  /** Points the save location at dir and returns the screenshots folder under it. */
  static File folder(File dir) {
    Preferences.INSTANCE.putString("setting_save_location", dir.getPath());
    return new File(FileUtils2.getScreenshotsDirectory());
  }

  static File picture(File dir, String name, Bitmap bitmap, long modified, Bitmap.CompressFormat format) throws Exception {
    File f = new File(dir, name);
    try (FileOutputStream out = new FileOutputStream(f)) {
      bitmap.compress(format, 100, out);
    }
    f.setLastModified(modified);
    // A first decode on the test thread sets up the native graphics runtime before the app's
    // background threads use it.
    BitmapFactory.decodeFile(f.getPath());
    return f;
  }

  static File jpeg(File dir, String name, int color, int w, int h, long modified) throws Exception {
    Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    b.eraseColor(color);
    return picture(dir, name, b, modified, Bitmap.CompressFormat.JPEG);
  }

  static Bitmap decode(String path) {
    return BitmapFactory.decodeFile(path);
  }

  /** Runs the main looper until the condition holds (background tasks post back to it). */
  static void waitFor(Callable<Boolean> done) throws Exception {
    for (int i = 0; i < 500; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      if (done.call()) {
        return;
      }
      Thread.sleep(10);
    }
    throw new AssertionError("timed out");
  }

  /**
   * Clicks through butterknife's debouncing listener, whose static "enabled" flag is re-armed by a
   * main-looper message that a test may end before.
   */
  static void click(View v) throws Exception {
    TestStatics.rearmClicks();
    v.performClick();
  }

  /** What the view draws at its laid-out size. */
  static Bitmap drawn(View v) {
    Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
    v.draw(new Canvas(b));
    return b;
  }

  static void layout(View v, int w, int h) {
    v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
    v.layout(0, 0, w, h);
  }

  /** The root views of every window, popups and overlays included. */
  @SuppressWarnings("unchecked")
  static List<View> windows() throws Exception {
    Class<?> global = Class.forName("android.view.WindowManagerGlobal");
    Object instance = global.getMethod("getInstance").invoke(null);
    Field views = global.getDeclaredField("mViews");
    views.setAccessible(true);
    return new ArrayList<>((List<View>) views.get(instance));
  }

  static <T> T find(View v, Class<T> type) {
    if (type.isInstance(v)) {
      return type.cast(v);
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        T t = find(((ViewGroup) v).getChildAt(i), type);
        if (t != null) {
          return t;
        }
      }
    }
    return null;
  }

  static <T> T findInWindows(Class<T> type) throws Exception {
    List<View> roots = windows();
    for (int i = roots.size() - 1; i >= 0; i--) {
      T t = find(roots.get(i), type);
      if (t != null) {
        return t;
      }
    }
    return null;
  }

  static String texts(View v) {
    StringBuilder b = new StringBuilder();
    if (v instanceof TextView) {
      b.append(((TextView) v).getText()).append('\n');
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        b.append(texts(((ViewGroup) v).getChildAt(i)));
      }
    }
    return b.toString();
  }

  private Shots() {
  }
}
