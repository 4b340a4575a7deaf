/*
 * Takes one screenshot through the media projection API and shows it to the user. startCapture
 * posts a start event and hands itself to FakeActivity. The BaseRecorder callbacks then need to
 * run in order: prepare reads the screen size and asks for capture consent, onActivityResult
 * stores the grant and finishes the activity, and onResume creates the projection and a virtual
 * display that mirrors into a one-image ImageReader. A TaskExecutor task waits on imageLock for
 * the reader's callback, turns the frame into a bitmap, saves it as a JPEG and stops the
 * projection. Results reach the main thread as Message codes; mainHandler then shows an animated
 * floating preview and a notification, and calls the optional listener.
 */
package com.dravelor.recordingvideo.supervideoeditor.screenshot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.base.BaseRecorder;
import com.dravelor.recordingvideo.supervideoeditor.activities.FakeActivity;
import com.dravelor.recordingvideo.supervideoeditor.receiver.RecReceiver;
import com.dravelor.recordingvideo.supervideoeditor.ui.ToastHelper;
import com.dravelor.recordingvideo.supervideoeditor.ui.notification.NotificationAction;
import com.dravelor.recordingvideo.supervideoeditor.ui.notification.NotificationBuilder;
import com.dravelor.recordingvideo.supervideoeditor.util.BitmapUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.Logger;
import com.dravelor.recordingvideo.supervideoeditor.util.StorageUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.TaskExecutor;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * 截图
 */
public class ScreenCaptureHelper extends BaseRecorder {

    private final Context context;
    private final WindowManager windowManager;
    private final NotificationManager notificationManager;

    /**
     * Set only by a successful consent result and cleared in onResume, so each grant starts
     * exactly one capture.
     */
    private boolean permissionGranted = false;

    /**
     * Filled in prepare; the ImageReader, the virtual display and the slide-out animation all use
     * them, so they stay zero until prepare has run.
     */
    private int screenWidth;
    private int screenHeight;
    private int screenDensity;

    private MediaProjection mediaProjection;
    private MediaProjectionManager projectionManager;
    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;

    /**
     * Consent result kept from onActivityResult until createMediaProjection uses it in onResume.
     */
    private int resultCode;
    private Intent resultData;

    /**
     * mainHandler receives codes 8193 to 8196 on the main looper, so overlay and notification work
     * runs on the UI thread even when posted from the worker; backgroundHandler carries the
     * ImageReader callback.
     */
    private Handler mainHandler;
    private Handler backgroundHandler;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Guarded by imageLock: the reader callback sets it and calls notifyAll, and
     * processLatestImage waits on the same lock before reading it.
     */
    private boolean imageAvailable = false;
    private final Object imageLock = new Object();

    private ScreenshotListener listener;

    public ScreenCaptureHelper(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        initLayoutParams();
        // The listener is only the context itself; when the context does not implement the
        // interface, every listener call below is skipped by its null check.
        if (context instanceof ScreenshotListener) {
            listener = (ScreenshotListener) context;
        }
        projectionManager = (MediaProjectionManager)
                this.context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        // Reader callbacks are delivered on this separate thread, so they can raise imageAvailable
        // while processLatestImage blocks a TaskExecutor thread.
        final HandlerThread handlerThread =
                new HandlerThread("image reader");
        handlerThread.start();
        backgroundHandler = new Handler(handlerThread.getLooper());
        // Must finish before any sendMessage call, since sendMessage dereferences mainHandler.
        initHandler();
    }

    /**
     * Inflated with no parent because the view is attached straight to the WindowManager as an
     * overlay.
     */
    private View createFloatingView(final Bitmap bitmap) {
        View floatView = LayoutInflater.from(context).inflate(R.layout.floating_screenshot_layout, null);
        ImageView floatIcon = (ImageView) floatView.findViewById(R.id.floating_screenshot_icon);
        floatIcon.setImageBitmap(bitmap);
        return floatView;
    }

    private void sendMessage(int what) {
        sendMessage(what, null);
    }

