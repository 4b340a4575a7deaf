package com.dravelor.recordingvideo.supervideoeditor.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.overlay.EdgeSide;
import com.dravelor.recordingvideo.supervideoeditor.util.MediaUtils;

/**
 * The floating bubble, carrying R.id.expand_circle. It has two independent states: the showing
 * state is its position and look at the screen edge, the view state is the recording status, as
 * RecService passes it (FloatingMenuView's states use the same numbers with recording and paused
 * the other way round).
 */
public class ExpandView extends BaseFloatingView {
    // showing states
    public static final int FLOATING_STATE_COLLAPSE = 4097;
    public static final int FLOATING_STATE_EXPAND = 4098;
    public static final int FLOATING_STATE_TRANS = 4099;
    public static final int FLOATING_STATE_NORMAL = 4100;
    public static final int FLOATING_STATE_HALF = 4101;

    // recording states
    public static final int VIEW_STATE_STANDBY = 8193;
    public static final int VIEW_STATE_PAUSING = 8194;
    public static final int VIEW_STATE_RECORDING = 8195;

    private int state; // showing state
    private int viewState; // recording state

    private View fullLayout;
    private View iconView;
    private TextView timeText;

    private View halfLayout;
    private View dotView;

    protected View.OnClickListener clickListener;
    protected int pressedOffset;

    protected final float minScale;
    protected final int centerMargin;

    public ExpandView(Context context) {
        super(context);
        setId(R.id.expand_circle);
        setMoveDirection(DOCK_EDGE_DEFAULT);
        centerMargin = getResources().getDimensionPixelOffset(R.dimen.floating_window_dim_margin);
        // Kept in step with the 0.8 start scale in animateTo() and the scale used for TRANS.
        minScale = 0.8f;

        viewState = VIEW_STATE_STANDBY;

        initViews();
    }

    @Override
    protected void collapse() {
        setState(FLOATING_STATE_COLLAPSE, false);
    }

    private void moveTo(int x, int y, float alpha, float scale) {
        windowParams.alpha = alpha;
        setScaleX(scale);
        setScaleY(scale);
        moveTo(x, y);
    }

