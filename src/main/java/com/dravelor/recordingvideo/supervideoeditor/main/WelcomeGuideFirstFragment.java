/*
 * Draws the first welcome page: a centre control pinned to the right edge, with three action
 * buttons fanned on an arc to its left, each with a right-aligned label. Container size is known
 * only after layout, so onViewCreated either adds the views at once or waits for the first global
 * layout. addMenuLayout places each button with getPointOnCircle and offsets its label by the
 * button's index. A tap anywhere on the container asks WelcomeActivity to go to the next page.
 */
package com.dravelor.recordingvideo.supervideoeditor.main;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.WelcomeActivity;
import com.dravelor.recordingvideo.supervideoeditor.overlay.ActionButton;
import com.dravelor.recordingvideo.supervideoeditor.util.RecorderLog;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecTextView;

public class WelcomeGuideFirstFragment extends Fragment {
    /**
     * Angle in degrees between neighbouring buttons on the arc.
     */
    public static final int ANGLE_BETWEEN_ITEM = 44;
    private FrameLayout mRootContainer;
    private int mWidth;
    private int mHeight;

    private int mMenuSize;
    private int mRadius;
    private int mMarginCenter;

    private void addCenterFloatView() {
        int size = getResources().getDimensionPixelSize(R.dimen.menu_center_container_size);
        View centerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_menu_center_view, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        // The left margin of width minus size puts the view's right edge on the container's right
        // edge, and it is centred vertically.
        layoutParams.leftMargin = mWidth - size;
        layoutParams.topMargin = mHeight / 2 - size / 2;
        mRootContainer.addView(centerView, layoutParams);
    }

    private void addGuideFloatingView() {
        RecorderLog.printDebug("Welcome", "mWidth = " + mWidth + ", mHeight = " + mHeight);
        addCenterFloatView();
        addMenuLayout();
    }

