/*
 * A square floating camera window with rounded corners, holding a live camera preview, a
 * still-image placeholder and a layer of handles for closing, switching camera and resizing. When
 * it is attached, it opens the camera on a TaskExecutor thread and posts the result back to the UI
 * thread; when it is detached, it releases the camera and saves the window size under the same
 * preference key it reads at construction. Dragging the scale handle past the touch slop enlarges
 * the window to the largest size that fits on screen, then resizes the card on each move, and
 * shrinks the window back to wrap content on release. The handles auto-hide one second after they
 * are shown or after scaling ends. Switching camera shows a snapshot of the preview while a flip
 * animation plays and the facing changes in the background.
 */
package com.dravelor.recordingvideo.supervideoeditor.floating2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.config.SettingsPreferences;
import com.dravelor.recordingvideo.supervideoeditor.callback.Refreshable;
import com.dravelor.recordingvideo.supervideoeditor.floating.camera.CameraPreviewView;
import com.dravelor.recordingvideo.supervideoeditor.ui.ToastHelper;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.TaskExecutor;

/**
 * Floating camera view will be added to window manager layer
 */
public class FloatingCameraView extends FloatingWindow implements View.OnClickListener {

    private final int maxWindowSize;
    private final int minWindowSize;
    private final int handleSize;
    private final CardView cardView;
    private final View previewView;
    private final CameraPreviewView cameraView;
    private final View handleView;

    /**
     * Upper bound for the card size during a single scale gesture, computed in startScaling from
     * the window position and the screen size.
     */
    private int maxDragSize;
    /**
     * Side length of the square card in pixels. It is kept inside [minWindowSize, maxDragSize]
     * while scaling and is persisted on detach.
     */
    private int windowSize;

    /**
     * True from the first move past the slop until up or cancel. While it is true, clampToScreen
     * does nothing and isHandleTouch reports every touch as a handle touch.
     */
    private boolean scaling = false;
    /**
     * Filled lazily on the first handle touch; 0 means not yet read.
     */
    private float touchSlop = 0;

    private float downX;
    private float downY;

    private Refreshable closeCallback;

