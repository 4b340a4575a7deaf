/*
 * Floating overlay button that shows recording status and moves itself between edge positions
 * through a small state machine. setState drives it: NORMAL docks fully at the nearer side and,
 * after 450 ms, drifts to TRANS, a shrunk, half-transparent spot pushed centerMargin past the
 * edge. Once TRANS is reached while recording or pausing, it collapses 2 s later into HALF, a
 * rotated dot tab. After a drag, settleToEdge slides the view to an edge and ends in TRANS. EXPAND
 * pulls it fully on screen, clamps it vertically and then fires the click listener. All
 * positioning writes the inherited layoutParams, and at most one animator is kept so
 * cancelAnimation can stop it.
 */
package com.dravelor.recordingvideo.supervideoeditor.floating2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecTextView;
import com.dravelor.recordingvideo.supervideoeditor.util.BitmapUtils;

public class FloatingCenterView extends FloatingWindow {
    // showing states
    private static final int FLOATING_STATE_COLLAPSE = 4097;
    private static final int FLOATING_STATE_EXPAND = 4098;
    /**
     * TRANS is the shrunk, 0.8-alpha resting spot partly off screen; HALF shows only the dot tab
     * and is only positioned while not in standby.
     */
    private static final int FLOATING_STATE_TRANS = 4099;
    private static final int FLOATING_STATE_NORMAL = 4100;
    private static final int FLOATING_STATE_HALF = 4101;

    // recording states
    private static final int VIEW_STATE_STANDBY = 8193;
    /**
     * Any value other than STANDBY lets the view auto-collapse into HALF.
     */
    private static final int VIEW_STATE_RECORDING = 8194;
    private static final int VIEW_STATE_PAUSING = 8195;

    // dock edges
    private static final int DOCK_EDGE_DEFAULT = 0;
    /**
     * DEFAULT picks the nearer side by comparing x with the midpoint; any other unknown value
     * keeps x in settleToEdge and rescales x proportionally in updateBounds.
     */
    private static final int DOCK_EDGE_LEFT = 1;
    private static final int DOCK_EDGE_RIGHT = 2;

    /**
     * Starts at 0, which matches no showing constant, so the first setState call always gets past
     * its same-state check.
     */
    private int state; // showing state
    private int viewState; // recording state

    private View fullLayout;
    private View iconView;
    private RecTextView timeText;

    private View halfLayout;
    private View dotView;

    protected View.OnClickListener clickListener;
    protected ValueAnimator animator;
    /**
     * Vertical margin kept from dockedBounds top and bottom by snapVertically; stays 0 until
     * setPressedOffset is called.
     */
    protected int pressedOffset;

    /**
     * Scale reached in TRANS; the mini slide in animateTo shrinks from 1 down to this.
     */
    protected final float minScale;
    /**
     * Pixels the view is pushed past the screen edge in TRANS; applied negatively on the left
     * side.
     */
    protected final int centerMargin;
    protected final Rect dockedBounds;
    /**
     * updateBounds sets screenBounds and dockedBounds to the same rectangle; screenBounds gives
     * the horizontal edges in setState, dockedBounds the drag settle and the vertical clamp.
     */
    protected final Rect screenBounds;

    public FloatingCenterView(Context context) {
        super(context);
        setId(R.id.floating_view_center);
        setMoveDirection(0);
        centerMargin = getResources().getDimensionPixelOffset(R.dimen.floating_window_dim_margin);
        minScale = 0.8f;
        dockedBounds = new Rect();
        screenBounds = new Rect();

        // In standby, hideRunnable and scheduleHide do nothing until setViewState switches to
        // recording or pausing.
        viewState = VIEW_STATE_STANDBY;

        initViews();
    }

    @Override
    protected void collapse() {
        setState(FLOATING_STATE_COLLAPSE, false);
    }

    /**
     * Every position change funnels through the shared layoutParams and ends with updateLayout so
     * the window picks up x, y, alpha and scale together.
     */
    private void moveTo(int x, int y, float alpha, float scale) {
        layoutParams.x = x;
        layoutParams.y = y;
        layoutParams.alpha = alpha;
        setScale(scale);
        updateLayout();
    }

