/*
 * Manages overlay windows added through the WindowManager: a dimming background, a popup menu, a
 * dismiss view, a trash target, a camera preview and the draggable floating items. Items come from
 * createItem, createItemWithIcon or createEdgeView, and all of them pass through addItem. That
 * call attaches the shared windows together with the first item and keeps the trash window above
 * every later item. Touches on an item make it the active view, which onTouch tests against the
 * trash to snap, drop and forward the gesture. Menu choices and window removals are reported to
 * the PlaybackListener, and the touching flag ties each move or release to an earlier down.
 */
package com.dravelor.recordingvideo.supervideoeditor.floating;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.callback.BoundsListener;
import com.dravelor.recordingvideo.supervideoeditor.callback.Finishable;
import com.dravelor.recordingvideo.supervideoeditor.callback.PlayerBinder;
import com.dravelor.recordingvideo.supervideoeditor.callback.PlaybackListener;
import com.dravelor.recordingvideo.supervideoeditor.callback.Refreshable;
import com.dravelor.recordingvideo.supervideoeditor.callback.StateListener;
import com.dravelor.recordingvideo.supervideoeditor.floating2.DimmingOverlayView;
import com.dravelor.recordingvideo.supervideoeditor.floating2.DismissView;
import com.dravelor.recordingvideo.supervideoeditor.floating2.FloatingCameraView;
import com.dravelor.recordingvideo.supervideoeditor.floating2.FloatingCenterView;
import com.dravelor.recordingvideo.supervideoeditor.floating2.FloatingMenuView;
import com.dravelor.recordingvideo.supervideoeditor.floating2.FloatingWindow;
import com.dravelor.recordingvideo.supervideoeditor.floating2.MenuItemView;
import com.dravelor.recordingvideo.supervideoeditor.floating2.TrashView;
import com.dravelor.recordingvideo.supervideoeditor.receiver.BroadcastSender;

import java.util.ArrayList;

public class FloatingMenuController implements View.OnClickListener, View.OnTouchListener, Finishable, Refreshable, PlayerBinder, BoundsListener, StateListener {
    private final Context context;
    private final Resources resources;
    private final WindowManager windowManager;
    private final DisplayMetrics metrics;
    private final PlaybackListener listener;
    /**
     * Scratch rectangles reused by isOverlappingTrash; menuBounds also keeps the dragged window's
     * rect, which onTouch later passes to the trash view.
     */
    private final Rect menuBounds;
    private final Rect trashBounds;
    private final DismissView dismissView;
    private final TrashView trashView;
    private final FloatingMenuView menuView;
    private final DimmingOverlayView backgroundView;
    private final FloatingCameraView cameraView;
    /**
     * Floating items in insertion order; when the list is empty, addItem attaches the shared
     * windows again and removeItem fires onAllWindowsRemoved.
     */
    private final ArrayList<FloatingWindow> items;
    /**
     * The view last touched or first added; trash overlap, snapping and screen-change callbacks
     * act on it.
     */
    private FloatingWindow activeView;
    /**
     * Set once the first item has attached the shared windows.
     */
    private boolean initialized = false;
    /**
     * True from an ACTION_DOWN until the matching up or cancel.
     */
    private boolean touching;
    /**
     * The edge view made by createEdgeView; the menu opens at its centre, and unbind resets its
     * state.
     */
    private FloatingCenterView focusedItem;
    /**
     * Keeps showCamera and hideCamera from adding or removing the camera window twice.
     */
    private boolean cameraAttached;


    /**
     * Builds every shared window up front but attaches none of them; they reach the WindowManager
     * only when the first item is added or showCamera runs.
     */
    public FloatingMenuController(Context context, PlaybackListener listener) {
        this.context = context;
        this.resources = context.getResources();
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Filled later by onBoundsChanged each time it is called with mode -1.
        this.metrics = new DisplayMetrics();
        this.listener = listener;
        this.menuBounds = new Rect();
        this.trashBounds = new Rect();
        this.touching = false;
        this.items = new ArrayList<>();
        this.dismissView = new DismissView(context, this);
        this.trashView = new TrashView(context);
        this.menuView = new FloatingMenuView(context);
        this.menuView.setMenuListener(this);
        this.backgroundView = new DimmingOverlayView(context);
        this.backgroundView.setBackgroundListener(this);
        this.cameraView = new FloatingCameraView(context);
        this.cameraView.setId(R.id.floating_view_camera);
        this.cameraView.setListener(this);
        this.cameraAttached = false;
    }

    /**
     * Removes a window at once and ignores any exception, such as the one thrown for a view that
     * was never attached, so removeAll can work whatever state each window is in.
     */
    private void removeViewSafely(View view) {
        try {
            this.windowManager.removeViewImmediate(view);
        } catch (Exception ignored) {
        }
    }

