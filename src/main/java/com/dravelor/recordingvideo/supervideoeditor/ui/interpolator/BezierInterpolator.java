package com.dravelor.recordingvideo.supervideoeditor.ui.interpolator;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class BezierInterpolator implements Interpolator {

    // 控制点1
    private final PointF controlPoint1;

    // 控制点2
    private final PointF controlPoint2;

    /**
     * Index where the last search stopped. The next call resumes from it while t keeps rising. It
     * goes back to 0 once the output passes 0.999, or when t falls back to where it stopped (a
     * restart or a reverse).
     */
    private int lastIndex = 0;

    public BezierInterpolator(float x1, float y1, float x2, float y2) {
        this.controlPoint1 = new PointF();
        this.controlPoint2 = new PointF();
        this.controlPoint1.x = x1;
        this.controlPoint1.y = y1;
        this.controlPoint2.x = x2;
        this.controlPoint2.y = y2;
    }

    public static double cubicBezier(double t, double start, double a, double b, double end) {
        double t2 = t * t;
        double t3 = t * t2;
        return  (start * (1f - t) * (1f - t) * (1f - t))
                + (a * 3f * t * (1f - t) * (1f - t))
                + (b * 3f * t2 * (1f - t))
                + (end * t3);
    }

    @Override
    public float getInterpolation(float t) {
        float u = t;
        if (lastIndex > 0 && cubicBezier((lastIndex - 1) / 4096f, 0.f, this.controlPoint1.x, this.controlPoint2.x, 1f) >= t) {
            lastIndex = 0;
        }
        // Steps u through 4096 samples until the x curve reaches t. If no sample reaches t, u
        // keeps the last sample, 4095/4096.
        for (int i = lastIndex; i < 4096; i++) {
            u = 1f * i / 4096f;
            double x = cubicBezier(u, 0.f, this.controlPoint1.x, this.controlPoint2.x, 1f);
            if (x >= t) {
                lastIndex = i;
                break;
            }
        }

        double v = cubicBezier(u, 0.f, this.controlPoint1.y, this.controlPoint2.y, 1f);
        // Snaps values near the end to exactly 1 and resets the search so the next run starts from
        // the beginning.
        if (v > 0.999) {
            v = 1.0;
            lastIndex = 0;
        }
        return (float) v;
    }
}