    /**
     * Moves x from "from" to "to" while holding y. Callers pass different values, since the
     * distance is a divisor. With mini, alpha goes 1 to 0.5 and scale 1 to minScale; without it,
     * alpha goes 0.5 to 1 and scale 0.8 to 1.
     */
    private void animateTo(final boolean mini, final int from, final int to, long duration, Animator.AnimatorListener listener) {
        final int distance = Math.abs(to - from);
        final int startY = windowParams.y;
        animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int x = (int) valueAnimator.getAnimatedValue();
                float distanceRate = (float) Math.abs(from - x) / distance;
                if (mini) {
                    moveTo(x, startY, 1f - distanceRate * 0.5f, 1 - distanceRate * (1 - minScale));
                } else {
                    moveTo(x, startY, 0.5f + distanceRate * 0.5f, 0.8f + distanceRate * 0.2f);
                }
            }
        });
        animator.addListener(listener);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.floating_center_view, this, false);

        fullLayout = root.findViewById(R.id.floating_center_layout_full);
        iconView = root.findViewById(R.id.floating_center_iconview);
        timeText = root.findViewById(R.id.floating_center_record_time);

        halfLayout = root.findViewById(R.id.floating_center_layout_half);
        dotView = root.findViewById(R.id.floating_center_layout_half_dot);

        addView(root);
    }

    /**
     * Fires 450 ms after entering NORMAL and shrinks to TRANS, unless the state changed meanwhile.
     */
    private Runnable restoreRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == FLOATING_STATE_NORMAL) {
                setState(FLOATING_STATE_TRANS, true);
            }
        }
    };

    /**
     * Two seconds after TRANS the bubble becomes the half indicator, but only while recording or
     * paused.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (viewState != VIEW_STATE_STANDBY) {
                setState(FLOATING_STATE_HALF, false);
            }
        }
    };

    private void scheduleHide() {
        if (viewState != VIEW_STATE_STANDBY) {
            postDelayed(hideRunnable, 2000);
        }
    }

    private boolean isLeft() {
        return windowParams.x <= (displayMetrics.widthPixels - getWidth()) / 2;
    }

    /**
     * After a drag: y is clamped into the bounds, x goes to the edge named by the move direction,
     * or by default to the nearer side; a glide of 450 ms ends in TRANS.
     */
    @Override
    protected void snapToEdge(boolean animate) {
        refreshBounds();
        int moveX = windowParams.x;
        int moveY = Math.min(Math.max(boundsRect.top, windowParams.y), boundsRect.bottom);

        switch (dockEdge) {
            case DOCK_EDGE_DEFAULT:
                moveX = isLeft() ? boundsRect.left : boundsRect.right;
                break;
            case DOCK_EDGE_LEFT:
                moveX = boundsRect.left;
                break;
            case DOCK_EDGE_RIGHT:
                moveX = boundsRect.right;
                break;
            default:
                break;
        }

        if (!animate) {
            moveTo(moveX, moveY);
            return;
        }
        if (windowParams.x != moveX || windowParams.y != moveY) {
            final float deltaX = moveX - windowParams.x;
            final float deltaY = moveY - windowParams.y;
            final int startX = windowParams.x;
            final int startY = windowParams.y;

            animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();
                    moveTo(startX + (int) (deltaX * value), startY + (int) (value * deltaY));
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setState(FLOATING_STATE_TRANS, true);
                }
            });
            animator.setDuration(450);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        } else {
            setState(FLOATING_STATE_TRANS, true);
        }
    }

    /**
     * Visibility of the two layouts is applied before the same-state check, so repeating a state
     * still refreshes them. Repeating EXPAND re-snaps vertically, which also fires notifyClick().
     */
    public void setState(int state, boolean animated) {
        int moveX;
        int moveY;
        int offsetMargin;

        halfLayout.setVisibility(state == FLOATING_STATE_HALF ? View.VISIBLE : View.INVISIBLE);
        fullLayout.setVisibility(state == FLOATING_STATE_HALF ? View.INVISIBLE : View.VISIBLE);
        if (this.state == state) {
            if (this.state == FLOATING_STATE_EXPAND) snapVertically(true);
            return;
        }
        // Clears pending timers so a stale restore or hide cannot override the new state.
        removeCallbacks(restoreRunnable);
        removeCallbacks(hideRunnable);
        this.state = state;
        refreshBounds();

        moveX = windowParams.x;
        moveY = windowParams.y;
        boolean isLeft = isLeft();
        switch (state) {
            case FLOATING_STATE_NORMAL:
            case FLOATING_STATE_COLLAPSE:
                cancelAnimation();
                moveX = isLeft ? boundsRect.left : boundsRect.right;
                moveTo(moveX, moveY, 1f, 1f);
                if (state == FLOATING_STATE_NORMAL) {
                    postDelayed(restoreRunnable, 450);
                }
                break;

            case FLOATING_STATE_EXPAND:
                halfLayout.setVisibility(View.INVISIBLE);
                fullLayout.setVisibility(View.VISIBLE);

                // Every EXPAND path ends in snapVertically(), and so in exactly one notifyClick().
                moveX = isLeft ? boundsRect.left : boundsRect.right;
                if (windowParams.x == moveX) {
                    snapVertically(true);
                } else if (animated) {
                    animateTo(false, windowParams.x, moveX, 150, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            snapVertically(false);
                        }
                    });
                } else {
                    moveTo(moveX, moveY, 1f, 1f);
                    snapVertically(false);
                }
                break;

            case FLOATING_STATE_TRANS:
                // Pushes the bubble past the screen edge by centerMargin.
                offsetMargin = isLeft ? -centerMargin : centerMargin;

                moveX = isLeft ? boundsRect.left + offsetMargin : boundsRect.right + offsetMargin;
                if (animated && moveX != windowParams.x) {
                    animateTo(true, windowParams.x, moveX, 300, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            scheduleHide();
                        }
                    });
                } else {
                    moveTo(moveX, moveY, 0.8f, minScale);
                    scheduleHide();
                }
                break;

            case FLOATING_STATE_HALF:
                // In standby the state is still recorded as HALF, but the view is not moved.
                if (viewState != VIEW_STATE_STANDBY) {
                    moveX = isLeft ? boundsRect.left : boundsRect.right;
                    halfLayout.setRotation(isLeft ? 0f : 180f);
                    moveTo(moveX, moveY, 1f, 1f);
                }
                break;

            default:
                break;
        }
    }

    public void setDuration(long duration) {
        timeText.setText(MediaUtils.formatDuration(duration, false));
    }

    /**
     * Keeps y inside the bounds shrunk by pressedOffset (the menu's radius) at both ends, so the
     * menu's fan fits. The click is fired once, when the animation ends or straight away.
     */
    public void snapVertically(boolean animated) {
        int moveY = windowParams.y;
        if (moveY < boundsRect.top + pressedOffset) {
            moveY = boundsRect.top + pressedOffset;
        } else if (moveY > boundsRect.bottom - pressedOffset) {
            moveY = boundsRect.bottom - pressedOffset;
        }

        if (moveY != windowParams.y) {
            if (animated) {
                animator = ValueAnimator.ofInt(windowParams.y, moveY);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        windowParams.y = (int) valueAnimator.getAnimatedValue();
                        updateViewLayout();
                    }
                });

                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        notifyClick();
                    }
                });
                animator.setDuration(100);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
                // The click fires only from onAnimationEnd.
                return;
            } else {
                windowParams.y = moveY;
                updateViewLayout();
            }
        }
        notifyClick();
    }

    /**
     * Calls the stored listener first, then performClick() on each direct child.
     */
    public void notifyClick() {
        if (clickListener != null) {
            clickListener.onClick(this);
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).performClick();
        }
    }

    @Override
    protected void expand() {
        setState(FLOATING_STATE_EXPAND, true);
    }

    @Override
    public int getState() {
        return state;
    }

    /** Screen y of the bubble's centre, where the menu opens. */
    public int getCenterY() {
        return windowParams.y + getHeight() / 2;
    }

    /** The edge the bubble sits at, which the menu opens from. */
    public EdgeSide getDirection() {
        return isLeft() ? EdgeSide.LEFT_EDGE : EdgeSide.RIGHT_EDGE;
    }

    /**
     * First draw: the bubble goes to the right edge, centred vertically, then to NORMAL.
     */
    @Override
    public boolean onPreDraw() {
        lastX = displayMetrics.widthPixels - getMeasuredWidth();
        lastY = (displayMetrics.heightPixels - getMeasuredHeight()) / 2;
        super.onPreDraw();
        setState(FLOATING_STATE_NORMAL, false);
        return true;
    }

    /**
     * The listener is only stored, not passed to View. Clicks reach it only through notifyClick().
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setPressedOffset(int offset) {
        this.pressedOffset = offset;
    }

    public void setViewState(int state) {
        this.viewState = state;
        switch (state) {
            case VIEW_STATE_RECORDING:
                dotView.setSelected(true);
                iconView.setVisibility(View.GONE);
                timeText.setVisibility(View.VISIBLE);
                break;
            case VIEW_STATE_PAUSING:
                dotView.setSelected(false);
                iconView.setVisibility(View.GONE);
                timeText.setVisibility(View.VISIBLE);
                break;
            case VIEW_STATE_STANDBY:
                iconView.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.GONE);
                // Returning to standby always brings the bubble back to NORMAL, which then
                // schedules TRANS.
                setState(FLOATING_STATE_NORMAL, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            setState(FLOATING_STATE_NORMAL, false);
        } else {
            // Set directly, so the next setState(NORMAL) is not swallowed by the same-state check.
            state = FLOATING_STATE_TRANS;
        }
        super.setVisibility(visibility);
    }
}
