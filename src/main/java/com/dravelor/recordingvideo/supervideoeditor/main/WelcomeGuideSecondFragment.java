/*
 * Runs the second welcome-guide page as a scripted animation: a floating dot and a finger image
 * glide along a curved path from a point on the right to a target near the bottom center, then the
 * target pulses and the host activity finishes. onCreate reads the screen size once. onViewCreated
 * sizes and places each view from fractions of that size and derives the start point, the end
 * point and the fade threshold. Becoming visible starts the chain startAnim, closeAnim,
 * finishActivity, and hiding the page cancels it and resets the views; the skip button finishes
 * the activity at once.
 */
package com.dravelor.recordingvideo.supervideoeditor.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.util.RecorderLog;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;

public class WelcomeGuideSecondFragment extends Fragment {
    private TextView textView;
    private View floatCenter;
    private View floatClose;
    private View trackView;
    private View fingerView;
    /**
     * Main-thread handler for the delayed animation start and the delayed finish; onDestroy clears
     * it so neither fires after the fragment is gone.
     */
    private Handler mHandler;
    private ValueAnimator valueAnimator;
    private AnimatorSet animatorSet;

    private PointF startPoint;// 起点
    private PointF endPoint;// 终点

    private int windowWidth;
    private int windowHeight;
    /**
     * Screen y of the track view's bottom edge; once the dot passes it,
     * updateCenterAndFingerPosition starts fading the dot out.
     */
    private int trackBottom;
    /**
     * Fractions of the finger image's width and height by which it sits left of and above the
     * dot's center. updateFloatCenter's initial layout and every animation frame share them, so
     * the finger does not jump when the animation begins.
     */
    private float fingerScaleX;
    private float fingerScaleY;

