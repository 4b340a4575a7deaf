/*
 * Builds the shared setting for the video tab tests; setUp must run first in each test. setUp
 * registers an in-memory SQLite content provider under the media authority, resets static state,
 * and stores external storage as the save location. addVideo writes a sized file with a set
 * modified time, registers its duration with the metadata retriever and media player shadows, and
 * inserts its row through the app's own MediaUtils. showList hosts VideoFragment and waits for its
 * adapter; the other helpers lay out rows, read text, pump the looper and tap popups.
 */
package com.dravelor.recordingvideo.supervideoeditor.video;

import com.dravelor.recordingvideo.supervideoeditor.TestStatics;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;


import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.main.VideoFragment;
import com.dravelor.recordingvideo.supervideoeditor.util.FileUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.FileUtils2;
import com.dravelor.recordingvideo.supervideoeditor.util.MediaUtils;
import com.dravelor.recordingvideo.supervideoeditor.video.model.VideoComparators;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test fixture: an SQLite stand-in for the system's MediaStore (authority "media"; one Files table
 * that also holds the video rows), recordings written to the SUPERRecorder folder with their rows
 * inserted as RecService does, and the video tab hosted in an activity.
 */
public class VideoFixture {

    /**
     * Every URI is served from one table, so the URI path, such as external/video/media, never
     * selects which rows are seen.
     */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so each provider instance starts empty and
            // nothing outlives the test.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                    + " _display_name TEXT, description TEXT, mime_type TEXT, date_added INTEGER, datetaken INTEGER,"
                    + " duration INTEGER, bucket_id INTEGER, bucket_display_name TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI is ignored, and projection, selection and sort order pass straight to
            // SQLite. Any column they name must exist in the table above, or the query throws.
            return db.query("files", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // db.insert returns the new row id, or -1 on failure, and that number is appended to
            // the caller's URI either way.
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("files", values, selection, args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("files", selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers the MediaStore stand-in and points the save location at external storage. */
    static void setUp() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        TestStatics.clearFileProviderRoots();
        TestStatics.rearmClicks();
        VideoComparators.selectedIndex = 0; // the sort picked last is static: each test starts on the default
        // Robolectric's external storage folder may not exist yet. It is created so the stored
        // save location names a real directory.
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        // commit writes synchronously, so the value is on disk before any code reads this
        // preferences file.
        context().getSharedPreferences("antivirus.optimizer", Context.MODE_PRIVATE).edit()
                .putString("setting_save_location", root.getPath()).commit();
    }

    /** A recording of the given length and size in the SUPERRecorder folder, with its MediaStore row. */
    static String addVideo(String name, long durationMs, long bytes, long modified) {
        // Uses FileUtils2's app directory, which depends on the save location stored in setUp.
        return addVideo(new File(FileUtils2.getAppDirectory()), name, durationMs, bytes, modified);
    }

    static String addVideo(File dir, String name, long durationMs, long bytes, long modified) {
        File file = writeFile(dir, name + ".mp4", bytes, modified);
        // The duration is registered under the data source built from FileUtils.toUri, so a
        // retriever given that URI returns it for METADATA_KEY_DURATION.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context(), FileUtils.toUri(file)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        // MediaInfo takes the duration as an int and a preparation delay of 0 ms, so durations
        // must fit an int. The same info is registered for the file URI and the plain path so a
        // player finds it whichever form it is given.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo((int) durationMs, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context(), Uri.fromFile(file)), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), info);
        // Going through the app's own helper gives the row the columns and values the app writes
        // itself.
        MediaUtils.insertVideoToMediaStore(context(), file.getPath(), durationMs);
        return file.getPath();
    }

    static File writeFile(File dir, String fileName, long bytes, long modified) {
        dir.mkdirs();
        File file = new File(dir, fileName);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file an exact byte count without writing content, which is
            // enough for size labels; the file is not a playable video.
            out.setLength(bytes);
        } catch (Exception e) {
            // An IO failure becomes an AssertionError, so callers need no throws clause and the
            // test fails at once.
            throw new AssertionError(e);
        }
        // Tests give distinct modified times to fix an expected order, so a refused
        // setLastModified fails the setup here.
        assertTrue(file.setLastModified(modified));
        return file;
    }

    /** The MediaStore's _data values, as a content query sees them. */
    static String mediaStorePaths() {
        StringBuilder paths = new StringBuilder();
        // The query sorts by _data, so the result is stable whatever the insert order. Each path
        // ends with a newline, and an empty table gives the empty string.
        try (Cursor c = context().getContentResolver().query(Uri.parse("content://media/external/video/media"),
                new String[]{"_data"}, null, null, "_data")) {
            while (c.moveToNext()) {
                paths.append(c.getString(0)).append('\n');
            }
        }
        return paths.toString();
    }

    /** Runs the main looper until the background work the condition waits for is done. */
    static void waitUntil(BooleanSupplier condition) {
        // A ten-second wall-clock cap. Each pass idles the main looper so posted results are
        // delivered, then sleeps 10 ms so background threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after the condition holds, so work posted alongside the awaited change has
        // run as well.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The video tab in a plain activity, once its list has loaded. */
    static RecyclerView showList() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist for the lookup below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new VideoFragment()).commitNow();
        RecyclerView list = activity.findViewById(R.id.video_list_view);
        // The list has no adapter until loading is done, so the test waits for one.
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // Robolectric lays nothing out by itself. An exact 1080 × 4000 pass binds the view holders
        // that fit, and a position beyond that area gives no holder here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static CharSequence text(View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText();
    }

    /** Taps the positive button of the confirmation popup (a window of its own) last shown. */
    static void confirmPopup(Activity activity) {
        // Popup windows are added to the window manager rather than the activity's view tree, so
        // the last view added is taken as the popup just shown.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
        views.get(views.size() - 1).findViewById(R.id.rec_dialog_positive).performClick();
    }
}
