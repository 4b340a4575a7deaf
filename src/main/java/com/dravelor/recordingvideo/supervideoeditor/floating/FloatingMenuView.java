/*
 * Shows a floating overlay window whose round action buttons fan out on an arc beside the left or
 * right screen edge. setState picks the button set for a numeric state, rebuilds the button views
 * and places them with polar math. show moves the window to an edge, makes it touchable, animates
 * it in and schedules an automatic hide after six seconds. hide parks the window at the right of
 * the screen, makes it untouchable and animates it out. A pre-draw listener hides the window once
 * before its first frame, and updatePosition keeps an open menu on screen when the display size or
 * top inset changes.
 */
package com.dravelor.recordingvideo.supervideoeditor.floating;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.overlay.ActionButton;
import com.dravelor.recordingvideo.supervideoeditor.overlay.EdgeSide;
import com.dravelor.recordingvideo.supervideoeditor.overlay.listener.FloatingMenuListener;
import com.dravelor.recordingvideo.supervideoeditor.util.RecorderLog;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;

import java.util.ArrayList;

public class FloatingMenuView extends FrameLayout implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener {
    /**
     * True from the start of show until hide finishes; with an animated hide it turns false only
     * when the fade-out ends, so updatePosition still treats the menu as open during the
     * animation.
     */
    private boolean expanded = false;
    private AnimationDrawable goHomeAnimation;
    private FloatingMenuListener menuListener;
    private Context context;
    private AnimationDrawable auxAnimation;
    /**
     * Posted by show with a 6000 ms delay; hide, onClick and onDetachedFromWindow remove it, and
     * it does nothing if the menu is already closed.
     */
    private Runnable autoHideTask = new Runnable() {
        public void run() {
            if (expanded) {
                hide(true);
            }
        }
    };
    protected final WindowManager windowManager;
    protected final DisplayMetrics displayMetrics;
    protected final int statusBarHeight;
    /**
     * Subtracted from the display height when both bounds are computed; starts at the status bar
     * height and is switched by setStatusBarVisible.
     */
    protected int topInset;
    /**
     * Range for the window's top-left corner that keeps the whole measured view on screen; its
     * right edge is where show places a right-edge menu.
     */
    protected final Rect dragBounds;
    /**
     * Usable screen area; hide parks the window at its right edge.
     */
    protected final Rect screenBounds;
    protected final WindowManager.LayoutParams layoutParams;
    private final ArrayList<ActionButton> items;
    /**
     * Side the menu opens on; it mirrors the arc in layoutItems and moves the pivot in
     * animateContainer.
     */
    private EdgeSide edge;
    private final int itemSize;
    private final int menuWidth;
    private final int menuHeight;
    private final int edgePadding;
    private final int radius;
    private final FrameLayout container;

