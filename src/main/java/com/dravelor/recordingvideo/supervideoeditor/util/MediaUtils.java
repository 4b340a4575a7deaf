/*
 * Bitmap and media helpers. An image is first measured with a bounds-only decode and its EXIF
 * angle is read; it is then decoded with a power-of-two sample size and rotated upright. Video
 * frames and durations come from MediaMetadataRetriever. Saved images and videos are registered
 * with MediaStore, followed by a media-scanner broadcast. Many helpers swallow exceptions and
 * return null, 0 or false, so callers must check results. The only state is the public
 * MAX_DECODE_PIXELS budget that decodeBitmap passes on.
 */
package com.dravelor.recordingvideo.supervideoeditor.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaUtils {

    /**
     * computeSampleSize compares this pixel budget of 1,048,576 against width * height.
     */
    public static int MAX_DECODE_PIXELS = 1024 * 1024;


    /**
     * Returns the power-of-two downsampling factor for BitmapFactory. An image within the budget
     * gets 1; otherwise the factor doubles until the half dimensions divided by it multiply to
     * less than maxPixels. Example: 4000x3000 is 12,000,000 pixels, so the halves are 2000x1500.
     * At 1 they give 3,000,000, at 2 they give 1000x750 = 750,000, so the result is 2 and the
     * decode is 2000x1500.
     */
    private static int computeSampleSize(int width, int height, int maxPixels) {
        int inSampleSize = 1;

        if (height * width > maxPixels) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) * (halfWidth / inSampleSize) >= maxPixels) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    /**
     * The result is meant for BitmapFactory.Options.inSampleSize.
     */
    public static int getSampleSize(ImageSize imageSize, int maxPixels) {
        return computeSampleSize(imageSize.width, imageSize.height, maxPixels);
    }


    /**
     * Stretches src to exactly newWidth by newHeight, using separate x and y factors, so the
     * aspect ratio is not kept: 200x100 to 100x100 scales by 0.5 and 1.0. src is recycled, so the
     * caller must use only the returned bitmap afterwards.
     */
    public static Bitmap scaleBitmap(Bitmap src, int newWidth, int newHeight) {
        int w = src.getWidth();
        int h = src.getHeight();


        Matrix m = new Matrix();

        m.postScale((float) newWidth / w, (float) newHeight / h);
        Bitmap resizedBitmap = Bitmap.createBitmap(src, 0, 0, w, h, m, false);
        src.recycle();
        return resizedBitmap;
    }


    /**
     * Builds a width by height ARGB bitmap holding src scaled to cover it and clipped to a rounded
     * rectangle with the given corner radius. The mask is drawn first and SRC_IN then keeps only
     * the source pixels inside it, so this order matters. Example: 400x200 into 100x100 uses scale
     * max(0.25, 0.5) = 0.5, giving 200x100, and the top-left 100x100 of that is drawn. src itself
     * is not recycled.
     */
    public static Bitmap roundCorners(Bitmap src, int width, int height, float radius) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);

        Canvas canvas = new Canvas(out);
        // Clearing to full transparency leaves everything outside the rounded rectangle
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);

        canvas.drawRoundRect(rectF, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        float scale = Math.max(width / (float) src.getWidth(), height / (float) src.getHeight());

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(
                Math.abs((src.getWidth() * scale - width) / 2),
                Math.abs((src.getHeight() * scale - height) / 2)
        );
        Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        canvas.drawBitmap(bmp, rect, rect, paint);
        return out;
    }


    /**
     * Takes the frame at time 0. Any RuntimeException from the retriever yields null, and the
     * retriever is always released. MINI_KIND caps the longer side at 512: 1920x1080 scales by
     * 0.2667 to 512x288. Any other kind returns the frame at full size.
     */
    public static Bitmap getVideoFrame(String filepath, int kind) throws IOException {
        Bitmap bitmap = null;

        MediaMetadataRetriever media = new MediaMetadataRetriever();

        try {
            media.setDataSource(filepath);
            bitmap = media.getFrameAtTime(0);
        } catch (RuntimeException ignored) {
        } finally {
            try {
                media.release();
            } catch (RuntimeException ignored) {
            }
        }

        if (null == bitmap) {
            return null;
        }

        if (kind == MediaStore.Video.Thumbnails.MINI_KIND) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int max = Math.max(width, height);
            if (max > 512) {
                float scale = 512f / max;
                int w = Math.round(scale * width);
                int h = Math.round(scale * height);
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
        }

        return bitmap;
    }


    /**
     * Decodes path downsampled toward maxPixels and turned upright by its EXIF rotation. Size and
     * rotation are read before decoding because inSampleSize has to be set on the options
     * beforehand.
     */
    public static Bitmap decodeScaledBitmap(String path, int maxPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        ImageSize size = readImageSize(path);

        int rotation = getExifRotation(path);

        // For a quarter turn the stored width and height are exchanged, so the size describes the
        // upright image.
        if (rotation == 90 || rotation == 270) {
            int temp = size.getWidth();
            size.setWidth(size.getHeight());
            size.setHeight(temp);
        }
        options.inSampleSize = getSampleSize(size, maxPixels);

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Rotates the decoded pixels by the EXIF angle into a new bitmap. Any orientation other
        // than the three plain rotations arrives as 0 and is returned as decoded.
        if (rotation == 90 || rotation == 180 || rotation == 270) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);

            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }

        return bitmap;
    }


    /**
     * Uses the shared MAX_DECODE_PIXELS budget, so changing that field changes every later call.
     */
    public static Bitmap decodeBitmap(String path) {
        return decodeScaledBitmap(path, MAX_DECODE_PIXELS);
    }


    /**
     * Deletes the external MediaStore video row whose _ID equals videoId. Failures are only
     * printed, so the caller gets no signal of whether a row was removed.
     */
    public static void deleteVideoById(Context context, int videoId) {
        try {

            final ContentResolver resolver = context.getContentResolver();
            final Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            resolver.delete(uri, MediaStore.Video.VideoColumns._ID + "=" + videoId, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Formats milliseconds as [HH:]MM:SS, dropping the sub-second part and zero-padding each field
     * to two digits. Example: 3,725,000 ms is 3725 s, so h = 1, m = 2, s = 5, and the result is
     * "01:02:05". 65,000 ms gives "01:05", or "00:01:05" with includeHour. Hours of 100 or more
     * print in full.
     */
    public static String formatDuration(final long durationMs, boolean includeHour) {
        long duration = durationMs / 1000;
        long h = duration / 3600;
        long m = (duration - h * 3600) / 60;
        long s = duration - (h * 3600 + m * 60);

        StringBuilder stringBuilder = new StringBuilder();
        // The hour field appears whenever there is at least one hour, even when includeHour is
        // false.
        if (h > 0 || includeHour) {
            if (h < 10) {
                stringBuilder.append('0');
            }
            stringBuilder.append(h).append(':');
        }
        if (m < 10) {
            stringBuilder.append('0');
        }
        stringBuilder.append(m).append(':');
        if (s < 10) {
            stringBuilder.append('0');
        }
        stringBuilder.append(s);
        return stringBuilder.toString();
    }

    /**
     * Resolves a content URI to the path stored in MediaStore's DATA column. Any other scheme, a
     * null resolver, a null or empty cursor, or a missing column all leave the result null. The
     * cursor is closed whenever one is returned.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        String outPath = null;

        if (TextUtils.equals(uri.getScheme(), "content")) {
            ContentResolver cr = context.getApplicationContext().getContentResolver();

            if (cr != null) {
                Cursor cursor = cr.query(uri, new String[]{MediaStore.MediaColumns.DATA},
                        null, null, null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        try {
                            outPath = cursor.getString(cursor.getColumnIndexOrThrow(
                                    MediaStore.MediaColumns.DATA));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                }
            }
        }

        return outPath;
    }


    /**
     * A mutable width and height pair; the setters let decodeScaledBitmap swap the two in place
     * after reading the EXIF rotation.
     */
    public static class ImageSize {
        private int width;
        private int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }


    /**
     * Fills blocks of side pixels with the colour of each block's top-left source pixel. Blocks on
     * the right and bottom edges are clipped to the bitmap. pixels must be positive. Example:
     * 100x50 with pixels 16 gives 7 columns and 4 rows, and the last column spans 96 to 100.
     */
    public static Bitmap pixelate(final Bitmap src, final int pixels) {
        if (!isValidBitmap(src)) {
            return null;
        }

        Bitmap temp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(temp);

        int w = src.getWidth();
        int h = src.getHeight();

        int cols = (int) Math.ceil((float) w / (float) pixels);
        int rows = (int) Math.ceil((float) h / (float) pixels);

        Paint p = new Paint();
        p.setAntiAlias(true);
        Rect rect = new Rect();
        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                int left = pixels * col;
                int top = pixels * row;
                int right = left + pixels;
                if (right > src.getWidth()) {
                    right = src.getWidth();
                }
                int bottom = top + pixels;
                if (bottom > src.getHeight()) {
                    bottom = src.getHeight();
                }

                int color = src.getPixel(left, top);
                p.setColor(color);
                rect.set(left, top, right, bottom);
                canvas.drawRect(rect, p);
            }
        }

        // DST_IN keeps the block colours already drawn but multiplies their alpha by src's alpha,
        // so transparent parts of the source stay transparent in the result.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        p.setAlpha(255);
        canvas.drawBitmap(src, 0, 0, p);
        canvas.save();
        return temp;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees; only the 90, 180 and 270 rotation values
     * are recognised. Undefined, normal, flipped or transposed orientations, and any IOException
     * while reading the file, all give 0.
     */
    public static int getExifRotation(String imgPath) {
        try {
            ExifInterface exif = new ExifInterface(imgPath);

            int rotate = 0;

            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
            return rotate;
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Reads only the image header: inJustDecodeBounds makes decodeFile allocate no pixels while it
     * fills outWidth and outHeight. If the file cannot be decoded these are -1, and the returned
     * ImageSize carries them unchanged.
     */
    public static ImageSize readImageSize(String path) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPreferredConfig = Bitmap.Config.ALPHA_8;
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bitmapOptions);
        return new ImageSize(bitmapOptions.outWidth, bitmapOptions.outHeight);
    }

    /**
     * Reads the container's duration in milliseconds through the URI from FileUtils.toUri. Any
     * failure returns 0, including absent metadata that makes parseLong throw. The retriever is
     * released in every case.
     */
    public static long getVideoDuration(String videoPath) {
        long durationMs = 0;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(BaseApplication.getContext(), FileUtils.toUri(new File(videoPath)));
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            durationMs = Long.parseLong(duration);
        } catch (Exception ignored) {
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception ignored) {
            }
        }
        return durationMs;
    }

    /**
     * Returns a first frame at most 512 pixels on its longer side, or null when no frame can be
     * read.
     */
    public static Bitmap getVideoThumbnail(String videoPath) {
        try {
            return getVideoFrame(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void cleanupCaches(Context context) {
        SystemUtils.getRealScreenHeight(context);
        SystemUtils.getRealScreenWidth(context);
        SystemUtils.getRealScreenHeight(context);
        SystemUtils.getRealScreenWidth(context);
    }

    /**
     * Registers an already written image file with MediaStore, then asks the media scanner to pick
     * it up. The bucket id is the hash of the lowercased parent path, so files in one folder share
     * a bucket regardless of letter case. If the insert throws, the scan broadcast is still sent,
     * using the URI from FileUtils.toUri instead.
     */
    public static void insertImageToMediaStore(Context context, String path, String title, String description, Bitmap.CompressFormat format, int width, int height) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title);
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, description);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, format == Bitmap.CompressFormat.JPEG ? "image/jpg" : "image/png");
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.ImageColumns.WIDTH, width);
        values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        File picFile = new File(path);
        File parentFile = picFile.getParentFile();
        String parentString = parentFile.toString().toLowerCase();
        String parentName = parentFile.getName().toLowerCase();
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, parentString.hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, parentName);
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(uri);
            context.sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Uri uri = FileUtils.toUri(picFile);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(uri);
            context.sendBroadcast(mediaScanIntent);
        }
    }

    /**
     * The lowercased full parent path feeds BUCKET_ID, and the lowercased folder name is shown as
     * the bucket name. The DURATION column is in milliseconds.
     */
    public static void insertVideoToMediaStore(Context context, String path, long duration) {
        File videoFile = new File(path);
        File parentFile = videoFile.getParentFile();
        String parentPath = parentFile.toString().toLowerCase();
        String parentName = parentFile.getName().toLowerCase();

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.TITLE, videoFile.getName());
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, videoFile.getName());
        values.put(MediaStore.Video.VideoColumns.DESCRIPTION, context.getString(R.string.app_name));
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.MediaColumns.DURATION, duration);
        values.put(MediaStore.Video.VideoColumns.DATA, path);
        values.put(MediaStore.Video.VideoColumns.BUCKET_ID, parentPath.hashCode());
        values.put(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, parentName);
        // As in insertImageToMediaStore, a failed insert falls back to a scan broadcast for the
        // URI from FileUtils.toUri.
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(uri);
            context.sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Uri uri = FileUtils.toUri(videoFile);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(uri);
            context.sendBroadcast(mediaScanIntent);
        }
    }

    /**
     * A bitmap counts as usable only when it is non-null and not yet recycled. recycleBitmap
     * relies on this, so calls with null or with an already recycled bitmap do nothing.
     */
    public static boolean isValidBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (isValidBitmap(bitmap)) {
            bitmap.recycle();
        }
    }

    /**
     * Writes bitmap to path at quality 100, then registers it as a MediaStore image titled with
     * the file name minus its extension. Returns true once the data is compressed and flushed,
     * even if registration fails afterwards. A false from compress or any earlier exception
     * returns false, and the stream is closed on every path.
     */
    public static boolean saveBitmap(final Bitmap bitmap, final String path, final Bitmap.CompressFormat format) {
        boolean isSuccess = false;
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(path);
            if (!bitmap.compress(format, 100, fos)) {
                return false;
            }
            fos.flush();
            isSuccess = true;

            insertImageToMediaStore(BaseApplication.getContext(), path, FileUtils.getFileNameWithoutExtension(path),
                    BaseApplication.getContext().getString(R.string.app_name), format, bitmap.getWidth(), bitmap.getHeight());
        } catch (Exception ignored) {

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    /**
     * Sets DATA and TITLE on the external video row whose _ID equals videoId. If the update
     * throws, a scan broadcast for newPath is sent instead.
     */
    public static void updateVideoInMediaStore(Context context, int videoId, String newPath, String newTitle) {
        ContentValues contentValues = new ContentValues(1);
        contentValues.put(MediaStore.Video.Media.DATA, newPath);
        contentValues.put(MediaStore.Video.Media.TITLE, newTitle);
        try {
            final ContentResolver resolver = context.getContentResolver();
            final Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            resolver.update(uri, contentValues, MediaStore.Video.Media._ID + "=" + videoId, null);
        } catch (Exception e) {
            e.printStackTrace();
            Uri uri = FileUtils.toUri(new File(newPath));
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(uri);
            context.sendBroadcast(mediaScanIntent);
        }
    }

}
