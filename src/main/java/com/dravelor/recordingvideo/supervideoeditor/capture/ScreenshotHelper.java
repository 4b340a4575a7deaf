/*
 * Takes one screenshot through MediaProjection. onCreate asks the user for capture consent,
 * onActivityResult keeps the granted token, and onResume builds a projection that mirrors the
 * screen into a one-image ImageReader. A worker running captureImage waits on imageLock until the
 * reader's listener, on a private HandlerThread, raises imageAvailable. It then copies the frame
 * into a bitmap, saves it as a JPEG and stops the projection. Each outcome goes back to the main
 * thread as a uiHandler message, which drives the callback, a shrinking overlay preview and a
 * notification with edit, delete and share actions.
 */
package com.dravelor.recordingvideo.supervideoeditor.capture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.callback.ActivityCallback;
import com.dravelor.recordingvideo.supervideoeditor.activities.FakeActivity;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.util.FileUtils2;
import com.dravelor.recordingvideo.supervideoeditor.util.MediaUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.RecorderLog;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.TaskExecutor;
import com.dravelor.recordingvideo.supervideoeditor.receiver.RecReceiver;
import com.dravelor.recordingvideo.supervideoeditor.ui.ToastHelper;
import com.dravelor.recordingvideo.supervideoeditor.ui.notification.NotificationAction;
import com.dravelor.recordingvideo.supervideoeditor.ui.notification.NotificationBuilder;

import java.io.File;
import java.nio.ByteBuffer;

public class ScreenshotHelper extends ActivityCallback {
    private static final int MESSAGE_CAPTURE_START = 8193;
    private static final int MESSAGE_CAPTURE_COMPLETE = 8196;
    private static final int MESSAGE_CAPTURE_FAILED = 8195;
    private static final int MESSAGE_SHOW_PREVIEW = 8194;
    private final Context context;

    /**
     * Real screen size and density, read in onCreate, size both the ImageReader and the virtual
     * display so one frame covers the whole screen.
     */
    private int screenWidth;
    private int screenHeight;
    private int screenDensity;
    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;
    /**
     * Consent result code and data kept from onActivityResult until onResume turns them into a
     * MediaProjection.
     */
    private int resultCode;
    private Intent projectionData;
    /**
     * Set only by a granted consent and cleared by onResume, so each grant starts at most one
     * capture.
     */
    private boolean permissionGranted = false;
    private final WindowManager windowManager;
    private final NotificationManager notificationManager;
    /**
     * Null unless the constructing context implements ScreenshotCallback; every use is
     * null-checked, so the callbacks are then skipped.
     */
    private ScreenshotCallback listener;

    private Handler uiHandler;
    /**
     * Thread for the reader's frame listener, kept apart from the worker that blocks in
     * captureImage.
     */
    private Handler backgroundHandler;

    private WindowManager.LayoutParams layoutParams;
    /**
     * Raised by the reader's listener when a frame arrives; captureImage reads it under imageLock
     * and resets it after reading a frame.
     */
    private boolean imageAvailable = false;
    /**
     * Monitor that captureImage waits on; the frame listener and a failed display setup both
     * notify it.
     */
    private final Object imageLock = new Object();

    /**
     * Wraps captureImage so startCapture can hand it to TaskExecutor before the virtual display
     * exists.
     */
    private Runnable captureRunnable = new Runnable() {

        @Override
        public void run() {
            captureImage();

        }
    };

    /**
     * Looks up the services, builds the overlay layout once and starts the listener thread, so
     * both handlers exist before any lifecycle callback posts a message.
     */
    public ScreenshotHelper(Context context) {
        this.context = context;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        initLayoutParams();
        if (context instanceof ScreenshotCallback)
            this.listener = (ScreenshotCallback) context;
        projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        HandlerThread backgroundThread = new HandlerThread("image reader");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        initHandler();
    }

    /**
     * Opens the system consent screen, whose answer returns to onActivityResult under the same
     * request code; if no activity handles it, a failure toast is shown and the host activity
     * finished.
     */
    private void requestPermission(Activity activity) {
        try {
            Intent intent = this.projectionManager.createScreenCaptureIntent();
            activity.startActivityForResult(intent, 34644);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastHelper.showToast(R.string.msg_screenshot_failed);
            activity.finish();
        }
    }

    /**
     * Both fields are null-checked and nulled, so calling this more than once is harmless.
     */
    private void releaseProjection() {
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }

