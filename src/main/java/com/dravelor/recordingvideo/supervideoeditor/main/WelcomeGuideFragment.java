/*
 * Builds a welcome guide screen by drawing a floating-menu preview into a FrameLayout once that
 * layout's size is known. onViewCreated converts the fixed dp sizes to pixels and reads the
 * container size, deferring to the first global layout pass if the size is still zero. layoutMenu
 * then places the center button on the right edge and fans four menu items over a half circle to
 * its left, each with a right-aligned label beside it. Tapping anywhere in the content calls
 * setupWindow when the host is a WelcomeActivity.
 */
package com.dravelor.recordingvideo.supervideoeditor.main;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.WelcomeActivity;
import com.dravelor.recordingvideo.supervideoeditor.floating.MenuAction;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecTextView;
import com.dravelor.recordingvideo.supervideoeditor.util.Logger;

public class WelcomeGuideFragment extends Fragment {
    private FrameLayout contentLayout;
    /**
     * Pixel size of contentLayout, read before layoutMenu runs; every margin below is computed
     * from these values.
     */
    private int contentWidth, contentHeight;
    /**
     * Used as the radius of the item circle, in pixels, not as a view size.
     */
    private int bubbleSize;
    private int itemSize, itemMargin;

    /**
     * Angle is in degrees, counterclockwise from the positive x axis. y is subtracted because
     * screen y grows downward, so 90 degrees points up: cx=0, cy=500, angle 90, radius 100 gives
     * (0, 400).
     */
    private Point computePointOnCircle(int cx, int cy, float angle, int radius) {
        final Point point = new Point();
        final double cosv = Math.cos(Math.toRadians(angle));
        final double sinv = Math.sin(Math.toRadians(angle));
        int x = (int) (cx + cosv * radius);
        int y = (int) (cy - sinv * radius);
        point.x = x;
        point.y = y;
        return point;
    }

    private View createLabelView(int labelRes) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RecTextView textView = new RecTextView(getContext());
        textView.setTextSize(16);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setLayoutParams(params);
        textView.setText(labelRes);
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Right gravity keeps a wrapped second line flush against the icon it labels.
        textView.setGravity(Gravity.RIGHT);
        return textView;
    }

    private View createMenuItemView(MenuAction action) {
        // Inflated without a parent, so its own layout params are dropped and addMenuItems
        // supplies new ones.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.floating_menu_view, null);
        itemView.setTag(action);
        ((ImageView) itemView.findViewById(R.id.floating_menu_icon)).setImageResource(action.iconRes);
        return itemView;
    }

    private void layoutMenu() {
        Logger.log("Welcome", "mWidth = " + contentWidth + ", mHeight = " + contentHeight);
        addCenterButton();
        addMenuItems();
    }

    private void addCenterButton() {
        int centerSize = getResources().getDimensionPixelSize(R.dimen.floating_center_size);
        View centerView = LayoutInflater.from(getContext()).inflate(R.layout.floating_center_view, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(centerSize, centerSize);
        // Pins the button to the right edge and centers it vertically.
        params.leftMargin = contentWidth - centerSize;
        params.topMargin = contentHeight / 2 - (centerSize / 2);
        contentLayout.addView(centerView, params);
    }

    private void addMenuItems() {
        MenuAction actions[] = new MenuAction[] {
                MenuAction.START_RECORDER,
                MenuAction.GO_HOME,
                MenuAction.SETTINGS,
                MenuAction.GIFT_ACTION,
        };
        int cx = contentWidth - itemMargin;
        int cy = contentHeight / 2;
        int angleSpace = 44;
        // Centers the fan on 180 degrees: with 4 items and 44-degree steps, start = (180 - 132) /
        // 2 = 24, so the angles after adding 90 are 114, 158, 202 and 246. All point left of the
        // circle's center, from upper left down to lower left.
        float start = ((180 - angleSpace * (actions.length - 1)) / 2.0f);
        for (int i = 0; i < actions.length; i++) {
            MenuAction action = actions[i];
            View itemView = createMenuItemView(action);

            View labelView = createLabelView(action.labelRes);

            // items are laid out on a half circle around the center button
            Point pos = computePointOnCircle(cx, cy, i * angleSpace + start + 90, bubbleSize);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemSize, itemSize);
            params.leftMargin = pos.x - itemSize / 2;
            params.topMargin = pos.y - itemSize / 2;
            contentLayout.addView(itemView, params);

            // A spec of 0 is UNSPECIFIED, so the label reports its natural size before it is
            // attached.
            labelView.measure(0, 0);
            int labelWidth = labelView.getMeasuredWidth();
            int labelHeight = labelView.getMeasuredHeight();
            FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Puts the label's right edge itemMargin to the left of the icon's left edge.
            labelParams.leftMargin = pos.x - itemSize / 2 - itemMargin - labelWidth;
            // The first item sits highest, so its label ends at the icon's center line. The last
            // item sits lowest, so its label starts there. Middle labels are centered on it.
            if (i == 0) {
                labelParams.topMargin = pos.y - labelHeight;
            } else if (i == actions.length - 1){
                labelParams.topMargin = pos.y;
            }else {
                labelParams.topMargin = pos.y - labelHeight / 2;
            }
            contentLayout.addView(labelView, labelParams);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welcome_guide_first, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // The +.5f rounds to the nearest pixel: at density 2, 40 * 2 + .5 = 80.5 truncates to 80.
        itemSize = (int) (40 * getResources().getDisplayMetrics().density + .5f);
        bubbleSize = (int) (68 * getResources().getDisplayMetrics().density + .5f);
        itemMargin = (int) (12 * getResources().getDisplayMetrics().density + .5f);

        contentLayout = (FrameLayout) rootView.findViewById(R.id.welcome_first_content);
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();
                if (activity instanceof WelcomeActivity) {
                    ((WelcomeActivity) activity).setupWindow();
                }
            }
        });
        this.contentWidth = contentLayout.getWidth();
        this.contentHeight = contentLayout.getHeight();
        // Before the first layout pass, getWidth and getHeight are usually 0. Placing views then
        // would stack them at the top left, so placement waits for real sizes.
        if (contentWidth != 0 && contentHeight != 0) {
            layoutMenu();
        }else {
            contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself before adding views. Otherwise each layout
                    // triggered by addView would run layoutMenu again and add duplicate items.
                    contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    contentWidth = contentLayout.getWidth();
                    contentHeight = contentLayout.getHeight();
                    layoutMenu();
                }
            });
        }
    }
}
