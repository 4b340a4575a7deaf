/*
 * Stand-in for androidx.exifinterface (not served by the registries reached here), which Glide 4.12
 * reads a picture's orientation through on Android 8.1 and later. It hands on to the framework's
 * android.media.ExifInterface, with only the members Glide calls.
 */
package androidx.exifinterface.media;

import java.io.IOException;
import java.io.InputStream;

public class ExifInterface {

    private final android.media.ExifInterface exif;

    public ExifInterface(InputStream inputStream) throws IOException {
        exif = new android.media.ExifInterface(inputStream);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