    /**
     * obj is left unset for a null object, so a bare 8196 reaches the handler with a null obj and
     * is treated as no result.
     */
    private void sendMessage(int what, Object object) {
        Message message = mainHandler.obtainMessage();
        message.what = what;
        if (object != null) {
            message.obj = object;
        }
        message.sendToTarget();
    }

    /**
     * One bundle carrying the file path is shared by the tap intent and the edit, delete and share
     * actions, so every action refers to the same file.
     */
    private void showNotification(Bitmap bitmap, String path) {
        NotificationBuilder builder = new NotificationBuilder(context);
        builder.setTitle(context.getString(R.string.notify_screenshot_title));
        builder.setText(context.getString(R.string.notify_screenshot_sub_title));
        builder.setSmallButtonText(context.getString(R.string.notify_screenshot_check));
        builder.setCornerMarkVisible(true);
        builder.setLargeIcon(bitmap);

        Bundle bundle = new Bundle();
        Logger.log("showNotification " + path);
        bundle.putString(RecReceiver.FILE_PATH_KEY, path);
        Intent actionIntent = new Intent(context, RecReceiver.class);
        actionIntent.setAction(RecReceiver.openScreenshotAction);
        actionIntent.putExtra(RecReceiver.openScreenshotAction, bundle);
        actionIntent.setPackage(context.getPackageName());
        // The request code comes from the action string and FLAG_UPDATE_CURRENT is set, so the
        // same PendingIntent is reused and its extras are replaced with the newest path.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context,
                        RecReceiver.openScreenshotAction.hashCode(),
                        actionIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setBigPicture(bitmap);
        builder.addAction(new NotificationAction(R.drawable.notify_edit_selector,
                RecReceiver.editScreenshotAction,
                bundle));
        builder.addAction(new NotificationAction(R.drawable.notify_del_selector,
                RecReceiver.deleteScreenshotAction,
                bundle));
        builder.addAction(new NotificationAction(R.drawable.notify_share_selector,
                RecReceiver.shareScreenshotAction,
                bundle));
        Notification notification = builder.build();
        // The id is fixed, so a new screenshot replaces the previous notification instead of
        // adding another.
        notificationManager.notify(5245, notification);
    }