    public FloatingCameraView(Context context) {
        super(context);
        horizontalMargin = 0;
        verticalMargin = 0;

        /* Keep the window within the screen area */
        windowParams.flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        windowSize = SettingsPreferences.INSTANCE.getInt("floating_camera_size",
                getResources().getDimensionPixelSize(R.dimen.floating_camera_window_size_default));

        maxWindowSize = getResources().getDimensionPixelSize(R.dimen.floating_camera_window_size_max);
        minWindowSize = getResources().getDimensionPixelSize(R.dimen.floating_camera_window_size_min);
        handleSize = getResources().getDimensionPixelSize(R.dimen.floating_camera_handle_size);

        cardView = new CardView(context);
        cardView.setCardElevation(0);
        cardView.setCardBackgroundColor(Color.TRANSPARENT);
        cardView.setRadius((int) (getResources().getDimension(R.dimen.floating_camera_window_radius) + 0.5f));

        previewView = new View(context);
        FrameLayout.LayoutParams previewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        previewLayoutParams.gravity = Gravity.CENTER;
        cardView.addView(previewView, previewLayoutParams);
        previewView.setVisibility(GONE);

        // Must be created before getHandleView runs, because that method queries cameraView for a
        // second camera.
        cameraView = new CameraPreviewView(context);
        FrameLayout.LayoutParams cameraLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cameraLayoutParams.gravity = Gravity.CENTER;
        cardView.addView(cameraView, cameraLayoutParams);

        handleView = getHandleView();
        FrameLayout.LayoutParams handleLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        handleLayoutParams.gravity = Gravity.CENTER;
        // The handle layer is added last, so it is drawn over the preview and placeholder views.
        cardView.addView(handleView, handleLayoutParams);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(windowSize, windowSize);
        addView(cardView, params);
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    protected int getYByTouch() {
        return (int) (lastRawY - touchOffsetY);
    }

    /**
     * Clamps first against maxDragSize and then against minWindowSize, so the minimum wins if the
     * two conflict. For example, with a max of 280 and a min of 120, a requested 400 becomes 280
     * and a requested 90 becomes 120.
     */
    private void setWindowSize(float size) {
        windowSize = (int) Math.max(Math.min(size, maxDragSize), minWindowSize);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardView.getLayoutParams();
        params.width = windowSize;
        params.height = windowSize;
        cardView.setLayoutParams(params);
    }

    /**
     * Determines whether the handle is visible
     */
    private boolean isHandleVisible() {
        return handleView.getVisibility() == VISIBLE;
    }

    /**
     * Inflates the handle view
     *
     * @return FrameLayout
     */
    private FrameLayout getHandleView() {
        // Inflated with this view as the parent only for its layout params, not attached to it;
        // the caller adds it to the card.
        FrameLayout handleView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.floating_camera_view_layout, this, false);
        handleView.findViewById(R.id.floating_camera_scale_handle).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops this view from intercepting the rest of the gesture, so a scale drag is
                // not taken over as a window drag.
                FloatingCameraView.this.requestDisallowInterceptTouchEvent(true);
                return onHandleTouch(v, event);
            }
        });
        handleView.findViewById(R.id.floating_camera_close_handle).setOnClickListener(FloatingCameraView.this);
        // The switch handle is made visible only when two cameras are supported; its click
        // listener is set either way.
        if (cameraView.getSupportTwoCamera()) {
            handleView.findViewById(R.id.floating_camera_switch_handle).setVisibility(VISIBLE);
        }
        handleView.findViewById(R.id.floating_camera_switch_handle).setOnClickListener(FloatingCameraView.this);
        return handleView;
    }

    private final Runnable hideHandleTask = new Runnable() {
        @Override
        public void run() {
            handleView.setVisibility(GONE);
        }
    };

    @Override
    protected boolean isHandleTouch(MotionEvent event) {
        if (moving) {
            return false;
        }
        int min = getWidth() - handleSize;
        int max = getHeight() - handleSize;
        int x = (int) event.getX();
        int y = (int) event.getY();
        return scaling ||
                x >= min && y <= handleSize ||
                x >= min && y >= max ||
                x <= handleSize && y >= max;
    }

    /**
     * Down records the start point. The first move beyond the touch slop only enters scaling mode
     * and enlarges the window; each later move resizes the card. Up or cancel ends scaling, and
     * every path that reaches the bottom resets the scaling flag.
     */
    public boolean onHandleTouch(View v, MotionEvent event) {
        if (touchSlop == 0) touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaling && Math.abs(x - downX) <= touchSlop && Math.abs(y - downY) <= touchSlop) {
                    return true;
                }
                if (!scaling) {
                    scaling = true;
                    startScaling();
                } else {
                    float currentX = v.getX();
                    float currentY = v.getY();
                    // The touch position is shifted by the handle's own offset within its parent,
                    // then compared with the down point. The larger of the two axis ratios scales
                    // the current windowSize. For example, with the handle at 200 and downX of 20,
                    // a move to x = 75 gives 275 / 220 = 1.25, so 300 grows to 375 before
                    // clamping.
                    float xFactor = (x + currentX) / (downX + currentX);
                    float yFactor = (y + currentY) / (downY + currentY);
                    setWindowSize((xFactor > yFactor ? xFactor : yFactor) * windowSize);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scaling) {
                    endScaling();
                }
                break;
            default:
                return true;
        }
        scaling = false;
        return true;
    }

    /**
     * Stops the handles from auto-hiding during the drag. It then grows the window to the largest
     * square that still fits right and below its current origin, so the card can grow without
     * being clipped. For example, on a 1080x1920 screen at x = 800 and y = 100 with a max of 900,
     * the result is min(280, 1820, 900) = 280.
     */
    private void startScaling() {
        removeCallbacks(hideHandleTask);
        cameraView.setIgnoreSurfaceChanged(true);
        maxDragSize = Math.min(SystemUtils.getRealScreenWidth(getContext()) - windowParams.x, maxWindowSize);
        maxDragSize = Math.min(SystemUtils.getRealScreenHeight(getContext()) - windowParams.y, maxDragSize);
        windowParams.width = maxDragSize;
        windowParams.height = maxDragSize;
        updateWindowLayout();
    }

    /**
     * Restarts the one-second hide timer, lets the preview react to surface changes again, and
     * shrinks the window back to wrap the new card size.
     */
    private void endScaling() {
        postDelayed(hideHandleTask, 1000);
        cameraView.setIgnoreSurfaceChanged(false);
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        updateWindowLayout();
    }

    /**
     * Plays the steps in order: scale down to 0.8 over 100 ms, rotate 180 degrees around Y over
     * 600 ms, then scale back up over 100 ms, 800 ms in all. The handles are hidden and the view
     * is disabled for the whole run, and the rotation is reset to 0 at the end so the card is not
     * left mirrored.
     */
    private void playFlipAnimation() {
        PropertyValuesHolder pVSx1 = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.8f);
        PropertyValuesHolder pVSy1 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.8f);
        PropertyValuesHolder pVSx2 = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f, 1f);
        PropertyValuesHolder pVSy2 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f, 1f);
        PropertyValuesHolder pVry = PropertyValuesHolder.ofFloat(View.ROTATION_Y, 0, 180f);
        Animator scaleStart = ObjectAnimator.ofPropertyValuesHolder(cardView, pVSx1, pVSy1).setDuration(100); //1->0.8
        Animator scaleEnd = ObjectAnimator.ofPropertyValuesHolder(cardView, pVSx2, pVSy2).setDuration(100); //0.8->1
        Animator rotate = ObjectAnimator.ofPropertyValuesHolder(cardView, pVry).setDuration(600);

        AnimatorSet animation = new AnimatorSet();
        animation.playSequentially(scaleStart, rotate, scaleEnd);
        scaleEnd.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                handleView.setVisibility(VISIBLE);
                cameraView.setVisibility(View.VISIBLE);
                previewView.setVisibility(GONE);
                FloatingCameraView.this.setEnabled(true);
                FloatingCameraView.this.cardView.setRotationY(0f);
            }
        });
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                handleView.setVisibility(VISIBLE);
                previewView.setVisibility(GONE);
                FloatingCameraView.this.setEnabled(true);
                FloatingCameraView.this.cardView.setRotationY(0f);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                handleView.setVisibility(GONE);
                FloatingCameraView.this.setEnabled(false);
            }
        });
        animation.start();
    }

    @Override
    protected void clampToScreen(boolean force) {
        if (scaling) {
            return;
        }
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int maxX = displayMetrics.widthPixels;
        int maxY = displayMetrics.heightPixels;
        screenBounds.set(0, 0, maxX - windowSize, maxY - windowSize);
        int finalX = windowParams.x;
        int finalY = windowParams.y;
        finalX = windowParams.x >= screenBounds.left ? finalX : screenBounds.left;
        finalX = windowParams.x <= screenBounds.right ? finalX : screenBounds.right;
        finalY = windowParams.y >= screenBounds.top ? finalY : screenBounds.top;
        finalY = windowParams.y <= screenBounds.bottom ? finalY : screenBounds.bottom;
        if (windowParams.x != finalX || windowParams.y != finalY) {
            windowParams.x = finalX;
            windowParams.y = finalY;
            updateWindowLayout();
        }
    }

    @Override
    protected void showHandle() {
        // If the handles are already visible, it returns without restarting the hide timer.
        // Removing the callback first keeps only one hide pending.
        if (isHandleVisible()) return;
        handleView.setVisibility(VISIBLE);
        removeCallbacks(hideHandleTask);
        postDelayed(hideHandleTask, 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A black placeholder covers the card and the handles stay hidden until the camera has
        // opened.
        previewView.setBackgroundColor(Color.BLACK);
        previewView.setVisibility(VISIBLE);
        handleView.setVisibility(GONE);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                try {
                    // An exception counts the same as a false result and takes the failure path
                    // below.
                    result = cameraView.openCamera();
                } catch (Exception ignore) {

                }
                if (result) {
                    // View changes are posted back to the UI thread, since this block runs on an
                    // executor thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            previewView.setBackground(null);
                            previewView.setVisibility(GONE);
                            handleView.setVisibility(VISIBLE);
                            removeCallbacks(hideHandleTask);
                            postDelayed(hideHandleTask, 1000);
                        }
                    });
                } else {
                    // On failure, the close callback runs and an error toast is shown.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (closeCallback != null) {
                                closeCallback.refresh();
                            }
                            ToastHelper.showToast(R.string.camera_window_error);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floating_camera_close_handle:
                if (closeCallback != null) {
                    closeCallback.refresh();
                }
                break;
            case R.id.floating_camera_switch_handle:
                // The current frame, when one is available, is shown as a still image during the
                // flip. It is hidden again when the animation ends.
                Bitmap bitmap = cameraView.getPreviewBitmap();
                if (bitmap != null) {
                    previewView.setBackground(new BitmapDrawable(getResources(), bitmap));
                    previewView.setVisibility(View.VISIBLE);
                }
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Toggle between facing 0 and facing 1
                            if (cameraView.getFacing() == 0) {
                                cameraView.setFacing(1);
                            } else if (cameraView.getFacing() == 1) {
                                cameraView.setFacing(0);
                            }
                        } catch (Exception ignore) {

                        }
                    }
                });
                playFlipAnimation();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The camera is released off the UI thread, and the size is saved under the key
                // the constructor reads.
                cameraView.releaseCamera();
            }
        });
        //saving window size manually
        SettingsPreferences.INSTANCE.putInt("floating_camera_size", windowSize);
    }

    @Override
    public void onDismissed() {

    }

    @Override
    public boolean onPreDraw() {
        // Restores the inherited default vertical margin each time this pre-draw hook runs,
        // replacing the zero set in the constructor.
        verticalMargin = defaultVerticalMargin;
        return super.onPreDraw();
    }

    public void setListener(Refreshable listener) {
        this.closeCallback = listener;
    }
}
