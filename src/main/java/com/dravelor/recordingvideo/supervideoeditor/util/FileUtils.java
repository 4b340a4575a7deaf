/*
 * File helpers that turn paths into shareable URIs, read sizes, timestamps and free space, and
 * rename a file while keeping its extension. Most of them return 0, false, "" or null instead of
 * throwing on a null, empty or unusable path.
 */
package com.dravelor.recordingvideo.supervideoeditor.util;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dravelor.recordingvideo.supervideoeditor.BaseApplication;

import java.io.File;

public class FileUtils {

    /**
     * From API 24 this returns a content URI from the app's FileProvider under that authority, so
     * the file must sit under a path the provider exposes. Older devices get a plain file URI.
     */
    public static Uri toUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(BaseApplication.getContext(), "com.dravelor.recordingvideo.supervideoeditor.provider", file);
        } else {
            return Uri.fromFile(file);
        }
    }
    /**
     * A null or empty path gives 0, and so does a missing file, through File.length.
     */
    public static long getFileSize(String file) {
        long res = 0;
        if (!TextUtils.isEmpty(file)) {
            res = new File(file).length();
        }
        return res;
    }

    public static long getLastModified(String file) {
        long res = 0;
        if (!TextUtils.isEmpty(file)) {
            res = new File(file).lastModified();
        }
        return res;
    }

    /**
     * Text is cut at the last dot only when that dot is not the first character.
     * "/a/clip.final.mp4" gives "clip.final", ".nomedia" stays whole, and a null path gives "".
     */
    public static String getFileNameWithoutExtension(String path) {

        try {
            File file = new File(path);
            String fileName = file.getName();
            int idx = fileName.lastIndexOf(".");
            fileName = idx > 0 ? fileName.substring(0, idx) : file.getName();
            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static long getTotalStorage(File file) {
        long res = 0;
        if (file != null && file.exists()) {
            res = file.getTotalSpace();
        }
        return res;
    }

    public static long getUsableStorage(File file) {
        long res = 0;
        if (file != null && file.exists()) {
            res = file.getUsableSpace();
        }
        return res;
    }

    public static boolean isReadableFile(String path) {
        if (path != null) {
            try {
                File f = new File(path);
                return f.isFile() && f.exists() && f.canRead();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The file is renamed inside its own folder to name plus the old extension, taken from the
     * last dot, or ".mp4" when there is no dot. "/v/a.mov" with "b" becomes "/v/b.mov". The new
     * path is returned, or null if the rename fails or anything throws.
     */
    public static String renameKeepExtension(String path, String name) {
        try {
            File f = new File(path);
            String extension = ".mp4";
            String fileName = f.getName();


            for (int i = fileName.length() - 1; i >= 0; i--) {
                if (fileName.charAt(i) == '.') {
                    extension = fileName.substring(i);
                    break;
                }
            }

            File dest = new File(f.getParent(), name + extension);
            if (f.renameTo(dest))
                return dest.getPath();

        } catch (Exception ignored) {

        }
        return null;
    }


}
