/*
 * Posts one notification from the given title, text and click intent, with a large icon downloaded
 * from a URL when one is supplied. The constructor calls loadIconAndNotify at once: with no URL it
 * posts straight away, otherwise an AsyncTask fetches the image off the main thread and posts from
 * onPostExecute. A failed download yields null, which falls back to the bundled drawable. Every
 * post uses id 1100, so a later notification replaces an earlier one.
 */
package com.dravelor.recordingvideo.supervideoeditor.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.dravelor.recordingvideo.supervideoeditor.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationHelper {

    private Context context;

    private String title;
    private String text;
    private String imageUrl;
    private PendingIntent pendingIntent;

    public NotificationHelper(Context context,
                              String title,
                              String text,
                              String imageUrl,
                              PendingIntent pendingIntent) {
        this.context = context;
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
        this.pendingIntent = pendingIntent;
        // Creating the object is enough to post; calling loadIconAndNotify again would post a
        // second time.
        loadIconAndNotify();
    }

    private class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            return downloadBitmap(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bm) {
            super.onPostExecute(bm);
            // onPostExecute runs on the main thread, so the notification is built there whether or
            // not the bitmap arrived.
            showNotification(bm);
        }

        private Bitmap downloadBitmap(String url) {
            HttpURLConnection urlConnection = null;
            try {
                URL uri = new URL(url);
                urlConnection = (HttpURLConnection) uri.openConnection();
                int statusCode = urlConnection.getResponseCode();
                // Any status other than 200 returns null early, and the finally block still
                // disconnects.
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    return null;
                }

                InputStream inputStream = urlConnection.getInputStream();
                if (inputStream != null) {
                    // decodeStream gives null when the body is not a decodable image, which also
                    // leads to the fallback icon.
                    return BitmapFactory.decodeStream(inputStream);
                }
            } catch (Exception e) {
                // A malformed URL or I/O error is only logged, then the method falls through to
                // return null.
                Log.d("phi,hd", e.toString());
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }
    }

    private void showNotification(Bitmap bm) {
        Notification.Builder builder = new Notification.Builder(context).setSmallIcon(
                R.drawable.ic_notification_messager)
                .setContentTitle(title).setContentText(text)
                .setAutoCancel(true).setContentIntent(pendingIntent);
        builder.setLargeIcon(bm == null ? BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_notification_messager) : bm);
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(1100, builder.build());

    }

    public void loadIconAndNotify() {
        if (imageUrl == null) {
            showNotification(null);
        } else {
            // AsyncTask.execute must be called on the main thread.
            new ImageDownloadTask().execute(imageUrl);
        }
    }

}
