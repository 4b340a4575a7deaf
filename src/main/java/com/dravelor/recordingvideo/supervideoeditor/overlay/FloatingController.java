/*
 * Owns the overlay windows of the floating recorder controls and routes their touches, clicks and
 * callbacks. The first floating view added brings the dim background, menu bar and control windows
 * with it. The trash window is re-added after every floating view so that it stays on top, and
 * removing the last floating view detaches all of these shared windows again. Touch handling
 * follows one active view at a time: it moves that view into or out of the trash, and a finished
 * drop is removed in onDragEnded. Menu actions and screenshot clicks go to the OverlayListener,
 * while the camera window is attached and detached on its own, guarded by a flag.
 */
package com.dravelor.recordingvideo.supervideoeditor.overlay;

import android.content.Context;
import android.content.res.Configuration;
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

import androidx.annotation.DrawableRes;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.overlay.listener.BackgroundTouchListener;
import com.dravelor.recordingvideo.supervideoeditor.overlay.listener.CameraActionListener;
import com.dravelor.recordingvideo.supervideoeditor.overlay.listener.FloatingMenuListener;
import com.dravelor.recordingvideo.supervideoeditor.overlay.listener.DragListener;
import com.dravelor.recordingvideo.supervideoeditor.overlay.listener.ScreenLayoutListener;
import com.dravelor.recordingvideo.supervideoeditor.overlay.listener.OverlayListener;
import com.dravelor.recordingvideo.supervideoeditor.floating.BaseFloatingView;
import com.dravelor.recordingvideo.supervideoeditor.floating.ButtonView;
import com.dravelor.recordingvideo.supervideoeditor.floating.ControlView;
import com.dravelor.recordingvideo.supervideoeditor.floating.DimBackgroundView;
import com.dravelor.recordingvideo.supervideoeditor.floating.ExpandView;
import com.dravelor.recordingvideo.supervideoeditor.floating.FloatingCameraView;
import com.dravelor.recordingvideo.supervideoeditor.floating.FloatingMenuView;
import com.dravelor.recordingvideo.supervideoeditor.floating.TrashView;
import com.dravelor.recordingvideo.supervideoeditor.receiver.BroadcastSender;

import java.util.ArrayList;

/*
 * This controller class handles all of the interactions of overlay views.
 */