    /**
     * Closes the menu and the dimming background together, passing animate to both.
     */
    private void hideOverlay(boolean animate) {
        this.menuView.hide(animate);
        this.backgroundView.hide(animate);
    }


    /**
     * Window stacking follows the order of addView calls. On the first item, the background and
     * menu go in below it and the dismiss view above it. On later items, the trash window is
     * removed and added again so it stays on top.
     */
    private void addItem(FloatingWindow item) {
        // Captured before the add, since the add makes the list non-empty.
        boolean isFirstEntry = items.isEmpty();
        items.add(item);
        trashView.setTrashViewListener(this);
        if (isFirstEntry) {
            this.windowManager.addView(backgroundView, backgroundView.getWindowLayoutParams());
            this.windowManager.addView(menuView, menuView.getWindowLayoutParams());
        }
        this.windowManager.addView(item, item.getWindowLayoutParams());

        if(isFirstEntry){
            windowManager.addView(dismissView, dismissView.getWindowLayoutParams());
            // Only the first item becomes active here; later ones become active when touched.
            setActiveView(item);
            initialized = true;
        } else {
            // re-add the trash view so it stays on top of the new item
            windowManager.removeViewImmediate(trashView);
        }
        // The trash window is attached last on every path.
        windowManager.addView(trashView, trashView.getWindowLayoutParams());
    }

    private void setActiveView(FloatingWindow view) {
        activeView = view;
    }

    /**
     * Returns false at once when the trash is disabled; otherwise it fills both scratch rects from
     * the windows' drawing rects and tests whether they intersect, which needs activeView to be
     * non-null.
     */
    private boolean isOverlappingTrash() {
        if(!trashView.isTrashEnabled()) return false;

        trashView.getWindowDrawingRect(trashBounds);
        activeView.getWindowDrawingRect(menuBounds);
        return Rect.intersects(trashBounds, menuBounds);
    }

    /**
     * Padding is 8dp rounded to pixels: at density 2.75, 8 × 2.75 + 0.5 = 22.5, truncated to 22.
     */
    public MenuItemView createItemWithIcon(int id, int iconRes, ItemStyle style) {
        ImageView imageView = new ImageView(context);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (8.0f * density + 0.5f);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setImageResource(iconRes);
        return createItem(id, imageView, style);
    }

