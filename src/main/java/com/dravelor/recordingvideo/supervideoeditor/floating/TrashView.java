package com.dravelor.recordingvideo.supervideoeditor.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.overlay.listener.DragListener;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;

/**
 * Full-screen, untouchable overlay with the trash icon at the bottom centre. It opens (fades in)
 * when a floating view is held or dragged and closes when the finger is lifted; a view dropped on
 * the icon is removed by the controller when the close ends.
 */
public class TrashView extends FrameLayout {
    public static final int ANIMATION_OPEN = 1;
    public static final int ANIMATION_CLOSE = 2;

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams windowParams;
    private final DisplayMetrics displayMetrics;
    private final FrameLayout iconLayout;
    private final ImageView fixedIcon;
    private final ImageView actionIcon;
    private final int iconSize;
    private final int bottomMargin;
    private DragListener listener;
    private boolean shown;
    private ValueAnimator animator;

    private final Runnable openRunnable = new Runnable() {
        @Override
        public void run() {
            open();
        }
    };

    public TrashView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        windowParams = new WindowManager.LayoutParams();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.type = SystemUtils.getOverlayWindowType();
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;

        iconSize = getResources().getDimensionPixelSize(R.dimen.floating_trash_icon_size);
        bottomMargin = getResources().getDimensionPixelSize(R.dimen.floating_trash_bottom_margin);

        iconLayout = new FrameLayout(context);
        fixedIcon = new ImageView(context);
        actionIcon = new ImageView(context);
        actionIcon.setVisibility(View.INVISIBLE);
        iconLayout.addView(fixedIcon, new LayoutParams(iconSize, iconSize, Gravity.CENTER));
        iconLayout.addView(actionIcon, new LayoutParams(iconSize, iconSize, Gravity.CENTER));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = bottomMargin;
        addView(iconLayout, params);
        iconLayout.setAlpha(0f);
    }

    public WindowManager.LayoutParams getWindowLayoutParams() {
        return windowParams;
    }

    public void setTrashViewListener(DragListener listener) {
        this.listener = listener;
    }

    public void setFixedTrashIconImage(@DrawableRes int drawableRes) {
        fixedIcon.setImageResource(drawableRes);
    }

    public void setActionTrashIconImage(@DrawableRes int drawableRes) {
        actionIcon.setImageResource(drawableRes);
    }

    public boolean isTrashShown() {
        return shown;
    }

    public float getTrashIconCenterX() {
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels / 2f;
    }

    public float getTrashIconCenterY() {
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels - bottomMargin - iconSize / 2f;
    }

    /** The icon's square on the screen: a floating view over it is dropped into the trash. */
    public void getBounds(Rect outRect) {
        int centerX = (int) getTrashIconCenterX();
        int centerY = (int) getTrashIconCenterY();
        outRect.set(centerX - iconSize / 2, centerY - iconSize / 2, centerX + iconSize / 2, centerY + iconSize / 2);
    }

    /** The action icon takes the size of the view being dragged. */
    public void updateSize(int width, int height) {
        LayoutParams params = (LayoutParams) actionIcon.getLayoutParams();
        params.width = Math.max(width, iconSize);
        params.height = Math.max(height, iconSize);
        actionIcon.setLayoutParams(params);
    }

    /** Over the trash the open-lid icon shows and the icon grows. */
    public void setScaleTrashIcon(boolean isEnter) {
        actionIcon.setVisibility(isEnter ? View.VISIBLE : View.INVISIBLE);
        fixedIcon.setVisibility(isEnter ? View.INVISIBLE : View.VISIBLE);
        iconLayout.setScaleX(isEnter ? 1.2f : 1f);
        iconLayout.setScaleY(isEnter ? 1.2f : 1f);
    }

    /**
     * Follows the touch of the active floating view at window position (x, y): opens on a long
     * press or the first move, closes when the finger is lifted.
     */
    public void handleTouch(MotionEvent event, int x, int y) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            if (listener != null) {
                listener.onContentSizeChanged();
            }
            removeCallbacks(openRunnable);
            postDelayed(openRunnable, ViewConfiguration.getLongPressTimeout());
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (!shown) {
                removeCallbacks(openRunnable);
                open();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(openRunnable);
            close();
        }
    }

    private void open() {
        shown = true;
        animate(ANIMATION_OPEN, 1f);
    }

    private void close() {
        shown = false;
        animate(ANIMATION_CLOSE, 0f);
    }

    private void animate(final int animationCode, float toAlpha) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        if (listener != null) {
            listener.onDragStateChanged(animationCode);
        }
        animator = ValueAnimator.ofFloat(iconLayout.getAlpha(), toAlpha);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                iconLayout.setAlpha((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onDragEnded(animationCode);
                }
            }
        });
        animator.setDuration(200);
        animator.start();
    }
}
