/*
 * Shows a square floating window with rounded corners that holds a live camera preview, and lets
 * the user resize it, flip between front and back cameras, or close it. Dragging, corner detection
 * and window placement come from BaseFloatingView, which this class configures through overrides
 * such as isInCornerArea, snapToEdge and getYByTouch. Attaching opens the camera on TaskExecutor
 * and posts the result back to the view thread; detaching releases the camera and stores the
 * current size in Preferences. A resize gesture runs startDrag, then resize on each move, then
 * endDrag; the window is enlarged while resizing and returns to WRAP_CONTENT afterwards. The
 * handle overlay hides itself one second after each reveal.
 */
package com.dravelor.recordingvideo.supervideoeditor.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.overlay.camera.CameraPreviewView;
import com.dravelor.recordingvideo.supervideoeditor.overlay.listener.CameraActionListener;
import com.dravelor.recordingvideo.supervideoeditor.ui.ToastHelper;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.TaskExecutor;

public class FloatingCameraView extends BaseFloatingView implements View.OnClickListener {
    private final CardView cardView;
    private final View coverView;
    private final CameraPreviewView cameraView;
    private final View handleView;
    /**
     * Edge length of the square card in pixels. It is loaded from Preferences under
     * "floating_camera_size" and saved back on detach.
     */
    private int cameraSize;
    private final int maxSize;
    private final int minSize;
    private final int edgeMargin;
    private final Runnable hideHandleRunnable = new Runnable() {
        @Override
        public void run() {
            handleView.setVisibility(View.GONE);
        }
    };
    /**
     * Movement threshold in pixels that a touch on the resize button must pass before resizing
     * starts.
     */
    private float touchSlop = 1F;
    private boolean resizing = false;
    private float downX;
    private float downY;
    /**
     * Largest card size allowed during the current resize gesture, computed in startDrag.
     */
    private int maxResizeSize;
    private CameraActionListener listener;

    @SuppressLint("ClickableViewAccessibility")
    public FloatingCameraView(@NonNull Context context) {
        super(context);
        lastX = 0;
        lastY = 0;
        WindowManager.LayoutParams layoutParams = this.windowParams;
        // Clearing FLAG_LAYOUT_NO_LIMITS and setting FLAG_LAYOUT_IN_SCREEN keeps the window placed
        // within the screen.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        this.cameraSize = Preferences.INSTANCE.getInt("floating_camera_size", getResources().getDimensionPixelSize(R.dimen.floating_camera_width));
        this.maxSize = getResources().getDimensionPixelSize(R.dimen.floating_camera_max_size);
        this.minSize = getResources().getDimensionPixelSize(R.dimen.floating_camera_min_size);
        this.edgeMargin = getResources().getDimensionPixelSize(R.dimen.common_margin_edge);
        this.cardView = new CardView(context);
        this.cardView.setCardElevation(0F);
        this.cardView.setCardBackgroundColor(Color.TRANSPARENT);
        // Adding 0.5 before the int cast rounds the radius to the nearest pixel.
        int radius = (int) (getResources().getDimension(R.dimen.floating_camera_corner_radius) + 0.5f);
        this.cardView.setRadius(radius);
        this.coverView = new View(context);
        // Children are stacked in add order: the cover sits under the preview, and the handle
        // overlay is drawn on top of both.
        LayoutParams childParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        childParams.gravity = Gravity.CENTER;
        this.cardView.addView(this.coverView, childParams);
        this.coverView.setVisibility(View.GONE);
        this.cameraView = new CameraPreviewView(context);
        childParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        childParams.gravity = Gravity.CENTER;
        this.cardView.addView(this.cameraView, childParams);
        this.handleView = getHandleView();
        childParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        childParams.gravity = Gravity.CENTER;
        this.cardView.addView(this.handleView, childParams);
        addView(this.cardView, new LayoutParams(this.cameraSize, this.cameraSize));
    }

    private void resize(float scaleFactor) {
        // Clamps to maxResizeSize first and then to minSize, so minSize wins if the available
        // space is smaller. For example, with maxResizeSize 600 and minSize 200, a request of 750
        // gives 600 and a request of 100 gives 200.
        this.cameraSize = (int) Math.max(Math.min(scaleFactor, this.maxResizeSize), this.minSize);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.cardView.getLayoutParams();
        layoutParams.height = layoutParams.width = this.cameraSize;
        this.cardView.setLayoutParams(layoutParams);
    }

