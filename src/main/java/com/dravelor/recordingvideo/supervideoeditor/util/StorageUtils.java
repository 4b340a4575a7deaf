/*
 * Decides where recordings and screenshots are saved, and names, scans and deletes the files
 * there. The save location lives in SettingsPreferences. getSaveLocation checks it again on each
 * call and, once it is no longer a writable directory, replaces it with the first non-removable
 * volume from getStorageVolumes, which reads the primary external storage and /proc/mounts.
 * Directory getters build fixed subfolders under that location and create them, name helpers add a
 * per-second timestamp, and deletion and scanning keep the MediaStore index in step with the disk.
 */
package com.dravelor.recordingvideo.supervideoeditor.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dravelor.recordingvideo.supervideoeditor.BaseApplication;
import com.dravelor.recordingvideo.supervideoeditor.config.SettingsPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class StorageUtils {

    /**
     * On first use the stored value is null, which fails the writability check, so the default is
     * computed and saved. The default itself is saved without such a check.
     */
    public static String getSaveLocation() {
        final SettingsPreferences pre = SettingsPreferences.INSTANCE;
        String location = pre.getString("setting_save_location", null);
        if (!isWritableDirectory(location)) {
            location = findDefaultStorage();
            pre.putString("setting_save_location", location);
        }
        return location;
    }


    public static String formatMegabytes(final long bytes) {
        DecimalFormat formatter = new DecimalFormat("0.00");
        // Divides by 1024 twice and keeps two decimals, so 1572864 bytes gives "1.50";
        // DecimalFormat uses the default locale, so the decimal mark can be a comma.
        return formatter.format(bytes / 1024d / 1024);
    }

    /**
     * Get the value of the data column for this Uri.
     * This is useful for MediaStore Uris, and other file-based ContentProviders.
     *
     * @param context The context.
     * @param uri     The Uri to query.
     * @return The value of the _data column, which is typically a file path.
     */
    public static String getPathFromUri(final Context context, final Uri uri) {
        // Only content: Uris are resolved; a file: or other scheme returns null, as does a query
        // with no cursor, no rows or no _data column.
        String path = null;
        final String scheme = uri.getScheme();
        if (TextUtils.equals(scheme, "content")) {
            final Context appContext = context.getApplicationContext();
            final ContentResolver cr = appContext.getContentResolver();
            if (cr != null) {
                final String[] projection = {MediaStore.MediaColumns.DATA};
                final Cursor c = cr.query(uri, projection, null, null, null);
                if (c != null) {
                    // Reads just the first row; the cursor is closed whether or not a row was
                    // found.
                    if (c.moveToFirst()) {
                        try {
                            final int i = c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                            path = c.getString(i);
                        } catch (final IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    c.close();
                }

            }
        }
        return path;
    }

    public static void scanFiles(final String[] files, final MediaScannerConnection.OnScanCompletedListener callback) {
        try {
            // Uses the application context, so any caller can scan; null MIME types let the
            // scanner infer each type from the file. Any exception is dropped, in which case the
            // callback is never called.
            MediaScannerConnection.scanFile(BaseApplication.getContext(), files, null, callback);
        } catch (final Exception e) {}
    }

    /**
     * Deletes depth-first, children before their directory, since a non-empty directory cannot be
     * deleted. A missing entry, one that is neither file nor directory, or the first child that
     * fails returns false at once, leaving the remaining entries and the parent in place.
     */
    public static boolean deleteRecursively(final File f) {
        if (!f.exists()) {
            RecorderLog.logDebug("Cannot delete " + f.getAbsolutePath() + ", which not found");
            return false;
        }

        if (!f.isFile()) {
            if (!f.isDirectory()) {
                return false;
            }

            // listFiles returns null on an I/O error; that case is handled like an empty
            // directory, and the delete below then reports the outcome.
            final File[] files = f.listFiles();
            if (files != null) {
                for (final File innerFile : files) {
                    if (!deleteRecursively(innerFile)) {
                        return false;
                    }
                }
            }
        }
        final boolean result = f.delete();
        // The MediaStore row is removed and the path rescanned even when delete failed, so the
        // index follows what is actually left on disk.
        removeFromMediaStore(f);
        scanFile(f.getAbsolutePath());
        return result;
    }

    public static boolean isWritableDirectory(final String path) {
        try {
            // A null path, or any exception from the checks such as a SecurityException, yields
            // false.
            if (path != null) {
                final File f = new File(path);
                return f.exists() && f.canWrite() && f.isDirectory();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getScreenshotDir() {
        // Each call reads the save location again, so a changed setting applies to the next
        // screenshot directory at once.
        final String scrDir = getSaveLocation() + "/SUPERRecorder" + "/screenshots";
        ensureDirectory(scrDir);
        return scrDir;
    }

    private static void removeFromMediaStore(final File f) {
        try {
            // Removes rows in the external files collection whose _data equals the absolute path;
            // failures are ignored.
            BaseApplication.getContext().getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new
                    String[]{f.getAbsolutePath()});
        } catch (final Exception e) {
        }
    }

    public static boolean isReadableFile(final String path) {
        try {
            if (path != null) {
                final File f = new File(path);
                return f.isFile() && f.exists() && f.canRead();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public static String newScreenshotName() {
        // Names carry only a per-second timestamp, so two screenshots named within the same second
        // get the same name.
        return String.format("%s_scr_superrecorder.jpg", timestamp());
    }

    public static boolean isReadableDirectory(final String path) {
        try {
            if (path != null) {
                final File f = new File(path);
                return f.isDirectory() && f.exists() && f.canRead();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String newEditedName() {
        return String.format("%s_edited_superrecorder.jpg", timestamp());
    }

    public static void scanFile(final String file) {
        scanFiles(new String[]{file}, null);
    }

    public static String newStitchedName() {
        return String.format("%s_stitched_superrecorder.jpg", timestamp());
    }

    private static void ensureDirectory(final String path) {
        try {
            if (path != null) {
                final File file = new File(path);
                if (!file.exists()) {
                    // mkdirs also creates missing parents; its result is not checked, so callers
                    // get the path whether or not the directory now exists.
                    file.mkdirs();
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    public static String getStitchedImagePath() {
        return getScreenshotDir() + File.separator + newStitchedName();
    }

    public static String getVideoPath() {
        // Joins the record directory, created if needed, with a fresh .mp4 name.
        return getRecordDir() + File.separator + newVideoName();
    }

    public static String getRecordDir() {
        final String recDir = getSaveLocation() + "/SUPERRecorder";
        ensureDirectory(recDir);
        return recDir;
    }

    public static String newVideoName() {
        return String.format("%s_superrecorder.mp4", timestamp());
    }

    public static String timestamp() {
        final Date now = new Date(System.currentTimeMillis());
        // The pattern gives day.month.two-digit-year_hour.minute.second on a 24-hour clock;
        // Locale.ENGLISH keeps the digits ASCII whatever the device language.
        return new SimpleDateFormat("dd.MM.yy_HH.mm.ss", Locale.ENGLISH).format(now);
    }

    // Returns the first non-removable volume, falling back to the usual primary storage path.
    public static String findDefaultStorage() {
        final List<StorageVolume> volumes = getStorageVolumes();
        // Every volume read from /proc/mounts is added as removable, so only the primary entry can
        // match here; the result is the primary path when it is mounted and not removable, and the
        // fixed path otherwise.
        for (final StorageVolume volume : volumes) {
            if (!volume.removable) {
                return volume.path;
            }
        }

        return "/storage/emulated/0";
    }

    /**
     * Collects the primary external storage when it is mounted read-write or read-only, then extra
     * volumes from /proc/mounts, never listing one path twice.
     */
    public static List<StorageVolume> getStorageVolumes() {
        final List<StorageVolume> volumes = new ArrayList<StorageVolume>();
        final String primary = Environment.getExternalStorageDirectory().getPath();
        final boolean primaryIsRemovable = Environment.isExternalStorageRemovable();
        final boolean primaryMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
        final boolean primaryReadOnly = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
        int mountCount = 1;
        final HashSet<String> volumePaths = new HashSet<String>();
        if (primaryMounted) {
            volumePaths.add(primary);
            // Removable volumes are numbered from 1 in the order found, and a non-removable
            // primary gets -1 without using a number. A removable primary takes 1 and the first
            // card 2; otherwise the first card is 1.
            volumes.add(0, new StorageVolume(primary, primaryReadOnly, primaryIsRemovable, primaryIsRemovable ? mountCount++ : -1));
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/mounts"));
            RecorderLog.printDebug("StorageUtils", "/proc/mounts");
            String line;
            while ((line = reader.readLine()) != null) {
                RecorderLog.printDebug("StorageUtils", line);
                // A quick filter on the whole line; each /proc/mounts line holds device, mount
                // point, file system type and comma-separated options, separated by spaces.
                if (line.contains("vfat") || line.contains("/mnt")) {

                    final StringTokenizer tokens = new StringTokenizer(line, " ");
                    tokens.nextToken(); //device
                    final String mountPoint = tokens.nextToken(); //mount point
                    // Skips the primary and any mount point already added, before the other tokens
                    // are read.
                    if (volumePaths.contains(mountPoint)) {
                        continue;
                    }
                    tokens.nextToken(); //file system
                    final List<String> flags = Arrays.asList(tokens.nextToken().split(",")); //flags
                    final boolean readonly = flags.contains("ro");

                    // Keeps only vold block devices and drops secure, asec, obb, device-mapper and
                    // tmpfs mounts; these tests look at the whole line, not one field.
                    if (line.contains("/dev/block/vold") && !line.contains("/mnt/secure") && !line.contains("/mnt/asec") && !
                            line.contains("/mnt/obb") && !line.contains("/dev/mapper") && !line.contains("tmpfs")) {
                        volumePaths.add(mountPoint);
                        volumes.add(new StorageVolume(mountPoint, readonly, true, mountCount++));
                    }
                }
            }
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return volumes;
    }


    /**
     * Immutable record of one mounted volume; index is -1 for a non-removable primary and a
     * 1-based number for removable ones.
     */
    public static class StorageVolume {
        public final String path;
        public final boolean readOnly;
        public final boolean removable;
        public final int index;

        StorageVolume(final String path, final boolean readOnly, final boolean removable, final int index) {
            this.path = path;
            this.readOnly = readOnly;
            this.removable = removable;
            this.index = index;
        }
    }
}