    /**
     * Slides x only, holding y at its start, while distanceRate runs from 0 at from to 1 at to.
     * With mini, halfway gives alpha 0.75 and scale 0.9 and the end gives 0.5 and 0.8; otherwise
     * alpha and scale grow from 0.5 and 0.8 to 1. Callers only pass from different from to,
     * because the distance is the divisor.
     */
    private void animateTo(final boolean mini, final int from, final int to, long duration, Animator.AnimatorListener listener) {
        final int distance = Math.abs(to - from);
        final int startY = layoutParams.y;
        // Replacing the field lets cancelAnimation reach whichever slide started last.
        animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int x = (int) valueAnimator.getAnimatedValue();
                float distanceRate = (float)Math.abs(from - x) / distance;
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
        // Inflated without attaching and then added, so the layout root is the only child that
        // notifyClick clicks.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.floating_center_view, this, false);

        fullLayout = root.findViewById(R.id.floating_center_layout_full);
        iconView = root.findViewById(R.id.floating_center_iconview);
        timeText = (RecTextView) root.findViewById(R.id.floating_center_record_time);

        halfLayout = root.findViewById(R.id.floating_center_layout_half);
        dotView = root.findViewById(R.id.floating_center_layout_half_dot);

        addView(root);
    }

    /**
     * Posted 450 ms after entering NORMAL; it rechecks the state so an intervening change is not
     * overridden.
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
     * Posted once TRANS is reached; viewState is rechecked because recording may have stopped
     * during the 2 s wait.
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

    /**
     * Called when a drag ends: y is clamped into dockedBounds and x is picked by dockEdge. For
     * example, with a 1080 px wide screen and a 120 px view the midpoint is 480, so x = 600 goes
     * to dockedBounds.right.
     */
    private void settleToEdge() {
        int moveX = layoutParams.x;
        int moveY = Math.min(Math.max(dockedBounds.top, layoutParams.y), dockedBounds.bottom);

        switch (dockEdge) {
            case DOCK_EDGE_DEFAULT:
                boolean isRightEdge = layoutParams.x <= (displayMetrics.widthPixels - getWidth()) / 2 ? false : true;
                moveX = isRightEdge ? dockedBounds.right : dockedBounds.left;
                break;
            case DOCK_EDGE_LEFT:
                moveX = dockedBounds.left;
                break;
            case DOCK_EDGE_RIGHT:
                moveX = dockedBounds.right;
                break;
            default:
                break;
        }

        // If the view already sits on the target, nothing animates and the state stays as it was;
        // otherwise both axes move linearly over 450 ms from the start point.
        if (layoutParams.x != moveX || layoutParams.y != moveY) {
            final float deltaX = moveX - layoutParams.x;
            final float deltaY = moveY - layoutParams.y;
            final int startX = layoutParams.x;
            final int startY = layoutParams.y;

            animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();
                    layoutParams.x = startX + (int) (deltaX * value);
                    layoutParams.y = startY + (int) (value * deltaY);
                    updateLayout();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Ending in TRANS starts the auto-collapse timer when recording.
                    setState(FLOATING_STATE_TRANS, true);
                }
            });
            animator.setDuration(450);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        }

        // reset
        touchX = 0;
        // The touch and velocity fields and the dragging flag are cleared whether or not a slide
        // started.
        touchY = 0;
        velocityX = 0;
        velocityY = 0;
        dragging = false;
    }

    /**
     * Applies the requested showing state, moving the view and rescheduling timers. The half and
     * full layout visibility is set before the same-state check, so repeating a state still
     * refreshes which layout shows, and a repeated EXPAND re-snaps vertically and fires the click
     * again.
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
        // Any pending drift to TRANS or collapse to HALF belongs to the old state, so both are
        // dropped before switching.
        removeCallbacks(restoreRunnable);
        removeCallbacks(hideRunnable);
        this.state = state;

        moveX = layoutParams.x;
        moveY = layoutParams.y;
        // An x at or left of the midpoint counts as the left side.
        boolean isLeft = layoutParams.x <= (displayMetrics.widthPixels - getWidth()) / 2;
        switch (state) {
            // NORMAL and COLLAPSE both stop any slide and jump to the nearer fully visible edge at
            // full alpha and scale; only NORMAL schedules the later drift to TRANS.
            case FLOATING_STATE_NORMAL:
            case FLOATING_STATE_COLLAPSE:
                cancelAnimation();
                moveX = layoutParams.x > (displayMetrics.widthPixels - getWidth()) / 2 ? screenBounds.right : screenBounds.left;
                moveTo(moveX, moveY, 1f, 1f);
                if (state == FLOATING_STATE_NORMAL) {
                    postDelayed(restoreRunnable, 450);
                }
                break;

            // EXPAND forces the full layout visible. If the view is already on the edge it only
            // snaps vertically, animated; otherwise it slides in over 150 ms or jumps, then snaps.
            // Each path ends in notifyClick.
            case FLOATING_STATE_EXPAND:
                halfLayout.setVisibility(View.INVISIBLE);
                fullLayout.setVisibility(View.VISIBLE);

                moveX = isLeft ? screenBounds.left : screenBounds.right;
                if (layoutParams.x == moveX) {
                    snapVertically(true);
                } else if (animated) {
                    animateTo(false, layoutParams.x, moveX, 150, new AnimatorListenerAdapter() {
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
                // With centerMargin 20, a left-side view goes to screenBounds.left - 20 and a
                // right-side one to screenBounds.right + 20.
                offsetMargin = isLeft ? -centerMargin : centerMargin;

                moveX = isLeft ? screenBounds.left + offsetMargin : screenBounds.right + offsetMargin;
                // Without animation, or when already in place, it jumps straight to alpha 0.8 and
                // minScale and starts the collapse timer at once.
                if (animated && moveX != layoutParams.x) {
                    animateTo(true, layoutParams.x, moveX, 300, new AnimatorListenerAdapter() {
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
                // In standby the state and layouts change but the view is not moved; the 180°
                // rotation turns the tab to face inward on the right.
                if (viewState != VIEW_STATE_STANDBY) {
                    moveX = isLeft ? screenBounds.left : screenBounds.right;
                    halfLayout.setRotation(isLeft ? 0f : 180f);
                    moveTo(moveX, moveY, 1f, 1f);
                }
                break;

            default:
                break;
        }
    }

    public void setTime(long time) {
        timeText.setText(BitmapUtils.formatTime(time, false));
    }

    @Override
    protected void updateBounds(boolean reBound) {
        int oldHeight;
        int oldWidth;
        int newHeight;
        int newWidth;
        int width;
        int height;

        oldHeight = displayMetrics.heightPixels;
        oldWidth = displayMetrics.widthPixels;
        width = screenBounds.width();
        height = screenBounds.height();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int offsetX = getMeasuredWidth();
        int offsetY = getMeasuredHeight();
        newWidth = displayMetrics.widthPixels;
        newHeight = displayMetrics.heightPixels;

        extendedBounds.set(-offsetX, -offsetY * 2, newWidth + offsetX + rightOverflow, newHeight + offsetY + bottomOverflow);
        screenBounds.set(0, 0, newWidth - offsetX + rightOverflow, newHeight - bottomMargin - offsetY + bottomOverflow);

        dockedBounds.set(0, 0, newWidth - offsetX + rightOverflow, newHeight - bottomMargin - offsetY + bottomOverflow);

        // On a forced rebound or a size change, TRANS and HALF return to NORMAL, and x is
        // re-docked before y is rescaled.
        if (reBound || oldWidth != newWidth || oldHeight != newHeight) {
            if (getState() == FLOATING_STATE_TRANS || getState() == FLOATING_STATE_HALF) {
                setState(FLOATING_STATE_NORMAL, false);
            }
            if (dockEdge == DOCK_EDGE_DEFAULT) {
                if (layoutParams.x > (newWidth - offsetX) / 2) {
                    layoutParams.x = screenBounds.right;
                } else {
                    layoutParams.x = screenBounds.left;
                }
            } else if (dockEdge == DOCK_EDGE_LEFT) {
                layoutParams.x = screenBounds.left;
            } else if (dockEdge == DOCK_EDGE_RIGHT) {
                layoutParams.x = screenBounds.right;
            } else {
                // Keeps x at the same fraction of the width and rounds it; x = 480 in an old width
                // of 960 becomes 900 when the new width is 1800, then it is clamped.
                layoutParams.x = (int) ((float) (layoutParams.x * screenBounds.width()) / width + 0.5f);
                layoutParams.x = Math.min(Math.max(screenBounds.left, layoutParams.x), screenBounds.right);
            }
            // y is kept proportional in the same way: 850 of an old height of 1700 becomes 440 of
            // 880, then it is clamped into screenBounds.
            layoutParams.y = (int) ((float) (layoutParams.y * screenBounds.height()) / height + 0.5f);
            layoutParams.y = Math.min(Math.max(screenBounds.top, layoutParams.y), screenBounds.bottom);
            updateLayout();
        }
    }

    @Override
    protected void snapToEdge() {
        settleToEdge();
    }

    /**
     * Clamps y into dockedBounds shrunk by pressedOffset on both ends, then fires the click. With
     * pressedOffset 40 and a bottom of 1700, y = 1690 moves to 1660. The click fires even when no
     * move is needed.
     */
    public void snapVertically(boolean animated) {
        int moveY = layoutParams.y;
        if (moveY < dockedBounds.top + pressedOffset) {
            moveY = dockedBounds.top + pressedOffset;
        } else if (moveY > dockedBounds.bottom - pressedOffset) {
            moveY = dockedBounds.bottom - pressedOffset;
        }

        if (moveY != layoutParams.y) {
            if (animated) {
                animator = ValueAnimator.ofInt(layoutParams.y, moveY);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int delta = (int) valueAnimator.getAnimatedValue();
                        layoutParams.y = delta;
                        updateLayout();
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
                // Returning here delays notifyClick until the 100 ms slide ends.
                return;
            } else {
                layoutParams.y = moveY;
                updateLayout();
            }
        }
        notifyClick();
    }

    /**
     * Fires the listener stored by setOnClickListener, then performClick on each child.
     */
    public void notifyClick() {
        if (clickListener != null) {
            clickListener.onClick(this);
        }
        for (int i=0; i<getChildCount(); i++) {
            getChildAt(i).performClick();
        }
    }

    @Override
    public void cancelAnimation() {
        if (animator != null && animator.isStarted()) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new touch stops any running slide so a drag starts from where the view currently
            // is.
            cancelAnimation();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void expand() {
        setState(FLOATING_STATE_EXPAND, true);
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public boolean onPreDraw() {
        int height = getMeasuredHeight();

        int screenHeight = displayMetrics.heightPixels;

        targetX = screenBounds.right;
        targetY = (screenHeight - bottomMargin) / 2 - height / 2;

        super.onPreDraw();
        setState(FLOATING_STATE_EXPAND, false);
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Stored instead of passed to View, so it runs only through notifyClick.
        this.clickListener = listener;
    }

    public void setPressedOffset(int offset) {
        this.pressedOffset = offset;
    }

    /**
     * Recording selects the dot and pausing deselects it, and both swap the icon for the time
     * text. Standby restores the icon and returns to NORMAL, which cancels any pending collapse.
     * Unknown values are stored with no UI change.
     */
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
                setState(FLOATING_STATE_NORMAL, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Becoming visible re-docks in NORMAL and restarts the drift timer; any other visibility
        // only records TRANS, without moving the view.
        if (visibility == View.VISIBLE) {
            setState(FLOATING_STATE_NORMAL, false);
        } else {
            state = FLOATING_STATE_TRANS;
        }
        super.setVisibility(visibility);
    }
}
