/*
 * Shows a floating overlay menu in its own system window, with round item buttons laid out on a
 * half-circle arc that opens from the left or right screen edge. setState picks the item list from
 * a state code and rebuilds the child views. expand moves the window to the chosen edge, makes it
 * touchable, animates the items in and schedules an automatic collapse. collapse reverses this and
 * reports to the MenuListener. The shared windowLayoutParams, expanded flag, edge and the bounds
 * rectangles tie positioning, touch flags and updateBounds together. The constructor builds items
 * for code 8193, and a one-shot pre-draw listener then collapses the menu without animation before
 * its first frame.
 */
package com.dravelor.recordingvideo.supervideoeditor.floatmenu;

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

import java.util.ArrayList;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.floatmenu.EdgeSide;
import com.dravelor.recordingvideo.supervideoeditor.floatmenu.MenuItem;
import com.dravelor.recordingvideo.supervideoeditor.floatmenu.listener.MenuListener;
import com.dravelor.recordingvideo.supervideoeditor.utils.AppUtils;
import com.dravelor.recordingvideo.supervideoeditor.utils.Logger;

public class FloatingMenuView extends FrameLayout implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener {
    /**
     * Receives item clicks and collapse events; it may stay null, and every call site checks for
     * that.
     */
    private MenuListener menuListener;
    protected final WindowManager windowManager;
    protected final DisplayMetrics displayMetrics;
    protected final int statusBarHeight;
    /**
     * The range the window's top-left corner may take so that the whole view stays on screen below
     * topInset.
     */
    protected final Rect moveBounds;
    protected final Rect screenBounds;
    protected final WindowManager.LayoutParams windowLayoutParams;
    protected int topInset;
    /**
     * The side the arc opens from; it is set only by expand and read by layout, pivot and bounds
     * code.
     */
    private EdgeSide edge;
    private boolean expanded;
    private final ArrayList<MenuItem> menuItems;
    private Context context;
    private final int menuSize;
    private final int radius;
    private final int layoutWidth;
    private final int layoutHeight;
    private final int edgeMargin;
    private final FrameLayout container;
    private AnimationDrawable goHomeAnimation, giftAnimation;

    /**
     * The view does nothing on screen until a caller adds it to windowManager with
     * getWindowLayoutParams. The dp sizes become pixels with +0.5 rounding: at density 2, 40 dp
     * gives 80.5, truncated to 80 px.
     */
    public FloatingMenuView(@NonNull Context context) {
        super(context);
        this.expanded = false;

        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        statusBarHeight = AppUtils.getSystemDimension(getResources(), "status_bar_height");
        topInset = statusBarHeight;

        moveBounds = new Rect();
        screenBounds = new Rect();

        windowLayoutParams = new WindowManager.LayoutParams();
        initWindowLayoutParams();

        menuItems = new ArrayList<>();
        edge = EdgeSide.LEFT_EDGE;
        this.context = context;
        menuSize = (int) (40 * context.getResources().getDisplayMetrics().density + 0.5f);
        radius = (int) (68 * context.getResources().getDisplayMetrics().density + 0.5f);
        layoutWidth = (int) (100 * context.getResources().getDisplayMetrics().density + 0.5f);
        layoutHeight = (int) (170 * context.getResources().getDisplayMetrics().density + 0.5f);
        edgeMargin = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);
        Logger.log("mWidth = " + layoutWidth + ", mHeight = " + layoutHeight + ", mRadius = " + radius + ", mMenuSize = " + menuSize);
        container = new FrameLayout(context);
        container.setLayoutTransition(new LayoutTransition());
        // The container has a fixed 100x170 dp size, so the arc geometry is computed against these
        // constants and not against measured sizes.
        addView(container, new FrameLayout.LayoutParams(layoutWidth, layoutHeight));

        // Runs after container and menuItems exist, because setState clears, inflates and
        // positions children in them.
        setState(8193);

        // Collapse once this view is about to be drawn for the first time.
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    /**
     * Builds the flags for both states. Expanded adds FLAG_NOT_TOUCH_MODAL, so the menu takes
     * touches on itself while touches outside pass to windows behind. Collapsed adds
     * FLAG_NOT_TOUCHABLE, so every touch passes through.
     */
    public int getWindowFlags(boolean isExpanded) {
        int baseFlags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        if (isExpanded) {
            return baseFlags | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }

        return baseFlags | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }

