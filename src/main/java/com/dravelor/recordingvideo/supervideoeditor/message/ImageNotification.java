/*
 * Builds and posts a status-bar notification with a title, text, tap action and a large icon
 * loaded from a URL. The constructor calls start, so creating an instance is enough. With no URL
 * the notification is posted at once with the app icon; otherwise an AsyncTask downloads the image
 * off the main thread and onPostExecute posts it back on the main thread. A failed download falls
 * back to the app icon, so a bad URL still yields a notification.
 */
package com.dravelor.recordingvideo.supervideoeditor.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Push message with a image
 * <p>
 * Json data: {
 * "data":{
 * "title":"Firebase",
 * "body" : "This is the content of the message",
 * "url_image" : "https://i.ytimg.com/vi/Ezw5AaVgtjw/maxresdefault.jpg",
 * "url_ads" : "http://google.com",
 * "package_ads" : "com.example.packagename",
 * "force_show" : "true",
 * "show_notification" : "false",
 * "open_web_view" : "false"
 * },
 * "to" : "<REGISTRATION_TOKEN>"
 * }
 */
public class ImageNotification {
    private Context context;
    private String imageUrl;
    private String title;
    private String text;
    private PendingIntent contentIntent;

    public ImageNotification(Context context, String title, String text, String imageUrl, PendingIntent contentIntent) {
        this.context = context;
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
        this.contentIntent = contentIntent;
        start();
    }

    // Show notification with a image
    private void showNotification(Bitmap bmpImage) {
        // Auto-cancel removes the notification from the shade once it is tapped and contentIntent
        // fires.
        Notification.Builder builder = SystemUtils.createNotificationBuilder(context, "recorder_002").setSmallIcon(R.drawable.ic_nav)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        if (bmpImage == null) {
            bmpImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_nav);
        }
        builder.setLargeIcon(bmpImage);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Posted on the app's "recorder_002" channel, made here as service/NotificationHelper
            // makes it, since a message can arrive before the service ever ran.
            manager.createNotificationChannel(new NotificationChannel("recorder_002", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // The fixed id 1100 makes each new message replace the previous notification instead of
        // stacking beside it.
        manager.notify(1100, builder.build());
    }

    public void start() {
        if (imageUrl == null) {
            showNotification(null);
        } else {
            ImageDownloadTask task = new ImageDownloadTask();
            task.execute(imageUrl);
        }
    }

    private class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            return downloadBitmap(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            showNotification(result);
        }

        /**
         * Returns null on a non-200 response, a null stream, any exception, or data BitmapFactory
         * cannot decode, and showNotification turns that null into the app icon; finally
         * disconnects the connection on every path.
         */
        private Bitmap downloadBitmap(String url) {
            HttpURLConnection urlConnection = null;
            try {
                // A plain GET request.
                URL oURL = new URL(url);
                urlConnection = (HttpURLConnection) oURL.openConnection();

				/* Download the image */
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = urlConnection.getInputStream();
                    if (null != in) {
                        return BitmapFactory.decodeStream(in);
                    }
                }
            } catch (Exception ex) {
                Log.d("phi,hd", ex.toString());
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            return null;
        }
    }
}