    /**
     * Wraps itemView in a MenuItemView set up from style, makes this controller its click and
     * touch listener, and attaches it through addItem.
     */
    public MenuItemView createItem(int id, View itemView, ItemStyle style) {
        final MenuItemView item = new MenuItemView(context);
        item.setId(id);
        item.setDimScale(style.dimScale);
        item.setPressedMargin(style.pressedMargin);
        item.setPressDuration(style.pressDuration);
        item.setInitialPosition(style.offsetX, style.offsetY);
        item.setOnClickListener(this);
        item.setOnTouchListener(this);

        item.setOverMargin(style.overMargin);
        item.setDimMargin(style.dimMargin);

        item.setMoveDirection(style.moveDirection);

        // Width and height are WRAP_CONTENT unless the style sets them.
        itemView.setLayoutParams(new FrameLayout.LayoutParams(style.width, style.height));
        item.addView(itemView);
        // Runs handlePreDraw before each draw; returning true lets the draw go ahead.
        item.setPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                item.handlePreDraw();
                return true;
            }
        });

        addItem(item);

        return item;
    }

    @Override
    public void onStateReset() {
        // Gives the trash the active view's measured size; nothing happens when no view is active.
        if(activeView != null) trashView.updateTargetSize(activeView.getMeasuredWidth(), activeView.getMeasuredHeight());
    }

    @Override
    public void onStateChanged(int state) {
        // For state 2 or 3 every item stops being draggable; onProgressChanged turns dragging back
        // on.
        if (state == 2 || state == 3) {
            int itemCount = items.size();
            for (int i = 0; i < itemCount; i++) {
                items.get(i).setDraggable(false);
            }
        }
    }

    @Override
    public void onBoundsChanged(Rect bounds, int mode) {
        boolean isFullScreen = bounds.top == 0;
        if (Build.VERSION.SDK_INT <= 15 && mode != -1 && (isFullScreen || (mode & 1) == 1)) {
            isFullScreen = true;
        }
        boolean resized = false;
        // Mode -1 compares the bounds with the display size; any other mode uses bit 2, so mode 3
        // counts as resized.
        if (mode == -1) {
            this.windowManager.getDefaultDisplay().getMetrics(this.metrics);

            // For example, bounds of 1080×2400 on a 1080×2340 display give a height difference of
            // 60, which is above 0, so the view is resized.
            if (bounds.width() - this.metrics.widthPixels > 0 || bounds.height() - this.metrics.heightPixels > 0) {
                resized = true;
            }
        } else if ((mode & 2) == 2) {
            resized = true;
        }

        boolean isPortrait = true;
        // Orientation value 1 is Configuration.ORIENTATION_PORTRAIT; any other value, including
        // undefined, counts as not portrait.
        if (this.resources.getConfiguration().orientation != 1) {
            isPortrait = false;
        }

        this.menuView.setFullScreen(isFullScreen);
        if (this.activeView != null) {
            this.activeView.onScreenChanged(isFullScreen, resized, isPortrait);
        }
    }

    @Override
    public void bind(MenuAction action) {
        if (this.listener != null) {
            this.listener.onActionPicked(action);
        }
        hideOverlay(false);
        unbind();
    }

    /**
     * Release and detach happen only for a tracked item. Focus clearing and callbacks run for any
     * non-null item. onAllWindowsRemoved fires before onWindowRemoved when the last item leaves.
     */
    public void removeItem(FloatingWindow item) {
        int index = items.indexOf(item);
        if (index != -1) {
            item.release();

            windowManager.removeViewImmediate(item);

            items.remove(index);
        }
        // Compares view ids, so removing an item that shares the edge view's id also clears
        // focusedItem.
        if (focusedItem != null && item.getId() == focusedItem.getId()) {
            focusedItem = null;
        }

        if (items.isEmpty() && listener != null) {
            listener.onAllWindowsRemoved();
        }
        if (listener != null) {
            listener.onWindowRemoved(item);
        }
    }

    @Override
    public void finish() {
        // Closes the menu and background with animation.
        hideOverlay(true);
    }

    @Override
    public void onProgressChanged(int progress) {
        // An active view whose animation state is 2 is removed and cleared first, so the loop
        // below enables dragging only on the items that remain.
        if (activeView != null && activeView.getAnimState() == 2) {
            removeItem(activeView);
            activeView = null;
        }
        int itemSize = items.size();
        for (int i = 0; i < itemSize; i++) {
            items.get(i).setDraggable(true);
        }
    }

    @Override
    public void unbind() {
        if (focusedItem != null) {
            // Moves the edge view from state 4098 to 4099 and leaves any other state as it is.
            if (focusedItem.getState() == 4098) {
                focusedItem.setState(4099, true);
            }
        }
        // The background is hidden even when there is no edge view.
        this.backgroundView.hide(false);
    }

    public void setTrashIconResource(int iconRes) {
        trashView.setFixedTrashIconImage(iconRes);
    }

    public void showCamera() {
        // Sends the broadcast only after addView succeeds; if it throws, the exception is printed
        // and cameraAttached stays false, so a later call tries again.
        try {
            if (!cameraAttached) {
                windowManager.addView(cameraView, cameraView.getWindowLayoutParams());
                cameraAttached = true;
                BroadcastSender.sendAction("record.receiver.BROADCAST_CAMERA_ATTACHED");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setActionTrashIconResource(int iconRes) {
        trashView.setActionTrashIconImage(iconRes);
    }


    public void hideCamera() {
        try {
            // Does nothing if the camera was never attached; otherwise it removes the camera,
            // broadcasts the removal and reports the camera view to the listener as a removed
            // window.
            if (cameraAttached) {
                windowManager.removeViewImmediate(cameraView);
                cameraAttached = false;
                BroadcastSender.sendAction("record.receiver.BROADCAST_CAMERA_REMOVED");
                if (listener != null) {
                    listener.onWindowRemoved(cameraView);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setMenuState(int menuState) {
        if (menuView != null) {
            this.menuView.setState(menuState);
        }
    }

    @Override
    public void refresh() {
        // Refreshing only detaches the camera window.
        hideCamera();
    }

    /**
     * Handles three codes, and any other value changes nothing. 28673 shows every window. 28674
     * hides the items, background, dismiss and trash views but leaves the camera and menu as they
     * are. 28675 hides only the camera and the items.
     */
    public void setVisibilityState(int state) {
        switch (state) {
            case 28673:
                cameraView.setVisibility(View.VISIBLE);
                backgroundView.setVisibility(View.VISIBLE);

                menuView.setVisibility(View.VISIBLE);
                dismissView.setVisibility(View.VISIBLE);
                trashView.setVisibility(View.VISIBLE);

                for (FloatingWindow view : items) {
                    view.setVisibility(View.VISIBLE);
                }
                break;

            case 28674:
                backgroundView.setVisibility(View.GONE);
                dismissView.setVisibility(View.GONE);
                trashView.setVisibility(View.GONE);
                for (FloatingWindow window : items) {
                    window.setVisibility(View.GONE);
                }
                break;

            case 28675:
                cameraView.setVisibility(View.GONE);
                for (FloatingWindow windowView : items) {
                    windowView.setVisibility(View.GONE);
                }
                break;
        }

    }

    public FloatingCenterView createEdgeView() {
        // Replaces any earlier edge view reference, though the earlier window stays attached and
        // in items.
        focusedItem = new FloatingCenterView(context);

        focusedItem.setOnClickListener(this);
        focusedItem.setOnTouchListener(this);
        // The pressed offset comes from the menu's layout radius.
        focusedItem.setPressedOffset(menuView.getRadiusLayout());

        // Like createItem, a first call here also attaches the shared windows.
        addItem(focusedItem);

        return focusedItem;
    }

    public void removeAll() {
        // The camera goes through hideCamera so its broadcast and callback still fire.
        hideCamera();

        removeViewSafely(menuView);
        removeViewSafely(backgroundView);
        removeViewSafely(dismissView);
        removeViewSafely(trashView);
        // Items are detached but not released, and the listener gets no per-item callback;
        // activeView and focusedItem keep their references. Because items ends up empty, the next
        // addItem attaches the shared windows again.
        int itemCount = items.size();
        for (int i = 0; i < itemCount; i++) {
            removeViewSafely(items.get(i));
        }
        items.clear();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The edge view opens the menu at its centre Y and direction with the dimming
            // background shown, or closes both with animation if the menu is already open.
            case R.id.floating_view_center:
                if (focusedItem != null) {
                    if (!menuView.isMenuOpen()) {
                        menuView.show(focusedItem.getCenterY(), focusedItem.getDirection());
                        backgroundView.show(true);
                        break;
                    } else {
                        hideOverlay(true);
                        break;
                    }
                }

                break;
            // Reports SCREEN_SHOT to the listener.
            case R.id.floating_view_screen_shot:
                if (listener != null) {
                    listener.onActionPicked(MenuAction.SCREEN_SHOT);
                    break;
                }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Moves and releases are ignored unless a down started this gesture.
        if (action != MotionEvent.ACTION_DOWN && !touching) {
            return false;
        }
        // Stays 0 when no view was active.
        int activeViewState = 0;
        if (activeView != null) {
            activeViewState = activeView.getAnimState();
        }

        // The cast assumes every view using this listener is a FloatingWindow.
        setActiveView((FloatingWindow) view);
        // Touching a view in state 4097 while the menu is open closes it without animation.
        if (menuView.isMenuOpen() && activeView != null && activeView.getState() == 4097) {
            hideOverlay(false);
        }

        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else {
            if (action == MotionEvent.ACTION_MOVE) {
                // Every move that overlaps the trash snaps the view to the icon centre. Haptic
                // feedback and icon scaling happen only when the earlier state is not 1, and
                // moving off the trash with state 1 cancels the snap and shrinks the icon.
                boolean overlap = isOverlappingTrash();
                boolean isActiveViewResized = activeViewState == 1;
                if (overlap) {
                    activeView.snapTo((int) trashView.getTrashIconCenterX(), (int) trashView.getTrashIconCenterY());
                }
                if (overlap && !isActiveViewResized) {
                    activeView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    trashView.setScaleTrashIcon(true);
                } else if (!overlap && isActiveViewResized) {
                    activeView.cancelSnap();
                    trashView.setScaleTrashIcon(false);
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Releasing or cancelling with state 1 drops the view into the trash; touching is
                // cleared either way.
                if (activeViewState == 1) {
                    activeView.dropIntoTrash();
                    trashView.setScaleTrashIcon(false);
                }
                touching = false;
            }
        }

        // forward the touch to the trash view using the current position of the dragged view
        if (activeViewState == 1) {
            // With state 1, the offsets come from menuBounds as last filled by isOverlappingTrash;
            // otherwise they come from the active window's layout x and y.
            trashView.onTouchFloatingView(motionEvent, menuBounds.left, menuBounds.top);
        } else {
            WindowManager.LayoutParams lp = activeView.getWindowLayoutParams();
            trashView.onTouchFloatingView(motionEvent, lp.x, lp.y);
        }

        return false;
    }

    /**
     * Plain settings that createItem copies onto a MenuItemView: wrap-content size, zero margins,
     * dim scale 1, press duration 50 and Integer.MIN_VALUE offsets unless the caller changes them.
     */
    public static class ItemStyle {
        public int dimMargin = 0;
        public float dimScale = 1.0f;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int moveDirection = 0;
        public int offsetX = Integer.MIN_VALUE;
        public int offsetY = Integer.MIN_VALUE;
        public int overMargin = 0;
        public long pressDuration = 50;
        public int pressedMargin = 0;
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