    /**
     * Pulses the target view over 500 ms, alpha down to 0.3 and scale up to 1.5 and back, then
     * schedules the activity finish. The set is kept in animatorSet so hiding the page can cancel
     * it.
     */
    private void closeAnim() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(floatClose, View.ALPHA, 1f, 0.3f, 1f);
        ObjectAnimator sx = ObjectAnimator.ofFloat(floatClose, View.SCALE_X, 1f, 1.5f, 1f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(floatClose, View.SCALE_Y, 1f, 1.5f, 1f);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(alpha, sx, sy);
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finishActivity();
            }
        });
        animatorSet.start();
    }

    /**
     * Finishes the host activity 500 ms after the pulse; getActivity can return null by then if
     * the fragment has been detached, hence the check.
     */
    private void finishActivity() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }, 500);
    }

    /**
     * Moves the dot and finger from start to end in 2000 ms along a curve rather than a straight
     * line, then hands off to closeAnim; the animator is kept in a field so hiding the page can
     * cancel it.
     */
    private void startAnim(PointF start, PointF end) {
        final double slope = Math.abs((float) (end.y - start.y) / (float) (end.x - start.x));
        final float dx = end.x - start.x;
        valueAnimator = new ValueAnimator();
        valueAnimator.setObjectValues(start, end);
        valueAnimator.setDuration(2000);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());  //设置插入
        valueAnimator.setEvaluator(new TypeEvaluator<PointF>() {
            // fraction 为当前坐标的百分比
            @Override
            public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
                PointF point = new PointF();
                point.x = startValue.x + (fraction * dx);
                // 此处用勾股定理 算出点的y轴坐标，如下
                double sqrt = Math.sqrt(Math.abs(dx * dx - (point.x - startValue.x) * (point.x - startValue.x)));
                // 此处减号作用是 小球坐标系和平时不同
                point.y = endValue.y - (float) (slope * sqrt);
                return point;
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                updateCenterAndFingerPosition(pointF);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                closeAnim();
            }
        });
        valueAnimator.start();
    }

    /**
     * Centers the dot on the point using its layout-param size and offsets the finger by the fixed
     * fractions of its own size. Below trackBottom the dot fades linearly to 0 at endPoint.y: with
     * trackBottom 1300 and endPoint.y 1600, y=1450 gives alpha 1 - 150/300 = 0.5.
     */
    private void updateCenterAndFingerPosition(PointF pointF) {
        floatCenter.setX(pointF.x - floatCenter.getLayoutParams().width / 2);
        floatCenter.setY(pointF.y - floatCenter.getLayoutParams().height / 2);
        fingerView.setX(pointF.x - fingerView.getLayoutParams().width * fingerScaleX);
        fingerView.setY(pointF.y - fingerView.getLayoutParams().height * fingerScaleY);
        if (pointF.y >= trackBottom) {
            float alpha = 1 - ((pointF.y - trackBottom) / (endPoint.y - trackBottom));
            floatCenter.setAlpha(alpha);
        }
    }

    /**
     * Places the dot by right and top margins proportional to the screen and takes its center as
     * startPoint, a formula that assumes the dot is anchored to the right edge of a screen-wide
     * container. It then sizes the finger image from the screen and right-aligns it so that it
     * matches the offsets the animation applies.
     */
    private void updateFloatCenter() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) floatCenter.getLayoutParams();
        lp.rightMargin = (int) (windowWidth * 0.09259259f);
        lp.topMargin = (int) (windowHeight * 0.38020834f);
        floatCenter.setLayoutParams(lp);

        int x = windowWidth - lp.rightMargin - lp.width / 2;
        int y = lp.topMargin + lp.height / 2;
        RecorderLog.printWarn("wgsf", "stat x:" + x + ",y:" + y);
        startPoint = new PointF(x, y);

        int fvWidth = (int) (windowWidth * 0.26759258f);
        int fvHeight = (int) (windowHeight * 0.20885417f);
        fingerScaleX = 0.051903114f;
        fingerScaleY = 0.02244389f;

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(fvWidth, fvHeight);
        flp.gravity = Gravity.RIGHT;

        // flp.width equals fvWidth, so this margin puts the finger's left edge at x -
        // fvWidth·fingerScaleX in a screen-wide parent, the same place
        // updateCenterAndFingerPosition puts it.
        flp.rightMargin = (int) (windowWidth - (x + flp.width - fvWidth * fingerScaleX));

        flp.topMargin = (int) (y - (fvHeight * fingerScaleY));
        fingerView.setLayoutParams(flp);
    }

    /**
     * Lifts the target view by a bottom margin proportional to screen height and records its
     * center as endPoint. This must run before any animation frame, because the fade divides by
     * the distance to endPoint.y.
     */
    private void updateFloatClose() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) floatClose.getLayoutParams();
        lp.bottomMargin = (int) (windowHeight * 0.13541667f);
        floatClose.setLayoutParams(lp);

        int bottomY = windowHeight - lp.bottomMargin - lp.height / 2;
        // 计算轨迹的目标,这个控件是水平居中的
        int centerX = windowWidth / 2;
        endPoint = new PointF(centerX, bottomY);
    }

    private void updateTextParams() {
        float top = windowHeight * 0.34895834f;
        float left = windowWidth * 0.10185185f;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (windowWidth * 0.44444445f), FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) top;
        lp.leftMargin = (int) left;
        textView.setLayoutParams(lp);
    }

    /**
     * Sizes the track from screen height with a fixed width-to-height ratio and records
     * trackBottom as the screen y of its bottom edge, taken from the bottom margin.
     */
    private void updateTrackParams() {
        float height = windowHeight * 0.23489584f;
        float width = height * 0.57871395f;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) trackView.getLayoutParams();
        lp.width = (int) width;
        lp.height = (int) height;
        lp.leftMargin = (int) ((width / 2) - width * 0.07662835f);
        lp.bottomMargin = (int) (windowHeight * 0.32291666f);
        trackView.setLayoutParams(lp);
        trackBottom = windowHeight - lp.bottomMargin;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen size is read once here; every layout fraction applied in onViewCreated scales
        // from these two values.
        mHandler = new Handler();
        windowWidth = SystemUtils.getScreenWidth(getContext());
        windowHeight = SystemUtils.getScreenHeight(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wgs_layout_second, container, false);
    }

    @Override
    public void onDestroy() {
        // Drops the delayed start and the delayed finish so neither touches the fragment or the
        // activity after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textView = (TextView) view.findViewById(R.id.wgs_text);
        floatCenter = view.findViewById(R.id.wgs_float_center);
        floatClose = view.findViewById(R.id.wgs_float_close);
        trackView = view.findViewById(R.id.wgs_activity_track);
        fingerView = view.findViewById(R.id.wgs_float_finger);
        String centerText = getString(R.string.tap_the_white_dot) + "\n" + getString(R.string.drag_to_adjust_size);
        textView.setText(centerText);
        view.findViewById(R.id.wgs_second_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        // None of these uses another's result, but together they set endPoint, trackBottom,
        // startPoint and the finger offsets, which startAnim and its frames all need.
        updateTextParams();
        updateFloatClose();
        updateTrackParams();
        updateFloatCenter();
    }

    /**
     * Called as the page gains or loses visibility; becoming visible starts the path animation
     * after 1000 ms.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnim(startPoint, endPoint);
                }
            }, 1000);
        } else {
            // Listeners are removed before each cancel because cancelling an animator calls
            // onAnimationEnd, which would otherwise chain to closeAnim or finishActivity and close
            // the guide. The dot and finger return to startPoint, and the dot's alpha is reset
            // once the pulse has been created.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                if (valueAnimator != null) {
                    valueAnimator.removeAllUpdateListeners();
                    valueAnimator.removeAllListeners();
                    valueAnimator.cancel();
                    updateCenterAndFingerPosition(startPoint);
                }
                if (animatorSet != null) {
                    animatorSet.removeAllListeners();
                    animatorSet.cancel();
                    floatCenter.setAlpha(1);
                }
            }
        }
    }
}