    private void initHandler() {
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 8193 means started, 8194 carries a preview bitmap, 8195 means consent was
                // refused (the listener gets null), and 8196 carries the ScreenshotResult.
                switch (msg.what) {
                    case 8195:
                        if (listener != null) {
                            listener.onCaptureFinished(null);
                        }
                        break;
                    case 8193:
                        if (listener != null) {
                            listener.onCaptureStarted();
                        }
                        break;
                    case 8196: {
                        ScreenshotResult result = null;
                        if (msg.obj instanceof ScreenshotResult) {
                            result = (ScreenshotResult) msg.obj;
                        }
                        // A missing or recycled bitmap or an empty path produces no notification
                        // and no listener call, unlike 8195, which reports null.
                        if (result != null && result.isValid()) {
                            showNotification(result.bitmap, result.path);
                            if (listener != null) {
                                listener.onCaptureFinished(result.path);
                            }
                        }
                        break;
                    }
                    case 8194: {
                        Bitmap bitmap = null;
                        if (msg.obj instanceof Bitmap) {
                            bitmap = (Bitmap) msg.obj;
                        }
                        if (bitmap != null) {
                            showFloatingScreenshot(bitmap);
                        }
                        break;
                    }
                }
            }
        };
    }

    /**
     * The preview shrinks to 0.8 and fades to 0.5 alpha for 200 ms, then slides up by screenHeight
     * for another 200 ms. It is removed on end or cancel. A SecurityException from addView is
     * caught, and then no preview is shown.
     */
    private void showFloatingScreenshot(final Bitmap bitmap) {
        try {
            final View floatView = createFloatingView(bitmap);
            windowManager.addView(floatView, layoutParams);

            ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(floatView, View.SCALE_X, 1.0f, 0.8f);
            scaleAnimX.setInterpolator(new OvershootInterpolator());
            scaleAnimX.setDuration(200);

            ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(floatView, View.SCALE_Y, 1.0f, 0.8f);
            scaleAnimY.setInterpolator(new OvershootInterpolator());
            scaleAnimY.setDuration(200);

            ObjectAnimator scaleAlpha = ObjectAnimator.ofFloat(floatView, View.ALPHA, 1f, 0.5f);
            scaleAlpha.setInterpolator(new OvershootInterpolator());
            scaleAlpha.setDuration(200);

            // Moving by the full screen height takes the MATCH_PARENT overlay completely off the
            // top edge.
            ObjectAnimator translateAni = ObjectAnimator.ofFloat(floatView, View.TRANSLATION_Y, 0f, -screenHeight);
            translateAni.setInterpolator(new FastOutSlowInInterpolator());
            translateAni.setDuration(200);

            AnimatorSet set = new AnimatorSet();
            set.play(scaleAnimX).with(scaleAnimY)
                    .with(scaleAlpha).before(translateAni);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    windowManager.removeViewImmediate(floatView);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    windowManager.removeViewImmediate(floatView);
                }
            });
            set.start();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * A full-screen translucent overlay that never takes focus or touches, so input keeps reaching
     * the apps beneath while the preview animates.
     */
    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.type = SystemUtils.getOverlayWindowType();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.CENTER;
    }

    /**
     * Needs the resultCode and resultData stored by a successful onActivityResult.
     */
    private void createMediaProjection() {
        mediaProjection = projectionManager.getMediaProjection(resultCode, resultData);
    }

    /**
     * Any earlier reader is closed and the flag is reset, so a frame left from the last capture
     * cannot be mistaken for a new one.
     */
    private void startVirtualDisplay() {
        imageAvailable = false;
        if (imageReader != null) {
            imageReader.close();
        }
        // With maxImages 1 the reader holds a single frame, which acquireLatestImage returns.
        imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 1);
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader imageReader) {
                Logger.log("onImageAvailable");
                synchronized (imageLock) {
                    imageAvailable = true;
                    Logger.log("onImageAvailable notifyAll");
                    imageLock.notifyAll();
                }
            }
        }, backgroundHandler);

        // Submitted before the display exists, so the task can already be waiting on imageLock
        // when the first frame arrives.
        TaskExecutor.getInstance().execute(processRunnable);
        final String VIRTUAL_DISPLAY_NAME = "ScreenCapture";
        try {
            // AUTO_MIRROR copies the default display's content onto the reader's surface.
            virtualDisplay = mediaProjection.createVirtualDisplay(VIRTUAL_DISPLAY_NAME,
                    screenWidth, screenHeight, screenDensity,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    imageReader.getSurface(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the flag stays false and any waiter is woken, so processLatestImage
            // finishes at once with no bitmap.
            synchronized (imageLock) {
                imageAvailable = false;
                imageLock.notifyAll();
            }

        }

    }

    private Runnable processRunnable = new Runnable() {
        @Override
        public void run() {
            processLatestImage();
        }
    };

    /**
     * Pairs the captured bitmap with its saved path so both travel in one 8196 message.
     */
    private static class ScreenshotResult {
        Bitmap bitmap;
        String path;

        public ScreenshotResult(Bitmap bitmap, String filepath) {
            this.bitmap = bitmap;
            this.path = filepath;
        }

        public boolean isValid() {
            return (bitmap != null && !bitmap.isRecycled() && !TextUtils.isEmpty(path));
        }
    }

    /**
     * Synchronized on the helper so two runs cannot share the reader. If no frame is flagged yet,
     * it waits up to 500 ms for notifyAll, then sleeps 250 ms more, and checks the flag only once
     * after that.
     */
    private synchronized void processLatestImage() {
        if (imageReader == null) {
            return;
        }
        synchronized (imageLock) {
            Logger.log("progressOutput isImageAvailable = " + imageAvailable);
            if (!imageAvailable) {
                try {
                    Logger.log("progressOutput wait");
                    imageLock.wait(500);
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Logger.log("progressOutput waited");
            Bitmap bitmap = null;
            String path = null;
            if (imageAvailable) {
                try {
                    Image image = imageReader.acquireLatestImage();
                    if (image != null) {
                        Image.Plane[] planes = image.getPlanes();
                        final int width = image.getWidth();
                        final int height = image.getHeight();
                        final ByteBuffer buffer = planes[0].getBuffer();
                        final int pixelStride = planes[0].getPixelStride();
                        final int rowStride = planes[0].getRowStride();
                        // Rows can be longer than the visible pixels. For example, width 1080,
                        // pixelStride 4 and rowStride 4352 give rowPadding 4352 - 4320 = 32 bytes.
                        final int rowPadding = rowStride - pixelStride * width;

                        // The bitmap is built at the padded width (4352 / 4 = 1088 in the example)
                        // so copyPixelsFromBuffer consumes the buffer row by row; the crop then
                        // cuts it to 1080.
                        bitmap = Bitmap.createBitmap(rowStride / pixelStride, height, Bitmap.Config.ARGB_8888);
                        bitmap.copyPixelsFromBuffer(buffer);
                        // crop away the row padding
                        if (rowPadding != 0) {
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                        }
                        // The preview is posted before the JPEG is written, so the animation does
                        // not wait for encoding.
                        sendMessage(8194, bitmap);

                        String fileName = StorageUtils.getScreenshotDir() + File.separator + StorageUtils.newScreenshotName();
                        path = fileName;
                        BitmapUtils.saveBitmap(bitmap, fileName, Bitmap.CompressFormat.JPEG);

                        image.close();
                        Logger.log("progressOutput finish");
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Cleared whatever the outcome, so the next capture waits for a fresh frame.
                imageAvailable = false;
            }
            // A result is posted even when no bitmap was produced, and the projection is always
            // released, so each screenshot needs a new consent and projection.
            sendMessage(8196, new ScreenshotResult(bitmap, path));
            releaseCapture();
        }
    }

    /**
     * Nulling both fields makes repeated calls harmless; the ImageReader stays open until the next
     * startVirtualDisplay closes it.
     */
    private void releaseCapture() {
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
    }

    /**
     * Request code 34644 is matched in onActivityResult. If nothing handles the consent intent, a
     * toast is shown and the activity is finished.
     */
    private void requestProjectionPermission(Activity activity) {
        try {
            Intent intent = projectionManager.createScreenCaptureIntent();
            activity.startActivityForResult(intent, 34644);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastHelper.showToast(R.string.common_device_not_support_recorder);
            activity.finish();
        }
    }

    /**
     * Only posts the start event; the real work happens in the activity callbacks that follow.
     */
    public void startCapture() {
        sendMessage(8193);
        FakeActivity.launch(context, this);
    }

    /**
     * densityDpi and the screen size read here set the size of the mirrored frame.
     */
    @Override
    public void prepare(Activity activity) {
        Logger.logInfo("onCreate");
        imageAvailable = false;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenDensity = metrics.densityDpi;
        screenWidth = SystemUtils.getRealScreenWidth(context);
        screenHeight = SystemUtils.getRealScreenHeight(context);
        requestProjectionPermission(activity);
    }

    /**
     * The activity is finished on both paths; any refusal, or an unexpected request code, is
     * reported as a null capture through 8195.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == 34644 && resultCode == Activity.RESULT_OK) {
            this.resultCode = resultCode;
            this.resultData = data;
            permissionGranted = true;
        } else {
            permissionGranted = false;
            Logger.logInfo("User cancelled");
            sendMessage(8195);
        }
        activity.finish();
    }

    /**
     * Without a pending grant, a bare 8196 is sent, which the main handler treats as invalid and
     * ignores.
     */
    @Override
    public void onResume(Activity activity) {
        if (permissionGranted) {
            permissionGranted = false;
            createMediaProjection();
            startVirtualDisplay();
        } else {
            sendMessage(8196);
        }
    }

}