    private void addMenuLayout() {
        ActionButton[] actionButtons = {
                ActionButton.START_RECORDER,
                ActionButton.GO_HOME,
                ActionButton.SETTINGS
        };

        int centerX = mWidth - mMarginCenter;
        int centerY = mHeight / 2;
        // The fan is centred on the horizontal: with 3 buttons, (180 - 2 × 44) / 2 = 46, and
        // adding 90 gives angles of 136°, 180° and 224°, which are upper-left, straight left and
        // lower-left of the centre.
        float startAngle = (180-(actionButtons.length - 1) * ANGLE_BETWEEN_ITEM) / 2f;

        for(int i = 0; i < actionButtons.length; ++i) {
            ActionButton actionButton = actionButtons[i];
            View menuButton = getMenuButton(actionButton);
            View textView = getTextView(actionButton.labelRes);
            // For example, at 180° the point is (centerX - radius, centerY), so the middle button
            // sits level with the centre control.
            Point point = getPointOnCircle(centerX, centerY, startAngle + 90 + i * ANGLE_BETWEEN_ITEM, mRadius);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mMenuSize, mMenuSize);
            // Margins are the point minus half the button size, so the point becomes the button's
            // centre.
            layoutParams.leftMargin = point.x - mMenuSize / 2;
            layoutParams.topMargin = point.y - mMenuSize / 2;
            mRootContainer.addView(menuButton, layoutParams);
            
            // Measuring with unspecified specs (0) gives the label's natural size, which is needed
            // to right-align it before it is attached.
            textView.measure(0, 0);
            int width = textView.getMeasuredWidth();
            int height = textView.getMeasuredHeight();
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The label ends mMarginCenter pixels to the left of the button's left edge.
            layoutParams.leftMargin = point.x - mMenuSize / 2 - mMarginCenter - width;
            // Labels move away from the middle: the top button's label sits above the point, the
            // middle one is centred on it, and the bottom one hangs below it.
            switch (i) {
                case 0:
                    layoutParams.topMargin = point.y - height;
                    break;
                case 1:
                    layoutParams.topMargin = point.y - height / 2;
                    break;
                default:
                    layoutParams.topMargin = point.y;
                    break;
            }
            mRootContainer.addView(textView, layoutParams);
        }
    }

    private View getMenuButton(ActionButton actionButton) {
        View buttonView = LayoutInflater.from(getContext()).inflate(R.layout.layout_menu_float_view, null);
        buttonView.setTag(actionButton);
        ((ImageView) buttonView.findViewById(R.id.rec_float_icon_view)).setImageResource(actionButton.iconRes);
        return buttonView;
    }

    private Point getPointOnCircle(int centerX, int centerY, float angle, int radius) {
        Point point = new Point();
        double radian = Math.toRadians(angle);
        double x1 = radius * Math.cos(radian);
        x1 += centerX;
        // Screen y grows downwards, so the sine part is subtracted
        double y1 = radius * Math.sin(radian);
        y1 = -y1 + centerY;
        // The casts truncate toward zero, so positions can be up to one pixel off from rounding.
        point.x = (int) x1;
        point.y = (int) y1;
        return point;
    }

    private View getTextView(int labelRes)
    {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT
                , FrameLayout.LayoutParams.WRAP_CONTENT);
        RecTextView textView = new RecTextView(getContext());
        textView.setTextSize(16);
        // The single-argument getColor is deprecated from API 23 but still returns the colour
        // resource.
        textView.setTextColor(getResources().getColor(R.color.c__ffffffff));
        textView.setLayoutParams(layoutParams);
        textView.setText(labelRes);
        // Long labels wrap to two lines at most and end in an ellipsis; right gravity keeps their
        // ends lined up beside the buttons.
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.RIGHT);
        return textView;
    }

    private void updateButtonLayoutParams(View buttonView, Point centerPoint) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) buttonView.getLayoutParams();
        layoutParams.leftMargin = centerPoint.x - mMenuSize / 2;
        layoutParams.topMargin = centerPoint.y - mMenuSize / 2;
        buttonView.setLayoutParams(layoutParams);
    }

    private void updateButtonPosition() {
        int centerX = mWidth - mMarginCenter;
        int centerY = mHeight / 2;
        // The angles here are spread over every child of the container, so they match
        // addMenuLayout only when the container holds just the buttons.
        float startAngle = (180-(mRootContainer.getChildCount() - 1) * ANGLE_BETWEEN_ITEM) / 2f;
        for(int i = 0 ; i < mRootContainer.getChildCount(); ++i) {
            updateButtonLayoutParams(mRootContainer.getChildAt(i), getPointOnCircle(centerX, centerY, startAngle + 90 + i * ANGLE_BETWEEN_ITEM, mRadius));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.welcome_guide_first_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // dp values are turned into pixels with rounding: at density 2.0, 40 dp gives (int) 80.5 =
        // 80 px, the 68 dp radius gives 136 px, and the 12 dp margin gives 24 px.
        mMenuSize = (int) (getResources().getDisplayMetrics().density * 40 + 0.5f);
        mRadius = (int) (getResources().getDisplayMetrics().density * (40 + 28) + 0.5f);
        mMarginCenter = (int) (12 * getResources().getDisplayMetrics().density + 0.5f);
        mRootContainer = (FrameLayout) view.findViewById(R.id.welcome_view);
        mRootContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if(activity instanceof WelcomeActivity) {
                    ((WelcomeActivity) activity).nextPager();
                }
            }
        });
        mWidth = mRootContainer.getWidth();
        mHeight = mRootContainer.getHeight();
        // Before the first layout pass both sizes are 0, so placement waits for the global layout,
        // which reports the real size.
        if(mWidth == 0 || mHeight == 0) {
            mRootContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed first because global layout fires repeatedly, and
                    // the views must be added only once.
                    mRootContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mWidth = mRootContainer.getWidth();
                    mHeight = mRootContainer.getHeight();
                    addGuideFloatingView();
                }
            });
        } else {
            addGuideFloatingView();
        }
    }
}