        if (virtualDisplay == null) {
            return;
        }
        virtualDisplay.release();
        virtualDisplay = null;
    }

    /**
     * Shrinks the overlay to 80% and fades it to half opacity over 200 ms, then slides it up by
     * the screen height over another 200 ms, about 400 ms in all.
     */
    private void showPreview(Bitmap bitmap) {
        try {
            final View preview = createPreviewView(bitmap);
            windowManager.addView(preview, layoutParams);
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(preview, View.SCALE_X, 1f, 0.8f);
            animatorX.setInterpolator(new OvershootInterpolator());
            animatorX.setDuration(200);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(preview, View.SCALE_Y, 1f, 0.8f);
            animatorY.setInterpolator(new OvershootInterpolator());
            animatorY.setDuration(200);

            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(preview, View.ALPHA, 1f, 0.5f);
            animatorAlpha.setInterpolator(new OvershootInterpolator());
            animatorAlpha.setDuration(200);
            ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(preview, View.TRANSLATION_Y, 0f, -screenHeight);
            animatorTranslateY.setInterpolator(new FastOutSlowInInterpolator());
            animatorTranslateY.setDuration(200);

            AnimatorSet animatorSet = new AnimatorSet();
            // play/with run the scale and fade together; before starts the slide only after they
            // finish.
            animatorSet.play(animatorX).with(animatorY).with(animatorAlpha).before(animatorTranslateY);

            // The overlay is removed on both end and cancel, so it does not stay on screen after
            // either outcome.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    windowManager.removeViewImmediate(preview);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    windowManager.removeViewImmediate(preview);
                }
            });
            animatorSet.start();

        } catch (SecurityException e) {
            // Only logged, so the saved file and notification still follow without a preview.
            e.printStackTrace();
        }
    }

    private View createPreviewView(Bitmap bitmap) {

        // Inflated without a parent because the view becomes the root of its own overlay window.
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.layout_preview, null);
        ImageView ivPreview = view.findViewById(R.id.iv_preview);
        ivPreview.setImageBitmap(bitmap);
        return view;

    }

    /**
     * Bound to the main looper, so listener calls, overlay changes and notifications run on the
     * main thread whichever thread posted.
     */
    private void initHandler() {

        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Object obj;

                switch (msg.what) {
                    case MESSAGE_CAPTURE_START:
                        if (listener != null)
                            listener.onScreenshotStart();
                        break;
                    case MESSAGE_SHOW_PREVIEW:
                        obj = msg.obj;
                        Bitmap bitmap = null;
                        if (obj instanceof Bitmap)
                            bitmap = (Bitmap) obj;
                        if (bitmap != null)
                            showPreview(bitmap);
                        break;
                    // Sent when consent is refused; the listener gets a null path.
                    case MESSAGE_CAPTURE_FAILED:
                        if (listener != null)
                            listener.onScreenshotResult(null);
                        break;
                    case MESSAGE_CAPTURE_COMPLETE:
                        obj = msg.obj;
                        CaptureResult captureResult = null;
                        if (obj instanceof CaptureResult)
                            captureResult = (CaptureResult) obj;
                        // A result with no bitmap, a recycled one or an empty path is dropped with
                        // no notification and no listener call; a capture that got no frame sends
                        // exactly such a result, with both fields null.
                        if (captureResult != null && captureResult.isValid()) {
                            showNotification(captureResult.bitmap, captureResult.path);
                            if (listener != null)
                                listener.onScreenshotResult(captureResult.path);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

    }

    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.type = SystemUtils.getOverlayWindowType();
        // Untouchable and unfocusable, so taps and keys reach the app beneath the preview.
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.CENTER;
    }

    /**
     * Synchronized so two runs cannot share the reader at once. Unless the reader is null, every
     * run ends by posting a completion result and releasing the projection, whether or not a frame
     * was saved.
     */
    private synchronized void captureImage() {
        if (this.imageReader == null)
            return;
        Bitmap bitmap = null;
        String path = null;
        synchronized (imageLock) {
            RecorderLog.logDebug("progressOutput isImageAvailable = " + imageAvailable);
            // Give the virtual display a moment to deliver its first frame
            if (!imageAvailable) {
                try {
                    RecorderLog.logDebug("progressOutput wait");
                    // wait releases imageLock so the listener thread can set the flag and notify;
                    // after 500 ms with no frame the code carries on. The 250 ms sleep that
                    // follows holds the lock.
                    imageLock.wait(500);
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            RecorderLog.logDebug("progressOutput waited");
            // Still false here means no frame came, so bitmap and path stay null.
            if (imageAvailable) {
                Image image = null;
                try {
                    // Returns null when no frame is queued, which skips straight to posting the
                    // result.
                    image = imageReader.acquireLatestImage();
                    if (image != null) {
                        final Image.Plane[] planes = image.getPlanes();
                        int width = image.getWidth();
                        int height = image.getHeight();
                        ByteBuffer buffer = planes[0].getBuffer();
                        //每个像素的间距
                        int pixelStride = planes[0].getPixelStride();
                        //总的间距
                        int rowStride = planes[0].getRowStride();
                        // 创建bitmap
                        bitmap = Bitmap.createBitmap(rowStride / pixelStride, height, Bitmap.Config.ARGB_8888);
                        // The bitmap is rowStride / pixelStride pixels wide, so each row matches
                        // one padded buffer row byte for byte; at 4 bytes per pixel, a 2944 byte
                        // row stride gives 736 pixels.
                        bitmap.copyPixelsFromBuffer(buffer);
                        // With row padding, crop the bitmap back to the real image size (a 1080
                        // wide image with a 1088 pixel row stride gives a 1088 wide bitmap).
                        if (pixelStride * width != rowStride) {
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                        }

                        // Posted before saving, so the preview animates while the JPEG is written;
                        // the same bitmap later serves the notification.
                        postMessage(MESSAGE_SHOW_PREVIEW, bitmap);
                        path = FileUtils2.getScreenshotsDirectory() + File.separator + FileUtils2.getScreenshotFileName();
                        MediaUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);
                        image.close();
                        RecorderLog.logDebug("progressOutput finish");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Closed on a failure too, so the reader's one image is given back.
                    if (image != null) {
                        image.close();
                    }
                }
                // Reset so a later capture waits for a fresh frame instead of trusting an old
                // signal.
                imageAvailable = false;
            }
            postMessage(MESSAGE_CAPTURE_COMPLETE, new CaptureResult(bitmap, path));
            // Stopped after every attempt, so each screenshot needs a new consent and projection.
            releaseProjection();
        }

    }

    private void postEmptyMessage(int what) {
        postMessage(what, null);
    }

    /**
     * obtainMessage returns a pooled Message already targeted at uiHandler; a null obj is left
     * unset.
     */
    private void postMessage(int what, Object obj) {
        Message message = uiHandler.obtainMessage();
        message.what = what;
        if (obj != null)
            message.obj = obj;
        message.sendToTarget();
    }

    /**
     * Must run before startCapture, which builds the virtual display on this projection.
     */
    private void createMediaProjection() {
        mediaProjection = projectionManager.getMediaProjection(resultCode, projectionData);
    }

    /**
     * The worker starts before the virtual display exists; because the flag carries the signal,
     * the first frame is caught whether it arrives before or after the worker begins waiting.
     */
    private void startCapture() {
        // Cleared first so a signal left from an earlier reader cannot count as a new frame.
        imageAvailable = false;
        if (imageReader != null) {
            imageReader.close();
        }
        imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 1);
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                RecorderLog.logDebug("onImageAvailable");
                synchronized (imageLock) {
                    imageAvailable = true;
                    RecorderLog.logDebug("onImageAvailable notifyAll");
                    imageLock.notifyAll();
                }

            }
        }, backgroundHandler);
        TaskExecutor.getInstance().execute(captureRunnable);
        try {
            virtualDisplay = mediaProjection.createVirtualDisplay("ScreenCapture",
                    screenWidth, screenHeight, screenDensity,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    imageReader.getSurface(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
            // If setup throws, the flag stays false and the waiter wakes early, so captureImage
            // posts an empty result without waiting the full 500 ms.
            synchronized (imageLock) {
                imageAvailable = false;
                imageLock.notifyAll();
            }
        }

    }

    /**
     * Tapping the notification broadcasts ACTION_OPEN_SCREENSHOT to RecReceiver; the edit, delete
     * and share actions carry the same bundle holding the file path.
     */
    private void showNotification(Bitmap coverBitmap, String filePath) {
        NotificationBuilder notificationBuilder = new NotificationBuilder(context);
        notificationBuilder.setTitle(context.getString(R.string.screen_shot_saved_click_to_check));
        notificationBuilder.setText(context.getString(R.string.click_to_open_screen_shot));
        notificationBuilder.setSubText(context.getString(R.string.saved_in_gallery));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setLargeIcon(coverBitmap);
        Bundle bundle = new Bundle();
        RecorderLog.logDebug("showNotification " + filePath);
        bundle.putString(RecReceiver.EXTRA_FILE_PATH, filePath);
        Intent intentOpenShot = new Intent(context, RecReceiver.class);
        intentOpenShot.setAction(RecReceiver.ACTION_OPEN_SCREENSHOT);
        intentOpenShot.putExtra(RecReceiver.ACTION_OPEN_SCREENSHOT, bundle);
        intentOpenShot.setPackage(context.getPackageName());
        // The request code comes from the action name and FLAG_UPDATE_CURRENT swaps in new extras,
        // so repeated screenshots reuse one PendingIntent that points at the latest file.
        notificationBuilder.setContentIntent(PendingIntent.getBroadcast(context, RecReceiver.ACTION_OPEN_SCREENSHOT.hashCode(), intentOpenShot, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationBuilder.setBigPicture(coverBitmap);
        notificationBuilder.addAction(new NotificationAction(R.drawable.ic_screen_recorder_noti_edit_24dp, RecReceiver.ACTION_EDIT_SCREENSHOT, bundle));
        notificationBuilder.addAction(new NotificationAction(R.drawable.ic_screen_recorder_noti_delete_24dp, RecReceiver.ACTION_DELETE_SCREENSHOT, bundle));
        notificationBuilder.addAction(new NotificationAction(R.drawable.ic_screen_recorder_noti_share_24dp, RecReceiver.ACTION_SHARE_SCREENSHOT, bundle));

        // The same preference turns heads-up off here and lowers the channel importance below.
        notificationBuilder.setHeadsUp(!Preferences.INSTANCE.getBoolean("setting_disable_popup_screen_shot", false));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = notificationManager.getNotificationChannel("recorder_002");
            channel.enableVibration(true);
            channel.setImportance(Preferences.INSTANCE.getBoolean("setting_disable_popup_screen_shot", false)
                    ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_HIGH);
        }
        // A fixed id makes each new screenshot replace the previous notification.
        notificationManager.notify(5245, notificationBuilder.build("recorder_002"));

    }

    /**
     * Only RESULT_OK for this helper's own request code counts as consent; the activity is
     * finished either way.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == 34644 && resultCode == Activity.RESULT_OK) {
            this.resultCode = resultCode;
            this.projectionData = data;
            permissionGranted = true;
        } else {
            permissionGranted = false;
            RecorderLog.logInfo("User cancelled");
            postEmptyMessage(MESSAGE_CAPTURE_FAILED);
        }
        activity.finish();
    }

    /**
     * Screen metrics are read before consent so they are ready when onResume sizes the reader.
     */
    @Override
    public void onCreate(Activity activity) {
        RecorderLog.logInfo("onCreate");
        imageAvailable = false;
        screenDensity = context.getResources().getDisplayMetrics().densityDpi;
        screenWidth = SystemUtils.getRealScreenWidth(context);
        screenHeight = SystemUtils.getRealScreenHeight(context);
        requestPermission(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if (permissionGranted) {
            // Cleared before use so another resume does not start a second capture on the same
            // token.
            permissionGranted = false;
            createMediaProjection();
            startCapture();
        } else {
            postEmptyMessage(MESSAGE_CAPTURE_COMPLETE);
        }
    }

    /**
     * Posts the start notice, then calls FakeActivity.request with this helper; the capture then
     * proceeds through this helper's onCreate, onActivityResult and onResume.
     */
    public void requestScreenshot() {
        postEmptyMessage(MESSAGE_CAPTURE_START);
        FakeActivity.request(context, this);
    }

    /**
     * Pairs the bitmap and its path so both reach the main thread in one message.
     */
    private static class CaptureResult {
        Bitmap bitmap;
        String path;

        public CaptureResult(Bitmap bitmap, String path) {
            this.bitmap = bitmap;
            this.path = path;
        }

        public boolean isValid() {
            return bitmap != null && !bitmap.isRecycled() && !TextUtils.isEmpty(path);
        }
    }

}
