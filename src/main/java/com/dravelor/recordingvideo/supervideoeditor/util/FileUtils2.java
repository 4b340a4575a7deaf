/*
 * Decides where recordings, screenshots and edited images are saved and how they are named, checks
 * file and directory access, deletes file trees, and keeps the system media index matched to the
 * disk. getSaveLocation reads the saved preference. When that path is not a writable directory, it
 * falls back to the first non-removable volume that listStorageVolumes finds and saves that path
 * back. The directory getters build on getSaveLocation and create their folders on demand. File
 * names come from getTimestamp, and each deletion clears and rescans the MediaStore entry through
 * removeMediaEntry and scanMediaFile.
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
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;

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

public class FileUtils2 {
    /**
     * True only for a non-null path that exists, is a directory and can be written; a missing
     * path, a plain file or a thrown exception all give false.
     */
    public static boolean isWritableDirectory(String directory) {
        if (directory == null) {
            return false;
        }
        try {
            File f = new File(directory);
            boolean result = false;
            if (!f.exists()) {
                return result;
            }
            if (f.canWrite() && f.isDirectory()) {
                result = true;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates the directory together with any missing parents and does not report whether that
     * worked; a null path does nothing.
     */
    private static void ensureDirectory(String path) {
        if (path != null) {
            try {
                File f = new File(path);
                if (!f.exists()) {
                    f.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Converts bytes to mebibytes by dividing by 1048576 and keeps two decimals, so 1572864 bytes
     * gives 1.50; the decimal separator follows the default locale.
     */
    public static String formatSize(long size) {
        return new DecimalFormat("0.00").format(size / 1048576.0);
    }

    /**
     * Deletes a file, or a directory after all its children depth first, so each directory is
     * already empty when its own delete runs. It stops at the first child that fails and returns
     * false, and siblings removed before that stay removed. After each delete the path's
     * MediaStore rows are removed and the path is rescanned so the media index drops it; the
     * return value is the delete result alone.
     */
    public static boolean deleteRecursively(File f) {
        if (!f.exists()) {
            RecorderLog.logDebug("Cannot delete " + f.getAbsolutePath() + ", which not found");
            return false;
        } else if (f.isFile() || f.isDirectory()) {
            if (!f.isFile()) {
                File[] subFiles = f.listFiles();
                if (subFiles != null) {
                    for (File file : subFiles) {
                        if (!deleteRecursively(file)) {
                            return false;
                        }
                    }
                }
            }
            boolean delete = f.delete();
            removeMediaEntry(f);
            scanMediaFile(f.getAbsolutePath());
            return delete;
        } else {
            return false;
        }
    }

    /**
     * listStorageVolumes puts the primary volume at index 0 when it is mounted, so an internal
     * primary wins here; the literal path is used only when no listed volume is non-removable.
     */
    public static String getPrimaryStoragePath() {
        for (StorageVolume storageVolume : listStorageVolumes()) {
            if (!storageVolume.removable) {
                return storageVolume.path;
            }
        }
        return "/storage/emulated/0";
    }

    public static String getEditedImageFileName() {
        return String.format("%s_edited_superrecorder.jpg", getTimestamp());
    }

    public static String getVideoFilePath() {
        return getAppDirectory() + File.separator + getVideoFileName();
    }

    public static String getStitchedImagePath() {
        return getScreenshotsDirectory() + File.separator + getStitchedImageFileName();
    }

    /**
     * Reads the _data column for content URIs only; any other scheme, a null cursor, an empty
     * result or a provider without that column gives null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String filePath = null;
        if (TextUtils.equals(uri.getScheme(), "content")) {
            ContentResolver resolver = context.getApplicationContext().getContentResolver();
            if (resolver != null) {
                Cursor cursor = resolver.query(uri, new String[]{"_data"}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        try {
                            filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs for every non-null cursor, including when getColumnIndexOrThrow has
                    // thrown and been caught.
                    cursor.close();
                }
            }
        }
        return filePath;
    }

    /**
     * Calling this can rewrite the save-location preference through getSaveLocation, and it
     * creates the folder if it is missing.
     */
    public static String getAppDirectory() {
        String path = getSaveLocation() + "/SUPERRecorder";
        ensureDirectory(path);
        return path;
    }

    public static String getVideoFileName() {
        return String.format("%s_superrecorder.mp4", getTimestamp());
    }

    /**
     * The folder sits inside the getAppDirectory folder; mkdirs also creates that parent if it is
     * absent.
     */
    public static String getScreenshotsDirectory() {
        String path = getSaveLocation() + "/SUPERRecorder/screenshots";
        ensureDirectory(path);
        return path;
    }

    public static String getScreenshotFileName() {
        return String.format("%s_scr_superrecorder.jpg", getTimestamp());
    }

    public static String getStitchedImageFileName() {
        return String.format("%s_stitched_superrecorder.jpg", getTimestamp());
    }

    /**
     * The primary external storage comes first, but only when its state is mounted or mounted
     * read-only; each extra removable mount read from /proc/mounts follows. Numbering starts at -1
     * for an internal primary or 1 for a removable one, and each extra volume takes the next
     * number. A read error ends the scan and returns the volumes collected so far.
     */
    public static List<StorageVolume> listStorageVolumes() {
        int storageId;
        int nextStorageId;
        List<StorageVolume> storageVolumes = new ArrayList<>();
        String primaryStoragePath = Environment.getExternalStorageDirectory().getPath();
        boolean primaryIsRemovable = Environment.isExternalStorageRemovable();
        String primaryState = Environment.getExternalStorageState();
        boolean primaryIsAvailable = primaryState.equals("mounted") || primaryState.equals("mounted_ro");
        boolean primaryIsReadOnly = Environment.getExternalStorageState().equals("mounted_ro");
        HashSet<String> existingPaths = new HashSet<>();
        if (primaryIsAvailable) {
            existingPaths.add(primaryStoragePath);
            if (primaryIsRemovable) {
                storageId = 1;
                nextStorageId = 2;
            } else {
                storageId = -1;
                nextStorageId = 1;
            }
            storageVolumes.add(0, new StorageVolume(primaryStoragePath, primaryIsReadOnly, primaryIsRemovable, storageId));
        } else {
            nextStorageId = 1;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/mounts"));
            RecorderLog.printDebug("StorageUtils", "/proc/mounts");
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                RecorderLog.printDebug("StorageUtils", line);
                // Only lines mentioning vfat or /mnt are parsed, and each must hold at least four
                // space-separated fields because nextToken is called up to four times.
                if (line.contains("vfat") || line.contains("/mnt")) {
                    // fields: device, mount point, file system type, options
                    StringTokenizer tokens = new StringTokenizer(line, " ");
                    tokens.nextToken();
                    String path = tokens.nextToken();
                    // The mount point is the dedup key, so the primary path, or a mount listed
                    // twice, is added only once.
                    if (!existingPaths.contains(path)) {
                        tokens.nextToken();
                        List<String> flags = Arrays.asList(tokens.nextToken().split(","));
                        boolean flagsContainReadOnly = flags.contains("ro");
                        // Keeps only vold block devices and skips secure, asec, obb, device-mapper
                        // and tmpfs mounts. For example, '/dev/block/vold/x /mnt/media_rw/sd vfat
                        // rw,relatime 0 0' adds '/mnt/media_rw/sd' as removable and writable,
                        // because 'ro' is not among its flags, with the current counter value as
                        // its number.
                        if (line.contains("/dev/block/vold") && (!line.contains("/mnt/secure") && !line.contains("/mnt/asec") && !line.contains("/mnt/obb") && !line.contains("/dev/mapper") && !line.contains("tmpfs"))) {
                            existingPaths.add(path);
                            storageVolumes.add(new StorageVolume(path, flagsContainReadOnly, true, nextStorageId));
                            nextStorageId++;
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return storageVolumes;
    }

    /**
     * Returns the saved location while it is still a writable directory. Otherwise it takes
     * getPrimaryStoragePath and stores that path as the new preference, so the next call finds it
     * there.
     */
    public static String getSaveLocation() {
        String location = Preferences.INSTANCE.getString("setting_save_location", null);
        if (isWritableDirectory(location)) {
            return location;
        }
        location = getPrimaryStoragePath();
        Preferences.INSTANCE.putString("setting_save_location", location);
        return location;
    }

    /**
     * Checks isDirectory before anything else, so a missing path or a plain file returns false at
     * once; null also gives false.
     */
    public static boolean isReadableDirectory(String directory) {
        if (directory == null) {
            return false;
        }
        try {
            File f = new File(directory);
            boolean result = false;
            if (!f.isDirectory()) {
                return result;
            }
            if (f.exists() && f.canRead()) {
                result = true;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True only for an existing, readable regular file; a directory, null or a thrown exception
     * gives false.
     */
    public static boolean isReadableFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        try {
            File f = new File(filePath);
            boolean result = false;
            if (!f.isFile()) {
                return result;
            }
            if (f.exists() && f.canRead()) {
                result = true;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Gives day, month, two-digit year, hour, minute and second with dots between, in the English
     * locale, so all file names built from it differ only by their creation time.
     */
    public static String getTimestamp() {
        // HH is a 24-hour clock, and resolution is one second. Two calls in the same second give
        // the same name.
        return new SimpleDateFormat("dd.MM.yy_HH.mm.ss", Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
    }

    /**
     * Scans one path and passes no completion callback.
     */
    public static void scanMediaFile(String path) {
        scanMediaFiles(new String[]{path}, null);
    }

    /**
     * Null MIME types let the scanner infer each type from the file extension; any exception is
     * dropped without a trace.
     */
    public static void scanMediaFiles(String[] paths, MediaScannerConnection.OnScanCompletedListener callback) {
        try {
            MediaScannerConnection.scanFile(BaseApplication.getContext(), paths, null, callback);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes every row in the external Files collection whose _data equals the absolute path;
     * errors are swallowed, so deleteRecursively still returns the plain delete result.
     */
    private static void removeMediaEntry(File f) {
        try {
            BaseApplication.getContext().getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{f.getAbsolutePath()});
        } catch (Exception e) {
        }
    }

    /**
     * Holds one mount point's path and whether it is removable.
     */
    public static class StorageVolume {
        public final String path;
        public final boolean removable;

        StorageVolume(String path, boolean readOnly, boolean removable, int number) {
            this.path = path;
            this.removable = removable;
        }
    }
}
