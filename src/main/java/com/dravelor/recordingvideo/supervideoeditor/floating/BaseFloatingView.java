package com.dravelor.recordingvideo.supervideoeditor.floating;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;

/**
 * An overlay window of its own that follows the finger, settles at a screen edge when let go and
 * can be pulled into the trash (overlay/FloatingController drives the trash part). A tap without
 * movement calls expand(), a touch down calls collapse() and showHandle().
 */
public abstract class BaseFloatingView extends FrameLayout implements ViewTreeObserver.OnPreDrawListener {
    // anim states: following the finger, held at the trash icon, dropped into the trash
    public static final int ANIM_STATE_NORMAL = 0;
    public static final int ANIM_STATE_IN_TRASH = 1;
    public static final int ANIM_STATE_FINISHING = 2;

    // move directions: nearest edge, always left, always right
    public static final int DOCK_EDGE_DEFAULT = 0;
    public static final int DOCK_EDGE_LEFT = 1;
    public static final int DOCK_EDGE_RIGHT = 2;

    protected final WindowManager windowManager;
    protected final WindowManager.LayoutParams windowParams;
    protected final DisplayMetrics displayMetrics;
    /** Window positions at which the whole view stays on screen, widened by overMargin. */
    protected final Rect boundsRect;
    protected final int statusBarHeight;
    protected int topInset;
    protected int overMargin;
    protected int dockEdge = DOCK_EDGE_DEFAULT;
    /** Position the window takes when it is laid out after being added. */
    protected int lastX;
    protected int lastY;
    /** The y the window had when it was last removed; the first time, just below the status bar. */
    protected int pendingY;
    /** Finger position on the screen, and inside the view at ACTION_DOWN. */
    protected float touchX;
    protected float touchY;
    protected float startOffsetX;
    protected float startOffsetY;
    /** True once the current touch has become a drag. */
    protected boolean inputLocked;
    protected ValueAnimator animator;

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean draggable = true;
    private int animState = ANIM_STATE_NORMAL;
    private OnTouchListener touchListener;