public class FloatingController implements
        DragListener, View.OnTouchListener,
        ScreenLayoutListener, View.OnClickListener, BackgroundTouchListener,
        FloatingMenuListener, CameraActionListener {
    private final Context context;
    private final Resources resources;
    private final WindowManager windowManager;
    private final DisplayMetrics displayMetrics;
    private final OverlayListener listener;
    /**
     * Scratch rects that isOverTrash refills on each move; while the view is held at the trash,
     * onTouch reuses viewBounds as that view's last position.
     */
    private final Rect viewBounds;
    private final Rect trashBounds;
    /**
     * Set by ACTION_DOWN and cleared by ACTION_UP or ACTION_CANCEL; while it is false, onTouch
     * ignores every event except ACTION_DOWN.
     */
    private boolean touching;
    /**
     * Floating views in the order they were attached. An empty list means the shared windows are
     * detached, so the next add counts as the first.
     */
    private final ArrayList<BaseFloatingView> views;
    private final ControlView controlView;
    private final TrashView trashView;
    private final FloatingMenuView menuBar;
    private final DimBackgroundView backgroundView;
    private final FloatingCameraView cameraView;
    /**
     * Stays false if addView throws, so a later showCamera can try again, and hideCamera detaches
     * only while it is true.
     */
    private boolean cameraAttached;
    /**
     * Points at the newest expand view. It is replaced by each addExpandView call and cleared when
     * removeFloatingView gets a view with the same id.
     */
    private ExpandView expandView;

    /**
     * The view the current gesture works on. It is set by every handled touch and by the first
     * addFloatingView, and becomes null after a finished trash drop.
     */
    private BaseFloatingView activeView;

    /**
     * Creates every shared overlay view up front but attaches none of them; windows are added only
     * by addFloatingView and showCamera.
     */
    public FloatingController(Context context, OverlayListener listener) {
        this.context = context;
        this.resources = context.getResources();
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.displayMetrics = new DisplayMetrics();
        this.listener = listener;

        viewBounds = new Rect();
        trashBounds = new Rect();
        touching = false;

        views = new ArrayList<>();
        controlView = new ControlView(context, this);
        trashView = new TrashView(context);

        menuBar = new FloatingMenuView(context);
        menuBar.setMenuListener(this);

        backgroundView = new DimBackgroundView(context);
        backgroundView.setBackgroundListener(this);

        cameraView = new FloatingCameraView(context);
        cameraView.setId(R.id.floating_camera);
        cameraView.setListener(this);
        cameraAttached = false;
    }

    /**
     * Attach order sets stacking: the background lies below the menu, the menu below the floating
     * views, and the trash window is added last each time.
     */
    private void addFloatingView(BaseFloatingView floatingView) {
        // Read before the add, because the list is never empty afterwards.
        final boolean first = views.isEmpty();
		
        views.add(floatingView);
        trashView.setTrashViewListener(this);

        // add background and floating menu bar first
        if (first) {
            windowManager.addView(backgroundView, backgroundView.getWindowLayoutParams());
            windowManager.addView(menuBar, menuBar.getWindowLayoutParams());
        }

        // add floating view
        windowManager.addView(floatingView, floatingView.getWindowLayoutParams());

        // add control view for the first view, otherwise remove trash view to re-add it on top
        if (first) {
            // add control view
            windowManager.addView(controlView, controlView.getWindowLayoutParams());

            // Only the first view becomes active here; later views become active when they are
            // touched.
            setActiveView(floatingView);
        } else {
            // The trash window was attached by the previous call, so it is detached before being
            // added again above the new view.
            windowManager.removeViewImmediate(trashView);
        }

        // add trash view
        windowManager.addView(trashView, trashView.getWindowLayoutParams());
    }

    /**
     * Hides the menu and its dim background together. false makes both disappear at once, as after
     * an action is chosen or when a collapsed view is touched.
     */
    private void hideMenu(boolean animate) {
        menuBar.hide(animate);
        backgroundView.hide(animate);
    }

    /**
     * Reports no overlap while the trash is hidden, even if the rects would meet. It needs
     * activeView to be set.
     */
    private boolean isOverTrash() {
        if (!trashView.isTrashShown()) {
            return false;
        }

        trashView.getBounds(trashBounds);
        activeView.getBounds(viewBounds);

        return Rect.intersects(trashBounds, viewBounds);
    }

    /**
     * Detaches a window and swallows any exception, so callers can pass windows that may not be
     * attached.
     */
    private void removeView(View view) {
        try {
            windowManager.removeViewImmediate(view);
        } catch (Exception ignore) {
            // do nothing
        }
    }

    private void setActiveView(BaseFloatingView view) {
        activeView = view;
    }

    /**
     * Forwards the action and closes the menu instantly. It then runs the same step as a menu
     * close, which moves an expanded button to TRANS.
     */
    @Override
    public void onActionSelected(ActionButton action) {
        if (this.listener != null) {
            this.listener.handleAction(action);
        }

        hideMenu(false);
        onMenuClosed();
    }

    /**
     * States 2 and 3 turn dragging off on every floating view, and any other state changes
     * nothing. Only onDragEnded turns dragging back on.
     */
    @Override
    public void onDragStateChanged(int dragState) {
        switch (dragState) {
            case 2:
                //fall-through to disable all child views

            case 3:
                final int viewCount = views.size();
                for (int i = 0; i < viewCount; i++) {
                    views.get(i).setDraggable(false);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Expects an active view. Dragging is restored whatever dragState is passed.
     */
    @Override
    public void onDragEnded(int dragState) {
        // A finished trash drop removes the active view; the views that remain get dragging back
        // below.
        if (activeView.getAnimState() == BaseFloatingView.ANIM_STATE_FINISHING) {
            removeFloatingView(activeView);
            activeView = null;
        }

        // The size is read after the possible removal, so only the views that remain are
        // re-enabled.
        final int viewCount = views.size();
        for (int i = 0; i < viewCount; i++) {
            views.get(i).setDraggable(true);
        }
    }

    @Override
    public void onMenuOpened() {
        hideMenu(true);
    }

    @Override
    public void onMenuClosed() {
        // Only EXPAND moves to TRANS, with the animate flag set.
        if (expandView != null && expandView.getState() == ExpandView.FLOATING_STATE_EXPAND) {
            expandView.setState(ExpandView.FLOATING_STATE_TRANS, true);
        }

        // hide only background view when menu closed.
        backgroundView.hide(false);
    }

    /**
     * A close request from the camera window goes through hideCamera, which also tells the
     * listener.
     */
    @Override
    public void onCloseRequested() {
        hideCamera();
    }

    /**
     * A tap outside the open menu closes it, animated.
     */
    @Override
    public void onBackgroundTouched() {
        hideMenu(true);
    }

    @Override
    public void onLayoutChanged(Rect layoutRect, int systemUiVisibility) {
        // The status bar counts as visible when the layout starts at y 0. On API 15 and lower, bit
        // 1 of the system UI flags also forces it.
        boolean statusBarVisible = layoutRect.top == 0;

        if (Build.VERSION.SDK_INT <= 15) {
            if (systemUiVisibility != -1) {
                statusBarVisible = statusBarVisible ||
                        (systemUiVisibility & 1) == 1;
            }
        }

        // display mode is full-screen
        final boolean fullScreen;
        // -1 means no system UI flags, so full screen is inferred by size. A 1080x1920 layout on
        // a display reporting 1080x1794 gives heightDiff 126, which counts as full screen.
        if (systemUiVisibility == -1) {
            // Reuses the same DisplayMetrics instance, refilled with the current display size on
            // each call.
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            final int widthDiff = layoutRect.width() - displayMetrics.widthPixels;
            final int heightDiff = layoutRect.height() - displayMetrics.heightPixels;

            // Either dimension larger than the display is enough, while equal sizes count as not
            // full screen.
            fullScreen = (widthDiff > 0) || (heightDiff > 0);
        } else {
            // Bit 2 of the system UI flags marks full screen.
            fullScreen = (systemUiVisibility & 2) == 2;
        }

        // The orientation is read from the current configuration on each call, not cached.
        final boolean isPortrait = resources
                .getConfiguration()
                .orientation == Configuration.ORIENTATION_PORTRAIT;

        // The menu always gets the status bar state, but only the active view gets the full layout
        // update; with no active view, no floating view is updated.
        menuBar.setStatusBarVisible(statusBarVisible);
        if (activeView != null) {
            activeView.updateLayout(statusBarVisible, fullScreen, isPortrait);
        }
    }

    @Override
    public void onContentSizeChanged() {
        // Sizes the trash target to the active view's measured size; nothing changes without an
        // active view.
        if (activeView != null) {
            trashView.updateSize(activeView.getMeasuredWidth(), activeView.getMeasuredHeight());
        }
    }

    /**
     * Attaches the camera window at most once per attached/detached cycle and broadcasts the
     * attach. An addView failure is printed and leaves the flag false.
     */
    public void showCamera() {
        try {
            if (!cameraAttached) {
                windowManager.addView(cameraView, cameraView.getWindowLayoutParams());

                cameraAttached = true;
                BroadcastSender.sendAction("record.receiver.BROADCAST_CAMERA_ATTACHED");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a fresh expand view wired to this controller for clicks and touches and
     * attaches it like any floating view. Only the newest one is kept in expandView.
     */
    public ExpandView addExpandView() {
        expandView = new ExpandView(context);
        expandView.setOnClickListener(this);
        expandView.setOnTouchListener(this);
        // The pressed offset follows the menu's radius, so the button's pressed position matches
        // the menu geometry.
        expandView.setPressedOffset(menuBar.getRadiusLayout());

        addFloatingView(expandView);
        return expandView;
    }

    /**
     * Options copied into a ButtonView by addButton. width and height apply to the wrapped content
     * view, not to the button itself.
     */
    public static class ButtonParams {
        public int overMargin = 0;
        public int dimMargin = 0;
        public float dimScale = 1.0f;
        public int pressedMargin = 0;
        public long pressDuration = 50L;
        public int anchorX = Integer.MIN_VALUE;
        public int anchorY = Integer.MIN_VALUE;
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int moveDirection = 0;
    }

    public ButtonView addImageButton(int id, int imageRes, ButtonParams params) {
        ImageView imageView = new ImageView(context);
        // Converts 8 dp to pixels, rounding to the nearest by adding 0.5 before truncating; at
        // density 1.33, 10.64 becomes 11.
        int margin = (int) (8.0f * context.getResources().getDisplayMetrics().density + 0.5f);
        imageView.setPadding(margin, margin, margin, margin);
        imageView.setImageResource(imageRes);

        return addButton(id, imageView, params);
    }

    /**
     * Wraps the given view in a ButtonView, routes its clicks and touches to this controller and
     * attaches it as a floating view.
     */
    public ButtonView addButton(int id, View view, ButtonParams params) {
        final ButtonView button = new ButtonView(context);
        button.setId(id);
        button.setDimScale(params.dimScale);
        button.setPressedMargin(params.pressedMargin);
        button.setPressDuration(params.pressDuration);
        button.setAnchor(params.anchorX, params.anchorY);
        button.setOnClickListener(this);
        button.setOnTouchListener(this);
        button.setOverMargin(params.overMargin);
        button.setDimMargin(params.dimMargin);
        button.setMoveDirection(params.moveDirection);

        view.setLayoutParams(new FrameLayout.LayoutParams(params.width, params.height));
        button.addView(view);

        // The anchor is applied before every draw, so the button is placed again whenever its size
        // or layout changes.
        button.setPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                button.applyAnchor();
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });

        addFloatingView(button);
        return button;
    }

    @Override
    public void onClick(View view) {
        // Only two ids react: the expand circle toggles the menu and the screenshot id sends
        // SCREEN_SHOT. All other ids are ignored.
        switch (view.getId()) {
            case R.id.expand_circle:
                if (this.expandView != null) {
                    if (!menuBar.isExpanded()) {
                        // The menu opens at the button's vertical centre, on the screen edge the
                        // button reports.
                        final int positionY = expandView.getCenterY();
                        final EdgeSide direction = expandView.getDirection();

                        menuBar.show(positionY, direction);
                        backgroundView.show(true);
                    } else {
                        hideMenu(true);
                    }
                }
                break;

            case R.id.take_screen_shot:
                if (this.listener != null) {
                    this.listener.handleAction(ActionButton.SCREEN_SHOT);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        final int action = motionEvent.getAction();
        // Always returns false, so the touched view's own touch handling, including clicks, still
        // runs.
        if (action == MotionEvent.ACTION_DOWN || touching) {
            // get previous animation state and set active view.
            int oldAnimState = BaseFloatingView.ANIM_STATE_NORMAL;
            if (activeView != null) {
                // Read before the active view is switched, so it holds the trash state from the
                // previous event.
                oldAnimState = activeView.getAnimState();
            }

            // The cast requires every view given this listener to be a BaseFloatingView, as with
            // those made by addExpandView and addButton.
            setActiveView((BaseFloatingView) view);

            // hide menu bar when touch base view.
            if (menuBar.isExpanded() && activeView != null
                    && activeView.getState() == ExpandView.FLOATING_STATE_COLLAPSE) {
                hideMenu(false);
            }

            if (action == MotionEvent.ACTION_DOWN) {
                touching = true;
            } else if (action == MotionEvent.ACTION_MOVE) {
                // get trash state first.
                final boolean overTrash = isOverTrash();
                // The view may already be held at the trash. Haptic feedback and icon scaling fire
                // only when that changes, not on every move.
                final boolean isMovingToTrash = (oldAnimState == BaseFloatingView.ANIM_STATE_IN_TRASH);

                // check if finger is over trash.
                if (overTrash) {
                    // Runs on every move over the trash, holding the view at the trash icon
                    // centre.
                    activeView.moveToTrash((int) trashView.getTrashIconCenterX(),
                            (int) trashView.getTrashIconCenterY());
                }

                // handle to scale and feedback in trash view
                if (overTrash && !isMovingToTrash) {
                    // set haptic feedback when view is nearby trash.
                    activeView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    // Paired with the haptic feedback above, this fires once on entry; the else
                    // branch undoes it on exit.
                    trashView.setScaleTrashIcon(true);
                } else if (!overTrash && isMovingToTrash) {
                    // undo scaling when finger is away with trash.
                    activeView.leaveTrash();
                    trashView.setScaleTrashIcon(false);
                }
            } else if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL) {
                // manage scaling of trash icon
                if (oldAnimState == BaseFloatingView.ANIM_STATE_IN_TRASH) {
                    // Releasing while held at the trash starts the finish; the view is removed in
                    // onDragEnded once its state reads finishing.
                    activeView.finishTrash();

                    // reset trash icon scale
                    trashView.setScaleTrashIcon(false);
                }

                touching = false;
            }

            final WindowManager.LayoutParams params;
            // A view held at the trash is reported at the bounds saved by the last isOverTrash
            // call rather than at its window position.
            if (oldAnimState != BaseFloatingView.ANIM_STATE_IN_TRASH) {
                params = activeView.getWindowLayoutParams();
                this.trashView.handleTouch(motionEvent, params.x, params.y);
            } else {
                this.trashView.handleTouch(motionEvent, viewBounds.left, viewBounds.top);
            }
            return false;
        }

        return false;
    }

    /**
     * Detaches the camera, every shared window and every floating view, ignoring failures, then
     * empties the list. Only the camera removal is reported to the listener.
     */
    public void releaseAll() {
        hideCamera();

        removeView(menuBar);
        removeView(backgroundView);
        removeView(controlView);
        removeView(trashView);

        final int viewCount = views.size();
        for (int i = 0; i < viewCount; i++) {
            removeView(views.get(i));
        }

        views.clear();
    }

    /**
     * Detaches the window, clears the flag, broadcasts and then notifies the listener, in that
     * order. If the removal throws, the flag stays set.
     */
    public void hideCamera() {
        try {
            if (cameraAttached) {
                windowManager.removeViewImmediate(cameraView);

                cameraAttached = false;
                BroadcastSender.sendAction("record.receiver.BROADCAST_CAMERA_REMOVED");

                if (listener != null) {
                    listener.onFloatViewRemoved(cameraView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A view not in the list is not detached, but the listener is still told about it. With the
     * last view gone the background, menu, control and trash windows are detached too, so the next
     * added view counts as the first.
     */
    public void removeFloatingView(BaseFloatingView floatingView) {
        // The animation is cancelled before the window is detached, and only views found in the
        // list are detached.
        final int index = views.indexOf(floatingView);
        if (index != -1) {
            // cancel animation
            floatingView.cancelAnimation();

            // remove from window manager
            windowManager.removeViewImmediate(floatingView);
            views.remove(index);
        }

        // clear expand view reference
        if (expandView != null && floatingView.getId() == expandView.getId()) {
            expandView = null;
        }

        // These use removeView because the shared windows may already be gone, for example when
        // the list was empty before this call.
        if (views.isEmpty()) {
            removeView(menuBar);
            removeView(backgroundView);
            removeView(controlView);
            removeView(trashView);
        }

        if (this.listener != null) {
            this.listener.onFloatViewRemoved(floatingView);
        }
    }

    /**
     * The image shown while a view is dragged onto the trash; it is stored by the trash view.
     */
    public void setActionTrashIcon(@DrawableRes int drawableRes) {
        trashView.setActionTrashIconImage(drawableRes);
    }

    /**
     * The trash view's fixed trash icon image, passed straight through.
     */
    public void setFixedTrashIcon(@DrawableRes int drawableRes) {
        trashView.setFixedTrashIconImage(drawableRes);
    }

    public void setMenuState(int menuState) {
        if (menuBar != null) {
            menuBar.setState(menuState);
        }
    }

    /**
     * Handles three codes. 28673 shows every window, camera included. 28674 hides the background,
     * control, trash and floating views but leaves the menu and camera as they are. 28675 hides
     * only the camera and the floating views. Any other value does nothing.
     */
    public void applyVisibility(int visibility) {
        switch (visibility) {
            case 28673:
                cameraView.setVisibility(View.VISIBLE);
                backgroundView.setVisibility(View.VISIBLE);
                menuBar.setVisibility(View.VISIBLE);
                controlView.setVisibility(View.VISIBLE);
                trashView.setVisibility(View.VISIBLE);

                // iterate all floating views
                for (BaseFloatingView floatingView : views) {
                    floatingView.setVisibility(View.VISIBLE);
                }
                break;

            case 28674:
                backgroundView.setVisibility(View.GONE);

                controlView.setVisibility(View.GONE);
                trashView.setVisibility(View.GONE);

                // iterate all floating views
                for (BaseFloatingView floatingView : views) {
                    floatingView.setVisibility(View.GONE);
                }
                break;

            case 28675:
                cameraView.setVisibility(View.GONE);

                // iterate all floating views
                for (BaseFloatingView floatingView : views) {
                    floatingView.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }
}