    /**
     * Initializes window layout params.
     */
    private void initWindowLayoutParams() {
        windowLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        windowLayoutParams.type = AppUtils.getOverlayWindowType();
        // These starting flags equal getWindowFlags(false), so a freshly added window is
        // untouchable until expand.
        windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        windowLayoutParams.format = PixelFormat.TRANSLUCENT;
        // With TOP|LEFT gravity, x and y are the window's top-left offset in pixels from the
        // screen's top-left, as moveBounds assumes.
        windowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
    }

    private void cancelAnimation() {
        container.clearAnimation();
    }

    private View createMenuItemView(MenuItem item) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as parent with attachToRoot false gives the inflated root proper layout
        // params without adding it; populateItems adds it to container.
        View view = inflater.inflate(R.layout.layout_menu_item, this, false);
        view.setTag(item);
        view.setOnClickListener(this);
        ImageView imageView = view.findViewById(R.id.iv_icon_menu);
        // References to the two animated icons are kept so expand can start them and collapse can
        // stop them.
        if (item == MenuItem.GO_HOME) {
            goHomeAnimation = (AnimationDrawable) getResources().getDrawable(MenuItem.GO_HOME.iconRes);
            imageView.setImageDrawable(goHomeAnimation);
        } else
        if (item == MenuItem.GIFT_ACTION) {
            giftAnimation = (AnimationDrawable) getResources().getDrawable(MenuItem.GIFT_ACTION.iconRes);
            imageView.setImageDrawable(giftAnimation);
        } else {
            imageView.setImageResource(item.iconRes);
        }
        return view;
    }

    /**
     * A code other than 8193, 8194 or 8195 gives an empty list, which leaves the container with no
     * items.
     */
    private ArrayList<MenuItem> getItemsForState(int state) {
        ArrayList<MenuItem> items = new ArrayList<>();
        switch (state) {
            case 8193:
                items.add(MenuItem.START_RECORDER);
                items.add(MenuItem.GO_HOME);
                items.add(MenuItem.SETTINGS);
                items.add(MenuItem.GIFT_ACTION);
                break;
            case 8194:
                items.add(MenuItem.PAUSE_RECORDER);
                items.add(MenuItem.STOP_RECORDER);
                items.add(MenuItem.SETTINGS);
                break;
            case 8195:
                items.add(MenuItem.RESUME_RECORDER);
                items.add(MenuItem.STOP_RECORDER);
                items.add(MenuItem.SETTINGS);
                break;
        }
        return items;
    }

    private Point getPointOnCircle(int cx, int cy, float angle, int radius) {
        Point point = new Point();
        double radians = Math.toRadians(angle);
        point.x = (int) (cx + radius * Math.cos(radians));
        // Sine is subtracted because screen y grows downward, so positive angles point up. For
        // example, angle 0 with radius 68 gives (cx+68, cy), and angle 90 gives (cx, cy-68).
        point.y = (int) (cy - radius * Math.sin(radians));

        return point;
    }

    /**
     * Re-populate the menu items.
     */
    private void populateItems() {
        container.removeAllViews();
        // Cleared before rebuilding so that expand and collapse never start or stop drawables of
        // removed views.
        goHomeAnimation = null;
        giftAnimation = null;
        for (int i = 0; i < menuItems.size(); i++) {
            MenuItem item = menuItems.get(i);
            View itemView = createMenuItemView(item);

            // FrameLayout converts these plain ViewGroup params into FrameLayout.LayoutParams,
            // which setItemPosition relies on when it casts.
            container.addView(itemView, new ViewGroup.LayoutParams(menuSize, menuSize));
        }
    }

    public int getRadiusLayout() {
        return radius;
    }

    public WindowManager.LayoutParams getWindowLayoutParams() {
        return windowLayoutParams;
    }

    /**
     * Degrees between neighbouring items on the arc.
     */
    private final int angleInter = 44;

    /**
     * Lays out the menu items in an arc.
     */
    private void layoutItemsOnArc(final int radius) {
        // The pivot sits edgeMargin in from the opening edge, at the container's vertical middle.
        int pivotX = edge == EdgeSide.LEFT_EDGE ? edgeMargin : layoutWidth - edgeMargin;
        int pivotY = layoutHeight / 2;

        float inter = 180;
        // Centers the items within the 180 degree arc.
        float beginAngle = ((int) inter - (container.getChildCount() - 1) * angleInter) / 2.0f;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            float startAngle = 0;
            if (edge == EdgeSide.LEFT_EDGE) {
                startAngle = 90 - angleInter * i - beginAngle;
            } else if (edge == EdgeSide.RIGHT_EDGE) {
                startAngle = 90 + angleInter * i + beginAngle;
            }

            Point itemPosition = getPointOnCircle(pivotX, pivotY, startAngle, radius);
            // Only margins change here, so the new positions apply on the next layout pass.
            setItemPosition(child, itemPosition);
        }
    }

    private void setItemPosition(View view, Point position) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Half the item size is subtracted so that the item's center, not its corner, lands on the
        // arc point.
        params.leftMargin = position.x - menuSize / 2;
        params.topMargin = position.y - menuSize / 2;
        view.setLayoutParams(params);
    }

    private final Runnable autoCollapseTask = new Runnable() {
        @Override
        public void run() {
            // A run that arrives after the menu has already collapsed does nothing.
            if (expanded) {
                collapse(true);
            }
        }
    };

    private void animateContainer(boolean expand, final Runnable onAnimationStart) {
        container.clearAnimation();

        // The scale pivot is on the opening edge, so the menu grows out of that edge and shrinks
        // back into it.
        container.setPivotX((edge == EdgeSide.LEFT_EDGE) ? menuSize / 2 : layoutWidth - menuSize / 2);
        container.setPivotY(layoutHeight / 2f);
        // Start values are set explicitly, so each run animates from fully hidden to shown or from
        // shown to hidden, whatever state an earlier animation left.
        container.setAlpha(expand ? 0f : 1f);
        container.setScaleX(expand ? 0f : 1f);
        container.setScaleY(expand ? 0f : 1f);
        container.animate()
                .withEndAction(onAnimationStart)
                .alpha(expand ? 1f : 0f)
                .scaleX(expand ? 1f : 0f)
                .scaleY(expand ? 1f : 0f)
                .setDuration(150)
                .start();

        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Each item spins one full turn back to 0 while the container scales, in both
            // directions.
            child.setRotation(360);
            child.animate()
                    .setDuration(150)
                    .rotation(0)
                    .start();
        }
    }

    /**
     * Collapses the menu.
     *
     * @param animate Indicates if we should animate this collapse.
     */
    public void collapse(boolean animate) {
        // The pending auto-collapse is dropped so it cannot fire again after an explicit collapse.
        removeCallbacks(autoCollapseTask);

        if (goHomeAnimation != null) goHomeAnimation.stop();
        if (giftAnimation != null) giftAnimation.stop();

        try {
            // Placing the window's left at the screen's right bound pushes it to or past the right
            // edge; the x chosen by expand is overwritten.
            windowLayoutParams.x = screenBounds.right;
            windowLayoutParams.flags = getWindowFlags(false);

            if (animate) {
                animateContainer(false, new Runnable() {
                    @Override
                    public void run() {
                        // Re-position layout when view is collapsed.
                        try {
                            // expanded stays true during the shrink and changes only when the
                            // window is repositioned.
                            expanded = false;
                            windowManager.updateViewLayout(FloatingMenuView.this, windowLayoutParams);
                            if (menuListener != null)
                                menuListener.onMenuCollapsed();
                        } catch (IllegalArgumentException e) {
                            // View is not attached.
                        }
                    }
                });
            } else {
                expanded = false;
                cancelAnimation();
                // Without animation the container is hidden at once by alpha, and its scale stays
                // as it was.
                container.setAlpha(0f);
                windowManager.updateViewLayout(this, windowLayoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @return True, if this menu is expanded.
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Sets whether or not the menu should have an offset for the status bar.
     */
    public void setStatusBarOffset(boolean statusBarOffset) {
        // true removes the status-bar inset, letting the menu use the full screen height.
        topInset = (statusBarOffset) ? 0 : statusBarHeight;
        updateBounds(true);
    }

    /**
     * Expands the menu.
     */
    public void expand(int entryY, EdgeSide targetEdge) {
        this.expanded = true;
        this.edge = targetEdge;

        // The left edge uses x 0, and the right edge uses the largest x that keeps the view on
        // screen.
        windowLayoutParams.x = (targetEdge == EdgeSide.LEFT_EDGE) ? 0 : moveBounds.right;

        // Centers the container's vertical middle, where the arc pivot sits, on entryY.
        windowLayoutParams.y = entryY - layoutHeight / 2;
        windowLayoutParams.flags = getWindowFlags(true);
        cancelAnimation();
        // Layout is redone because the edge may have changed, which mirrors every angle and the
        // pivot.
        layoutItemsOnArc(radius);
        try {
            windowManager.updateViewLayout(FloatingMenuView.this, windowLayoutParams);

            animateContainer(true, null);

            // The menu collapses by itself after 6 seconds. The task is removed on click, on
            // collapse, on detach and before each new expand's post.
            removeCallbacks(autoCollapseTask);
            postDelayed(autoCollapseTask, 6000);
            // Icon animations run only while the menu is expanded.
            if (goHomeAnimation != null) goHomeAnimation.start();
            if (giftAnimation != null) giftAnimation.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        removeCallbacks(autoCollapseTask);

        // Only views built by createMenuItemView carry a MenuItem tag. A click does not collapse
        // the menu, so the listener decides what follows.
        if (v.getTag() instanceof MenuItem) {
            MenuItem menuItem = (MenuItem) v.getTag();
            if (menuListener != null) menuListener.onMenuItemClick(menuItem);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The auto-collapse is dropped so it never runs against a detached view.
        removeCallbacks(autoCollapseTask);
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so the listener acts only once. Returning true lets the frame draw,
        // already collapsed.
        getViewTreeObserver().removeOnPreDrawListener(this);

        collapse(false);
        return true;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Sticking to the edge is requested only when the size really changed, not on a layout
        // with the same size.
        updateBounds(width != oldWidth || height != oldHeight);
    }

    /**
     * Recalculates move and screen bounds.
     *
     * @param stickToEdge Indicates if we should stick to the edge after updating bounds.
     */
    public void updateBounds(boolean stickToEdge) {
        // Store old bounds
        final int oldScreenWidth = displayMetrics.widthPixels;
        final int oldScreenHeight = displayMetrics.heightPixels;
        final int oldMoveBoundsWidth = moveBounds.width();
        final int oldMoveBoundsHeight = moveBounds.height();

        // Screen metrics are re-read so that rotation or display changes enter the new bounds.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        // New bounds.
        final int screenWidth = displayMetrics.widthPixels;
        final int screenHeight = displayMetrics.heightPixels;

        // Update move/screen bounds.
        moveBounds.set(0, 0, screenWidth - width, screenHeight - topInset - height);
        screenBounds.set(0, 0, screenWidth, screenHeight - topInset);

        // Nothing moves when the position still lies in moveBounds, or when the menu is collapsed.
        if (stickToEdge || oldScreenWidth != screenWidth || oldScreenHeight != screenHeight) {
            // Snap an expanded menu to its edge if its coordinates are out of the new bounds.
            // Get the current coordinates remapped to the new bounds so if the coordinates
            // were out of bounds, it re-maps the view back inside those bounds.
            if (AppUtils.isPointInRect(moveBounds, windowLayoutParams.x, windowLayoutParams.y, 0)) {
                return;
            }

            if (expanded) {
                if (edge == EdgeSide.LEFT_EDGE) {
                    windowLayoutParams.x = moveBounds.left;
                } else if (edge == EdgeSide.RIGHT_EDGE) {
                    windowLayoutParams.x = moveBounds.right;
                } else {
                    // x is scaled by the ratio of new to old movable width. For example, x 300
                    // with widths 600 to 400 gives 0.5 + 200 = 200.5, truncated to 200, then
                    // clamped into bounds.
                    int mappedX = (int) (0.5f + (windowLayoutParams.x * moveBounds.width()) / (float) oldMoveBoundsWidth);
                    windowLayoutParams.x = Math.min(Math.max(moveBounds.left, mappedX), moveBounds.right);
                }
                // y is always rescaled the same way, then clamped between the top and bottom of
                // moveBounds.
                int mappedY = (int) (0.5f + (windowLayoutParams.y * moveBounds.height()) / (float) oldMoveBoundsHeight);
                windowLayoutParams.y = Math.min(Math.max(moveBounds.top, mappedY), moveBounds.bottom);
                windowManager.updateViewLayout(FloatingMenuView.this, windowLayoutParams);
            }
        }
    }

    public void setMenuListener(MenuListener listener) {
        this.menuListener = listener;
    }

    /**
     * The order matters: items are rebuilt before layoutItemsOnArc positions the container's
     * current children.
     */
    public void setState(int state) {
        menuItems.clear();
        menuItems.addAll(getItemsForState(state));
        populateItems();
        layoutItemsOnArc(radius);
    }
}