    public FloatingMenuView(@NonNull Context context) {
        super(context);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.displayMetrics = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(this.displayMetrics);
        this.statusBarHeight = BaseFloatingView.getSystemDimension(getResources(), "status_bar_height");
        this.topInset = this.statusBarHeight;
        this.dragBounds = new Rect();
        this.screenBounds = new Rect();
        this.layoutParams = new WindowManager.LayoutParams();
        initLayoutParams();
        this.items = new ArrayList<>();
        this.edge = EdgeSide.LEFT_EDGE;
        this.context = context;

        // Each size converts dp to whole pixels, rounding half up: at density 2.0 the 40 dp item
        // becomes 80 px and the 170 dp menu 340 px.
        this.itemSize = (int) (context.getResources().getDisplayMetrics().density * 40.0f + 0.5f);
        this.radius = (int) (context.getResources().getDisplayMetrics().density * 68.0f + 0.5f);
        this.menuWidth = (int) (context.getResources().getDisplayMetrics().density * 100.0f + 0.5f);
        this.menuHeight = (int) (context.getResources().getDisplayMetrics().density * 170.0f + 0.5f);
        this.edgePadding = (int) (context.getResources().getDisplayMetrics().density * 12.0f + 0.5f);
        RecorderLog.logDebug("mWidth = " + menuWidth + ", mHeight = " + menuHeight + ", mRadius = " + radius + ", mMenuSize = " + itemSize);

        this.container = new FrameLayout(context);
        this.container.setLayoutTransition(new LayoutTransition());
        // The container has a fixed menuWidth by menuHeight size, so every button position from
        // layoutItems is relative to it.
        addView(this.container, new FrameLayout.LayoutParams(this.menuWidth, this.menuHeight));
        setState(8193);
        // Lets onPreDraw hide the window once, just before its first frame.
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    public void setMenuListener(FloatingMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * Clears the list, refills it, rebuilds the views, then repositions them on the arc for the
     * current edge; an unknown state leaves the menu empty.
     */
    public void setState(int newState) {
        this.items.clear();
        this.items.addAll(itemsForState(newState));
        rebuildItems();
        layoutItems(this.radius);
    }

    /**
     * 8193 gives start, home and settings; 8194 pause, stop and settings; 8195 resume, stop and
     * settings; any other value gives an empty list.
     */
    private ArrayList<ActionButton> itemsForState(int state) {
        ArrayList<ActionButton> newItems = new ArrayList<>();
        switch (state) {
            case 8193:
                newItems.add(ActionButton.START_RECORDER);
                newItems.add(ActionButton.GO_HOME);
                newItems.add(ActionButton.SETTINGS);
                break;
            case 8194:
                newItems.add(ActionButton.PAUSE_RECORDER);
                newItems.add(ActionButton.STOP_RECORDER);
                newItems.add(ActionButton.SETTINGS);
                break;
            case 8195:
                newItems.add(ActionButton.RESUME_RECORDER);
                newItems.add(ActionButton.STOP_RECORDER);
                newItems.add(ActionButton.SETTINGS);
                break;
        }

        return newItems;
    }

    private void rebuildItems() {
        // The animation references are cleared first because createItemView sets goHomeAnimation
        // again only when the new set contains a home button.
        this.container.removeAllViews();
        this.goHomeAnimation = null;
        this.auxAnimation = null;
        for (int i = 0; i < this.items.size(); i++) {
            View overlayView = createItemView(this.items.get(i));
            this.container.addView(overlayView, new ViewGroup.LayoutParams(this.itemSize, this.itemSize));
        }
    }

    private void initLayoutParams() {
        this.layoutParams.width = LayoutParams.WRAP_CONTENT;
        this.layoutParams.height = LayoutParams.WRAP_CONTENT;
        this.layoutParams.type = SystemUtils.getOverlayWindowType();
        // The same value flagsFor(false) returns.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        this.layoutParams.format = PixelFormat.TRANSLUCENT;
        // Top-left gravity makes layoutParams.x and y absolute screen coordinates, which show,
        // hide and updatePosition set directly.
        this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
    }

    private View createItemView(ActionButton item) {
        // Inflating against this view with attachToRoot false resolves the root's layout
        // attributes without attaching it; rebuildItems adds it to the container instead.
        View inflate = LayoutInflater.from(this.context)
                .inflate(R.layout.item_circle_action, this, false);
        // The tag carries the button's action so onClick can report it.
        inflate.setTag(item);
        inflate.setOnClickListener(this);
        ImageView imageView = inflate.findViewById(R.id.image_view);
        if (item == ActionButton.GO_HOME) {
            // The home icon resource must be an animation drawable for this cast to succeed; the
            // instance is kept so show and hide can start and stop it.
            this.goHomeAnimation = (AnimationDrawable) getResources().getDrawable(ActionButton.GO_HOME.iconRes);
            imageView.setImageDrawable(this.goHomeAnimation);
        } else {
            imageView.setImageResource(item.iconRes);
        }
        return inflate;
    }

    /**
     * Fades and scales the container in or out over 150 ms around a pivot half an item in from the
     * opening edge and halfway down, so the menu grows from that edge. Start values are set first
     * so every run begins fully hidden or fully shown. Each button also spins from 360 to 0
     * degrees in both directions, and action runs when the container animation ends.
     */
    private void animateContainer(final boolean isShow, Runnable action) {
        this.container.clearAnimation();
        this.container.setPivotX(this.edge == EdgeSide.LEFT_EDGE ? (float) (this.itemSize / 2) : (float) (this.menuWidth - (this.itemSize / 2)));
        this.container.setPivotY(((float) this.menuHeight) / 2.0f);
        this.container.setAlpha(isShow ? 0.0f : 1.0f);
        this.container.setScaleX(isShow ? 0.0f : 1.0f);
        this.container.setScaleY(isShow ? 0.0f : 1.0f);
        this.container.animate()
                .withEndAction(action)
                .alpha(isShow ? 1.0f : 0.0f)
                .scaleX(isShow ? 1.0f : 0.0f)
                .scaleY(isShow ? 1.0f : 0.0f)
                .setDuration(150)
                .start();
        for (int i = 0; i < this.container.getChildCount(); i++) {
            View childAt = this.container.getChildAt(i);
            childAt.setRotation(360.0f);
            childAt.animate()
                    .setDuration(150)
                    .rotation(0.0f)
                    .start();
        }
    }

    public void hide(boolean animate) {
        // Removes the pending auto-hide so it cannot fire a second hide.
        removeCallbacks(this.autoHideTask);
        if (this.goHomeAnimation != null) {
            this.goHomeAnimation.stop();
        }
        if (this.auxAnimation != null) {
            this.auxAnimation.stop();
        }
        try {
            // FLAG_LAYOUT_NO_LIMITS lets the window sit at the screen's right edge, and the
            // untouchable flags let touches reach windows behind it.
            this.layoutParams.x = this.screenBounds.right;
            this.layoutParams.flags = flagsFor(false);
            if (animate) {
                // The window move and the expanded flag wait until the fade-out ends so the
                // shrinking menu stays in place; IllegalArgumentException is caught because
                // updateViewLayout throws it for a view no longer attached to the window manager.
                animateContainer(false, new Runnable() {
                    public void run() {
                        try {
                            expanded = false;
                            windowManager.updateViewLayout(FloatingMenuView.this, layoutParams);
                            if (menuListener != null) {
                                menuListener.onMenuClosed();
                            }
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                });
                return;
            }
            // No animation runs here, so the alpha is set to 0 directly, and this path does not
            // call onMenuClosed.
            this.expanded = false;
            cancelContainerAnimation();
            this.container.setAlpha(0.0f);
            this.windowManager.updateViewLayout(this, this.layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelContainerAnimation() {
        this.container.clearAnimation();
    }

    public WindowManager.LayoutParams getWindowLayoutParams() {
        return this.layoutParams;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void setStatusBarVisible(boolean isVisible) {
        // true gives an inset of 0 and false the status bar height; the forced update then refits
        // an open menu to the new bounds.
        this.topInset = isVisible ? 0 : this.statusBarHeight;
        updatePosition(true);
    }

    public void show(int screenY, EdgeSide edge) {
        this.expanded = true;
        this.edge = edge;

        // A right menu sits at the rightmost drag position, e.g. a 1080 px display minus a 200 px
        // measured width gives x 880.
        this.layoutParams.x = edge == EdgeSide.LEFT_EDGE ? 0 : this.dragBounds.right;
        // Centres the menu on screenY: at density 2 and screenY 1000, y is 1000 - 170 = 830.
        this.layoutParams.y = screenY - (this.menuHeight / 2);
        this.layoutParams.flags = flagsFor(true);

        cancelContainerAnimation();
        // The buttons are laid out again because the edge may differ from the last show.
        layoutItems(this.radius);
        try {
            this.windowManager.updateViewLayout(this, this.layoutParams);
            animateContainer(true, null);
            postDelayed(this.autoHideTask, 6000);
            if (this.goHomeAnimation != null) {
                this.goHomeAnimation.start();
            }
            if (this.auxAnimation != null) {
                this.auxAnimation.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int flagsFor(boolean touchable) {
        // The two results differ only in FLAG_NOT_TOUCH_MODAL and FLAG_NOT_TOUCHABLE.
        return (touchable ? WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL : WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    public void onClick(View view) {
        // A tap cancels the auto-hide, so the menu stays open until hide is called.
        removeCallbacks(this.autoHideTask);
        if (view.getTag() instanceof ActionButton) {
            ActionButton action = (ActionButton) view.getTag();

            if (menuListener != null) {
                menuListener.onActionSelected(action);
            }
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(this.autoHideTask);
    }

    /**
     * Unregisters itself so it runs only before the first frame, then parks the window hidden and
     * untouchable without animation; returning true lets that frame draw.
     */
    public boolean onPreDraw() {
        getViewTreeObserver().removeOnPreDrawListener(this);
        hide(false);
        return true;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds are always recomputed, but the position check is forced only when the view size
        // really changed.
        updatePosition(w != oldw || h != oldh);
    }

    public void updatePosition(boolean force) {
        // Old display and drag sizes are captured before the metrics refresh, so a size change is
        // detected and positions can be scaled by new over old drag size.
        int oldHeight = this.displayMetrics.heightPixels;
        int oldWidth = this.displayMetrics.widthPixels;
        int oldDragWidth = this.dragBounds.width();
        int oldDragHeight = this.dragBounds.height();
        this.windowManager.getDefaultDisplay().getMetrics(this.displayMetrics);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int displayWidth = this.displayMetrics.widthPixels;
        int displayHeight = this.displayMetrics.heightPixels;
        // For a 1080 x 2340 display, a 63 px inset and a 200 x 340 view, the drag bounds end at
        // right 880 and bottom 2340 - 63 - 340 = 1937.
        this.dragBounds.set(0, 0, displayWidth - measuredWidth, (displayHeight - this.topInset) - measuredHeight);
        this.screenBounds.set(0, 0, displayWidth, displayHeight - this.topInset);
        // The check runs when forced or when the display size changed. Only an expanded menu
        // that isInRectRange rejects for dragBounds is moved.
        if (force || oldWidth != displayWidth || oldHeight != displayHeight) {
            int scaledX;
            int scaledY;
            if (!SystemUtils.isInRectRange(this.dragBounds, this.layoutParams.x, this.layoutParams.y, 0) && this.expanded) {
                if (this.edge == EdgeSide.LEFT_EDGE) {
                    this.layoutParams.x = this.dragBounds.left;
                } else if (this.edge == EdgeSide.RIGHT_EDGE) {
                    this.layoutParams.x = this.dragBounds.right;
                } else {
                    // Scales x by new over old drag width and rounds, e.g. x 300 with a width
                    // going from 600 to 900 gives 450, then clamps it into the bounds.
                    scaledX = (int) ((((float) (this.layoutParams.x * this.dragBounds.width())) / ((float) oldDragWidth)) + 0.5f);
                    this.layoutParams.x = Math.min(Math.max(this.dragBounds.left, scaledX), this.dragBounds.right);
                }
                // If the old drag height was 0, the float division gives infinity or NaN, whose
                // int cast is an int extreme or 0, and the clamp pulls it into the bounds.
                scaledY = (int) ((((float) (this.layoutParams.y * this.dragBounds.height())) / ((float) oldDragHeight)) + 0.5f);
                this.layoutParams.y = Math.min(Math.max(this.dragBounds.top, scaledY), this.dragBounds.bottom);
                this.windowManager.updateViewLayout(this, this.layoutParams);
            }
        }
    }

    public int getRadiusLayout() {
        return this.radius;
    }

    /**
     * Angles are in degrees; y subtracts the sine because screen y grows downward, so positive
     * angles point up. Both coordinates are truncated toward zero.
     */
    private Point polarPoint(int centerX, int centerY, float angle, int radius) {
        Point polar = new Point();
        double angleRad = Math.toRadians((double) angle);
        polar.x = (int) (((double) centerX) + (((double) radius) * Math.cos(angleRad)));
        polar.y = (int) (((double) centerY) - (((double) radius) * Math.sin(angleRad)));
        return polar;
    }

    /**
     * The margins centre the view on the point; the cast holds because the container converts the
     * plain params from rebuildItems into FrameLayout params when it adds the view.
     */
    private void positionView(View view, Point point) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.leftMargin = point.x - (this.itemSize / 2);
        params.topMargin = point.y - (this.itemSize / 2);
        view.setLayoutParams(params);
    }

    /**
     * Spaces buttons 44 degrees apart, centred on the menu's middle horizontal, around a point
     * edgePadding in from the opening edge. With three buttons range is 92 and alpha 46, so a left
     * menu uses 44, 0 and -44 degrees and a right menu 136, 180 and 224, top to bottom.
     */
    private void layoutItems(int radius) {
        int edgeX = this.edge == EdgeSide.LEFT_EDGE ? this.edgePadding : this.menuWidth - this.edgePadding;
        int centerY = this.menuHeight / 2;
        int size = this.container.getChildCount();
        float range = (float) (180 - ((size - 1) * 44));
        float alpha = range / 2.0f;
        for (int i = 0; i < this.container.getChildCount(); i++) {
            View child = this.container.getChildAt(i);
            float angle = 0.0f;
            if (this.edge == EdgeSide.LEFT_EDGE) {
                angle = 90.0f - (((float) i) * 44.0f) - alpha;
            } else if (this.edge == EdgeSide.RIGHT_EDGE) {
                angle = ((float) (i * 44)) + 90.0f + alpha;
            }
            // For the middle left button at density 1 the point is (12 + 68, 85) = (80, 85), so
            // its margins are 60 and 65 and the 40 dp item ends at the container's right edge.
            positionView(child, polarPoint(edgeX, centerY, angle, radius));
        }
    }
}
