/*
 * Shows a floating overlay window holding a small menu of recording actions spread on an arc next
 * to the left or right screen edge. The constructor sizes the view, builds the idle item set and
 * hides the window off-screen on its first draw. show() moves the window beside the given y and
 * makes it touchable, animates the items in and schedules an automatic hide. hide() parks the
 * window past the right screen edge and makes it untouchable again. Item clicks and the end of an
 * animated hide are reported to the PlayerBinder set through setMenuListener, while setState()
 * swaps the item set and updateBounds() keeps the movement limits in step with the screen.
 */
package com.dravelor.recordingvideo.supervideoeditor.floating2;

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

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.floating.DockEdge;
import com.dravelor.recordingvideo.supervideoeditor.floating.MenuAction;
import com.dravelor.recordingvideo.supervideoeditor.callback.PlayerBinder;
import com.dravelor.recordingvideo.supervideoeditor.util.Logger;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;

import java.util.ArrayList;

public class FloatingMenuView extends FrameLayout implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener {
    /**
     * State codes accepted by setState; buildMenuItems returns an empty list for any other value.
     */
    private static final int STATE_IDLE = 8193;
    private static final int STATE_RECORDING = 8194;
    private static final int STATE_PAUSED = 8195;

    private final ArrayList<MenuAction> menuItems;
    private final FrameLayout menuContainer;
    protected final WindowManager windowManager;
    protected final WindowManager.LayoutParams layoutParams;
    /**
     * Usable screen area below topOffset; hide() uses its right edge to push the window
     * off-screen.
     */
    protected final Rect fullBounds;
    /**
     * Range of window x/y that keeps the whole view on screen, i.e. fullBounds shrunk by the
     * view's measured size.
     */
    protected final Rect moveBounds;
    protected final DisplayMetrics displayMetrics;
    protected final int statusBarHeight;
    /**
     * Status bar height, or 0 after setFullScreen(true).
     */
    protected int topOffset;
    /**
     * Pixel sizes from dp values, rounded by adding 0.5 before truncating; at density 2 they are
     * 80, 136, 200x340 and 24.
     */
    private final int menuSize, radius, containerWidth, containerHeight, margin;
    private AnimationDrawable goHomeDrawable, giftDrawable;
    private boolean menuOpen = false;
    /**
     * Docked side; it selects the arc angles, the animation pivot and the window x in show().
     */
    private DockEdge edge;
    private Context context;
    private PlayerBinder menuListener;
    /**
     * Posted for 6 s by show(); removed by hide(), onClick() and detach, and hides only if the
     * menu is still open.
     */
    private final Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (menuOpen) {
                hide(true);
            }
        }
    };

    public FloatingMenuView(Context context) {
        super(context);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(metrics);
        this.displayMetrics = metrics;
        this.statusBarHeight = MenuItemView.getSystemDimension(this.getResources(), "status_bar_height");
        this.topOffset = this.statusBarHeight;
        this.moveBounds = new Rect();
        this.fullBounds = new Rect();
        this.layoutParams = new WindowManager.LayoutParams();
        this.initLayoutParams();
        this.menuItems = new ArrayList<MenuAction>();
        this.edge = DockEdge.LEFT_EDGE;
        this.context = context;
        // For example 40 dp at density 2.625 gives (int) 105.5 = 105 px.
        menuSize = (int) (40 * context.getResources().getDisplayMetrics().density + 0.5f);
        radius = (int) (68 * context.getResources().getDisplayMetrics().density + 0.5f);
        containerWidth = (int) (100 * context.getResources().getDisplayMetrics().density + 0.5f);
        containerHeight = (int) (170 * context.getResources().getDisplayMetrics().density + 0.5f);
        margin = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);

        Logger.log("mWidth = " + containerWidth + ", mHeight = " + containerHeight + ", mRadius = " + radius + ", mMenuSize = " + menuSize);

        menuContainer = new FrameLayout(context);
        menuContainer.setLayoutTransition(new LayoutTransition());
        addView(menuContainer, new FrameLayout.LayoutParams(containerWidth, containerHeight));
        // Fills the container with the idle items before any listener is set.
        setState(STATE_IDLE);
        // onPreDraw hides the window on its first frame, so it starts closed.
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    private void initLayoutParams() {
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.type = SystemUtils.getOverlayWindowType();
        // Starting flags match getFlags(false), so the overlay lets touches through until show()
        // opens it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
    }

    /**
     * Subtracts the sine term because screen y grows downward; with center (24, 170), 90 degrees
     * and radius 136 the point is (24, 34), straight above.
     */
    private Point computeCirclePoint(int centerX, int centerY, float degrees, int radius) {
        Point pt = new Point();
        double rads = Math.toRadians(degrees);
        pt.x = (int) (centerX + Math.cos(rads) * radius);
        pt.y = (int) (centerY - Math.sin(rads) * radius);
        return pt;
    }

    private View createMenuItemView(MenuAction item) {
        // Inflated with this as parent only to get its layout params; not attached, since
        // rebuildMenu adds it to the container itself.
        View v = LayoutInflater.from(context).inflate(R.layout.floating_menu_view, this, false);
        v.setTag(item);
        v.setOnClickListener(this);
        ImageView img = (ImageView) v.findViewById(R.id.floating_menu_icon);
        AnimationDrawable drawAnim;
        // The animated icons are kept in fields so show() can start them and hide() can stop them;
        // other actions get a static image.
        if (item == MenuAction.GO_HOME) {
            goHomeDrawable = (AnimationDrawable) getResources().getDrawable(MenuAction.GO_HOME.iconRes);
            drawAnim = goHomeDrawable;
        } else if (item == MenuAction.GIFT_ACTION) {
            giftDrawable = (AnimationDrawable) getResources().getDrawable(MenuAction.GIFT_ACTION.iconRes);
            drawAnim = giftDrawable;
        } else {
            img.setImageResource(item.iconRes);
            return v;
        }
        img.setImageDrawable(drawAnim);
        return v;
    }

    private ArrayList<MenuAction> buildMenuItems(int state) {
        switch (state) {
            case STATE_IDLE:
                ArrayList<MenuAction> idle = new ArrayList<MenuAction>();
                idle.add(MenuAction.START_RECORDER);
                idle.add(MenuAction.GO_HOME);
                idle.add(MenuAction.SETTINGS);
                idle.add(MenuAction.GIFT_ACTION);
                return idle;
            case STATE_RECORDING:
                ArrayList<MenuAction> recording = new ArrayList<MenuAction>();
                recording.add(MenuAction.PAUSE_RECORDER);
                recording.add(MenuAction.STOP_RECORDER);
                recording.add(MenuAction.SETTINGS);
                return recording;
            case STATE_PAUSED:
                ArrayList<MenuAction> paused = new ArrayList<MenuAction>();
                paused.add(MenuAction.RESUME_RECORDER);
                paused.add(MenuAction.STOP_RECORDER);
                paused.add(MenuAction.SETTINGS);
                return paused;
            default:
                return new ArrayList<MenuAction>();
        }
    }

    /**
     * Offsets by half the item size so pt becomes the item's center; addView converts the plain
     * params from rebuildMenu into FrameLayout params, which is why the cast works.
     */
    private void positionView(View v, Point pt) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
        params.leftMargin = pt.x - menuSize / 2;
        params.topMargin = pt.y - menuSize / 2;
        v.setLayoutParams(params);
    }

    private void animateContainer(boolean appearing, Runnable end) {
        menuContainer.clearAnimation();
        // Pivot sits on the docked side so the menu grows out of, and shrinks back into, that
        // edge.
        menuContainer.setPivotX(edge == DockEdge.LEFT_EDGE ? menuSize / 2 : containerWidth - menuSize / 2);
        menuContainer.setPivotY(containerHeight / 2f);
        // Reset start values first so a new run always begins from fully hidden or fully shown.
        menuContainer.setAlpha(appearing ? 0 : 1);
        menuContainer.setScaleX(appearing ? 0 : 1);
        menuContainer.setScaleY(appearing ? 0 : 1);
        menuContainer.animate()
                .withEndAction(end)
                .alpha(appearing ? 1 : 0)
                .scaleX(appearing ? 1 : 0)
                .scaleY(appearing ? 1 : 0)
                .setDuration(150)
                .start();

        for (int i = 0; i < menuContainer.getChildCount(); i++) {
            View v = menuContainer.getChildAt(i);
            // Each item also spins a full turn back to 0 over the same 150 ms.
            v.setRotation(360);
            v.animate()
                    .setDuration(150)
                    .rotation(0)
                    .start();
        }
    }

    // Places the items on a half circle around the docked edge.
    private void layoutMenuItems(int radius) {
        int startAngle = 90;
        int angleBetweenItems = 44;
        int startX, angleOffset;
        int centerY;
        // The arc center lies margin pixels in from the docked side, halfway down the container.
        startX = (edge == DockEdge.LEFT_EDGE ? margin : containerWidth - margin);
        centerY = containerHeight / 2;
        // Centers the fan on the horizontal axis: with 4 items (180 - 3*44)/2 = 24, giving angles
        // 66, 22, -22, -66 on the left edge and 114, 158, 202, 246 on the right; 3 items give
        // offset 46 and 44, 0, -44.
        angleOffset = (int) ((180 - (menuContainer.getChildCount() - 1) * angleBetweenItems) / 2f);
        for (int i = 0; i < menuContainer.getChildCount(); i++) {
            View v = menuContainer.getChildAt(i);
            int angle = 0;
            if (edge == DockEdge.LEFT_EDGE) {
                angle = startAngle - i * angleBetweenItems - angleOffset;
            } else if (edge == DockEdge.RIGHT_EDGE) {
                angle = startAngle + i * angleBetweenItems + angleOffset;
            }
            Point pt = computeCirclePoint(startX, centerY, angle, radius);
            positionView(v, pt);
        }
    }

    private void rebuildMenu() {
        menuContainer.removeAllViews();
        // Cleared before the views are recreated so show() and hide() never touch drawables of
        // removed items; a state without these actions leaves them null.
        goHomeDrawable = null;
        giftDrawable = null;
        for (int i = 0; i < menuItems.size(); i++) {
            MenuAction item = menuItems.get(i);
            View itemView = createMenuItemView(item);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(menuSize, menuSize);
            menuContainer.addView(itemView, lp);
        }
    }

    private void cancelAnimation() {
        menuContainer.clearAnimation();
    }

    public int getFlags(boolean open) {
        // Open: touchable, with NOT_TOUCH_MODAL passing outside touches to windows behind. Closed:
        // NOT_TOUCHABLE, so all touches go through.
        int flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return open ? flags | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL : flags | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }

    public void show(int y, DockEdge edge) {
        menuOpen = true;
        this.edge = edge;
        // Right-edge windows take the largest x that still keeps the view on screen.
        layoutParams.x = this.edge == DockEdge.LEFT_EDGE ? 0 : moveBounds.right;
        // Centers the container vertically on y.
        layoutParams.y = y - containerHeight / 2;
        layoutParams.flags = getFlags(true);
        cancelAnimation();
        layoutMenuItems(radius);
        try {
            // updateViewLayout throws if this view is not attached to the window manager; the
            // catch then skips the animation, the timer and the icon animations.
            windowManager.updateViewLayout(this, layoutParams);
            animateContainer(true, null);
            postDelayed(autoHideRunnable, 6000);
            if (goHomeDrawable != null) {
                goHomeDrawable.start();
            }
            if (giftDrawable != null) {
                giftDrawable.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isMenuOpen() {
        return menuOpen;
    }

    public void setFullScreen(boolean full) {
        // Changes the usable height, so the bounds are recomputed and the window is forced back
        // inside them.
        topOffset = full ? 0 : statusBarHeight;
        updateBounds(true);
    }

    public void updateBounds(boolean forceRedraw) {
        // Old screen size and bounds are captured before displayMetrics is refreshed in place.
        int screenHeightOld = displayMetrics.heightPixels;
        int screenWidthOld = displayMetrics.widthPixels;
        int maxXOld = moveBounds.width();
        int maxYOld = moveBounds.height();

        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // E.g. a 1080x1920 screen, 72 px top offset and a 200x340 view give moveBounds
        // (0,0,880,1508) and fullBounds (0,0,1080,1848).
        moveBounds.set(0, 0, screenWidth - w, screenHeight - topOffset - h);
        fullBounds.set(0, 0, screenWidth, screenHeight - topOffset);

        if (forceRedraw || screenWidthOld != screenWidth || screenHeightOld != screenHeight) {
            // Repositions only while the menu is open and SystemUtils reports the current x/y as
            // outside moveBounds.
            if (!SystemUtils.isRectOverlapping(moveBounds, layoutParams.x, layoutParams.y, 0) && menuOpen) {
                int newX, newY;
                if (edge == DockEdge.LEFT_EDGE) {
                    layoutParams.x = moveBounds.left;
                } else if (edge == DockEdge.RIGHT_EDGE) {
                    layoutParams.x = moveBounds.right;
                } else {
                    newX = (int) (layoutParams.x * moveBounds.width() / (float) maxXOld + 0.5f);
                    layoutParams.x = Math.min(Math.max(moveBounds.left, newX), moveBounds.right);
                }
                // Keeps y at the same fraction of the range: y 754 of old height 1508 becomes 440
                // when the height drops to 880, then it is clamped.
                newY = (int) (layoutParams.y * moveBounds.height() / (float) maxYOld + 0.5f);
                layoutParams.y = Math.min(Math.max(moveBounds.top, newY), moveBounds.bottom);
                windowManager.updateViewLayout(this, layoutParams);
            }
        }
    }

    public void hide(boolean animate) {
        removeCallbacks(autoHideRunnable);
        if (goHomeDrawable != null) {
            goHomeDrawable.stop();
        }
        if (giftDrawable != null) {
            giftDrawable.stop();
        }
        try {
            // With left gravity and FLAG_LAYOUT_NO_LIMITS, x at the screen width puts the window
            // just beyond the right edge.
            layoutParams.x = fullBounds.right;
            layoutParams.flags = getFlags(false);
            if (animate) {
                animateContainer(false, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            menuOpen = false;
                            windowManager.updateViewLayout(FloatingMenuView.this, layoutParams);
                            if (menuListener != null) {
                                menuListener.unbind();
                            }
                        } catch (IllegalArgumentException e) {
                        }
                    }
                });
            } else {
                // Immediate path: hidden at once by alpha, with no unbind notification.
                menuOpen = false;
                cancelAnimation();
                menuContainer.setAlpha(0);
                windowManager.updateViewLayout(this, layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getRadiusLayout() {
        return radius;
    }

    public WindowManager.LayoutParams getWindowLayoutParams() {
        return layoutParams;
    }

    @Override
    public void onClick(View v) {
        // Stops the auto-hide so the menu is not closed while the listener reacts; closing is left
        // to the listener.
        removeCallbacks(autoHideRunnable);
        if (v.getTag() instanceof MenuAction) {
            MenuAction item = (MenuAction) v.getTag();
            if (menuListener != null) {
                menuListener.bind(item);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending auto-hide from running after the view has left its window.
        removeCallbacks(autoHideRunnable);
    }

    @Override
    public boolean onPreDraw() {
        // Runs once: the listener removes itself, then the window is hidden without animation;
        // returning true lets the frame draw.
        getViewTreeObserver().removeOnPreDrawListener(this);
        hide(false);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // moveBounds depends on the measured size, so a real size change forces the window back
        // inside the new limits.
        updateBounds(w != oldW || h != oldH);
    }

    public void setMenuListener(PlayerBinder listener) {
        menuListener = listener;
    }

    /**
     * Replaces the items and lays them out for the current edge but does not open the menu.
     */
    public void setState(int state) {
        menuItems.clear();
        menuItems.addAll(buildMenuItems(state));
        rebuildMenu();
        layoutMenuItems(radius);
    }
}