    @SuppressLint("ClickableViewAccessibility")
    private FrameLayout getHandleView() {
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.floating_camera_view, this, false);
        // Disallowing interception stops this view's and its ancestors' onInterceptTouchEvent from
        // taking the gesture, so the resize button keeps the whole touch stream instead of it
        // becoming a window drag.
        frameLayout.findViewById(R.id.button_resize).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                requestDisallowInterceptTouchEvent(true);
                return onHandleTouch(view, event);
            }
        });
        frameLayout.findViewById(R.id.button_close).setOnClickListener(this);
        // The flip button only becomes visible when two cameras are supported, but its click
        // listener is attached in every case.
        if (this.cameraView.getSupportTwoCamera()) {
            frameLayout.findViewById(R.id.button_flip).setVisibility(View.VISIBLE);
        }

        frameLayout.findViewById(R.id.button_flip).setOnClickListener(this);
        return frameLayout;
    }

    private boolean isHandleVisible() {
        return this.handleView.getVisibility() == View.VISIBLE;
    }

    /**
     * Enlarges the window to a square of maxResizeSize so the card can grow without being clipped
     * by the window. The size is limited by the room to the right of and below the window origin
     * and by maxSize. For example, with screen width 1080, x 700 and maxSize 800 the limit is 380;
     * with height 2000 and y 1800 it drops to 200.
     */
    private void startDrag() {
        removeCallbacks(this.hideHandleRunnable);
        this.cameraView.setIgnoreSurfaceChanged(true);
        this.maxResizeSize = Math.min(SystemUtils.getRealScreenWidth(getContext()) - this.windowParams.x, this.maxSize);
        this.maxResizeSize = Math.min(SystemUtils.getRealScreenHeight(getContext()) - this.windowParams.y, this.maxResizeSize);
        this.windowParams.width = this.maxResizeSize;
        this.windowParams.height = this.maxResizeSize;
        updateViewLayout();
    }

    /**
     * Restores WRAP_CONTENT so the window shrinks back around the resized card, and schedules the
     * handle to hide after one second.
     */
    private void endDrag() {
        postDelayed(this.hideHandleRunnable, 1000L);
        this.cameraView.setIgnoreSurfaceChanged(false);
        this.windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        updateViewLayout();
    }

    /**
     * Plays three steps in sequence over 800 ms: a shrink to 0.8 (100 ms), a 180-degree turn
     * around Y (600 ms), and a grow back to 1 (100 ms). The view is disabled for the whole
     * sequence.
     */
    private void playFlipAnimation() {
        PropertyValuesHolder scaleXHolder1 = PropertyValuesHolder.ofFloat(View.SCALE_X, 1F, 0.8f);
        PropertyValuesHolder scaleYHolder1 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1F, 0.8f);
        PropertyValuesHolder scaleXHolder2 = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f, 1F);
        PropertyValuesHolder scaleYHolder2 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f, 1F);
        PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat(View.ROTATION_Y, 0F, 180F);

        Animator scaleAnim1 = ObjectAnimator.ofPropertyValuesHolder(this.cardView, scaleXHolder1, scaleYHolder1)
                .setDuration(100L);
        Animator scaleAnim2 = ObjectAnimator.ofPropertyValuesHolder(this.cardView, scaleXHolder2, scaleYHolder2)
                .setDuration(100L);
        Animator rotationAnim = ObjectAnimator.ofPropertyValuesHolder(this.cardView, rotation)
                .setDuration(600L);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(scaleAnim1, rotationAnim, scaleAnim2);
        // After the final step the rotation is reset to 0, so the card is not left mirrored, and
        // the preview, handle and input are restored. The set's own end listener repeats the same
        // resets.
        scaleAnim2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                handleView.setVisibility(View.VISIBLE);
                cameraView.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.GONE);
                setEnabled(true);
                cardView.setRotationY(0F);
            }
        });
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                handleView.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.GONE);
                setEnabled(true);
                cardView.setRotationY(0F);
            }

            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                handleView.setVisibility(View.GONE);
                setEnabled(false);
            }
        });
        animatorSet.start();
    }

    @Override
    protected boolean isInCornerArea(MotionEvent motionEvent) {
        if (this.inputLocked) {
            return false;
        }
        int targetX = getWidth() - this.edgeMargin;
        int targetY = getHeight() - this.edgeMargin;
        int currentX = (int) motionEvent.getX();
        int currentY = (int) motionEvent.getY();
        return this.resizing ||
                currentX >= targetX && currentY <= this.edgeMargin ||
                currentX >= targetX && currentY >= targetY ||
                currentX <= this.edgeMargin && currentY >= targetY;
    }

    @Override
    public void onDragStart() {
    }

    @Override
    protected void showHandle() {
        if (!isHandleVisible()) {
            this.handleView.setVisibility(View.VISIBLE);
            removeCallbacks(this.hideHandleRunnable);
            postDelayed(this.hideHandleRunnable, 1000L);
        }
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    protected int getYByTouch() {
        return (int) (this.touchY - this.startOffsetY);
    }

    @Override
    protected void snapToEdge(boolean animate) {
        // Skipped during resizing because the window is temporarily enlarged. The window position
        // is clamped so the whole card stays on screen. For example, with width 1080 and
        // cameraSize 300 the right bound is 780, so an x of 900 becomes 780.
        if (!this.resizing) {
            this.windowManager.getDefaultDisplay().getMetrics(this.displayMetrics);
            DisplayMetrics displayMetrics = this.displayMetrics;
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            this.boundsRect.set(0, 0, width - this.cameraSize, height - this.cameraSize);
            WindowManager.LayoutParams layoutParams = this.windowParams;
            int x = layoutParams.x;
            int y = layoutParams.y;
            Rect rect = this.boundsRect;
            int left = rect.left;
            if (x < left) {
                x = left;
            }
            int currentX = layoutParams.x;
            int right = rect.right;
            if (currentX > right) {
                x = right;
            }
            int currentY = layoutParams.y;
            Rect bounds = this.boundsRect;
            int top = bounds.top;
            if (currentY < top) {
                y = top;
            }
            currentY = layoutParams.y;
            int bottom = bounds.bottom;
            if (currentY > bottom) {
                y = bottom;
            }
            // Only moves the window back inside, and refreshes the layout, when it lies outside the
            // bounds
            layoutParams = this.windowParams;
            if (layoutParams.x != x || layoutParams.y != y) {
                layoutParams.x = x;
                layoutParams.y = y;
                updateViewLayout();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.coverView.setBackgroundColor(Color.BLACK);
        this.coverView.setVisibility(View.VISIBLE);
        this.handleView.setVisibility(View.GONE);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean isCameraOpened = false;
                try {
                    isCameraOpened = cameraView.openCamera();
                } catch (Exception ignored) {
                }
                post(isCameraOpened ? new Runnable() {
                    @Override
                    public void run() {
                        coverView.setBackground(null);
                        coverView.setVisibility(View.GONE);
                        handleView.setVisibility(View.VISIBLE);
                        removeCallbacks(hideHandleRunnable);
                        postDelayed(hideHandleRunnable, 1000L);
                    }
                } : new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCloseRequested();
                        }

                        ToastHelper.showToast(R.string.toast_open_camera_failed);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.button_close) {
            if (id == R.id.button_flip) {
                Bitmap previewFrame = this.cameraView.getPreviewBitmap();
                if (previewFrame != null) {
                    BitmapDrawable bg = new BitmapDrawable(getResources(), previewFrame);
                    this.coverView.setBackground(bg);
                    this.coverView.setVisibility(View.VISIBLE);
                }
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Toggles between the back and front cameras off the main thread; any other
                            // facing is left unchanged.
                            if (cameraView.getFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                                cameraView.setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
                            } else if (cameraView.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                cameraView.setFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
                playFlipAnimation();
            }
        } else if (this.listener != null) {
            this.listener.onCloseRequested();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                cameraView.releaseCamera();
            }
        });
        Preferences.INSTANCE.putInt("floating_camera_size", this.cameraSize);
    }

    @Override
    public boolean onPreDraw() {
        // Copies pendingY into lastY just before each draw, then defers to the base
        // implementation.
        this.lastY = this.pendingY;
        return super.onPreDraw();
    }

    public void setListener(CameraActionListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean onHandleTouch(View view, MotionEvent motionEvent) {
        if (this.touchSlop == 0.0f) {
            this.touchSlop = (float) ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = x;
                this.downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!this.resizing && Math.abs(x - this.downX) <= this.touchSlop && Math.abs(y - this.downY) <= this.touchSlop) {
                    return true;
                }
                if (!this.resizing) {
                    this.resizing = true;
                    startDrag();
                    return true;
                }
                float viewX = view.getX();
                float viewY = view.getY();
                float scaleX = ((x + viewX) / (this.downX + viewX));
                float scaleY = ((y + viewY) / (this.downY + viewY));

                float scale = scaleX > scaleY ? scaleX : scaleY;
                this.resize(scale * this.cameraSize);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.resizing) {
                    this.endDrag();
                }
                break;
            // Other actions return without touching resizing, so only down, up and cancel reach
            // the reset below.
            default:
                return true;
        }

        this.resizing = false;
        return true;
    }
}