    public BaseFloatingView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        boundsRect = new Rect();
        statusBarHeight = getSystemDimension(getResources(), "status_bar_height");
        topInset = statusBarHeight;
        pendingY = statusBarHeight;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        windowParams = new WindowManager.LayoutParams();
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.type = SystemUtils.getOverlayWindowType();
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        windowParams.format = PixelFormat.TRANSLUCENT;
        // x and y count from the screen's top-left corner, as raw touch coordinates do.
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
    }

    /** A dimension of the system ("status_bar_height", ...) in pixels, 0 when it has none. */
    public static int getSystemDimension(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public WindowManager.LayoutParams getWindowLayoutParams() {
        return windowParams;
    }

    /** The view's rect where the finger would put it, which is where it is unless held at the trash. */
    public void getBounds(Rect outRect) {
        int x = getXByTouch();
        int y = getYByTouch();
        outRect.set(x, y, x + getWidth(), y + getHeight());
    }

    public int getAnimState() {
        return animState;
    }

    public int getState() {
        return 0;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setMoveDirection(int moveDirection) {
        this.dockEdge = moveDirection;
    }

    public void setOverMargin(int overMargin) {
        this.overMargin = overMargin;
    }

    /** The system bars changed: keeps the view off a shown status bar and settles it again. */
    public void updateLayout(boolean statusBarVisible, boolean fullScreen, boolean isPortrait) {
        topInset = statusBarVisible && !fullScreen ? statusBarHeight : 0;
        refreshBounds();
        snapToEdge(false);
    }

    /** Pulls the view onto the trash icon, centred at (centerX, centerY). */
    public void moveToTrash(int centerX, int centerY) {
        animState = ANIM_STATE_IN_TRASH;
        moveTo(centerX - getWidth() / 2, centerY - getHeight() / 2);
    }

    /** The finger left the trash: the view follows it again. */
    public void leaveTrash() {
        animState = ANIM_STATE_NORMAL;
        moveTo(getXByTouch(), getYByTouch());
    }

    /** Dropped on the trash: the controller removes the view when the trash has closed. */
    public void finishTrash() {
        animState = ANIM_STATE_FINISHING;
    }

    /** Stops a running move; its end callbacks do not run. */
    public void cancelAnimation() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    /** Applies windowParams; does nothing while the view is not on screen. */
    public void updateViewLayout() {
        if (isAttachedToWindow()) {
            windowManager.updateViewLayout(this, windowParams);
        }
    }

    protected void moveTo(int x, int y) {
        windowParams.x = x;
        windowParams.y = y;
        updateViewLayout();
    }

    /** Reads the display again and sets boundsRect for the view's current size. */
    protected void refreshBounds() {
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        boundsRect.set(-overMargin, topInset,
                displayMetrics.widthPixels - getMeasuredWidth() + overMargin,
                displayMetrics.heightPixels - getMeasuredHeight());
    }

    protected int getXByTouch() {
        return (int) (touchX - startOffsetX);
    }

    protected int getYByTouch() {
        return (int) (touchY - startOffsetY);
    }

    /** True where touches go to the children instead of moving the window. */
    protected boolean isInCornerArea(MotionEvent motionEvent) {
        return false;
    }

    public void onDragStart() {
    }

    protected void showHandle() {
    }

    protected void collapse() {
    }

    /** A tap: clicks the view. */
    protected void expand() {
        performClick();
    }

    /**
     * Settles the window: y inside boundsRect, x at the left or right bound, by the move direction
     * or, by default, the side nearer the view's centre.
     */
    protected void snapToEdge(boolean animate) {
        refreshBounds();
        final int startX = windowParams.x;
        final int startY = windowParams.y;
        int moveX;
        if (dockEdge == DOCK_EDGE_LEFT) {
            moveX = boundsRect.left;
        } else if (dockEdge == DOCK_EDGE_RIGHT) {
            moveX = boundsRect.right;
        } else {
            moveX = startX + getMeasuredWidth() / 2 < displayMetrics.widthPixels / 2 ? boundsRect.left : boundsRect.right;
        }
        int moveY = Math.min(Math.max(boundsRect.top, startY), boundsRect.bottom);
        if (!animate) {
            moveTo(moveX, moveY);
            return;
        }
        cancelAnimation();
        final int deltaX = moveX - startX;
        final int deltaY = moveY - startY;
        animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                moveTo(startX + (int) (deltaX * value), startY + (int) (deltaY * value));
            }
        });
        animator.setDuration(250);
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
        pendingY = windowParams.y;
    }

    /** First draw after being added: the size is known, so the window goes to its place. */
    @Override
    public boolean onPreDraw() {
        getViewTreeObserver().removeOnPreDrawListener(this);
        refreshBounds();
        windowParams.x = lastX;
        windowParams.y = lastY;
        snapToEdge(false);
        return true;
    }

    /** The listener is called from dispatchTouchEvent, after the view has handled the event. */
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getVisibility() != VISIBLE || !draggable) {
            return true;
        }
        if (isInCornerArea(event)) {
            return super.dispatchTouchEvent(event);
        }
        touchX = event.getRawX();
        touchY = event.getRawY();
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            cancelAnimation();
            downX = touchX;
            downY = touchY;
            startOffsetX = event.getX();
            startOffsetY = event.getY();
            inputLocked = false;
            showHandle();
            collapse();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Moves within the touch slop still count as a tap.
            if (!inputLocked && (Math.abs(touchX - downX) >= touchSlop || Math.abs(touchY - downY) >= touchSlop)) {
                inputLocked = true;
                onDragStart();
            }
            if (inputLocked && animState == ANIM_STATE_NORMAL) {
                moveTo(getXByTouch(), getYByTouch());
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Held at or dropped into the trash: the controller decides.
            if (animState == ANIM_STATE_NORMAL) {
                if (!inputLocked && action == MotionEvent.ACTION_UP) {
                    expand();
                } else {
                    snapToEdge(true);
                }
            }
            inputLocked = false;
        }
        if (touchListener != null) {
            touchListener.onTouch(this, event);
        }
        return true;
    }
}
