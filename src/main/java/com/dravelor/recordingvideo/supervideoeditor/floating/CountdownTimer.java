package com.dravelor.recordingvideo.supervideoeditor.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;

/**
 * Overlay window that counts down from a given number, one number each second, then calls the
 * listener. Taken over from floating2/FloatingCountdownView.
 */
public class CountdownTimer extends FrameLayout {
    private final WindowManager windowManager;
    private final TextView countdownText;
    // Ticks run on the main looper, not through the view, so they run even if the window could not
    // be added (no overlay permission).
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountdownListener listener;
    private boolean attached = false;
    private int mCount = 0;

    public interface CountdownListener {
        void onCountdownFinished();
    }

    public CountdownTimer(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        countdownText = new TextView(context);
        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.floating_countdown_text_size));
        countdownText.setTextColor(0xccffffff);
        countdownText.setShadowLayer(4, 2, 4, 0x80000000);
        countdownText.setGravity(Gravity.CENTER);
        addView(countdownText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Starting from 3: 3 shows at 0 ms, 2 at 1000 ms, 1 at 2000 ms, and the listener is called at
     * 3000 ms. After stop() a stray tick does nothing, because attached is false.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (attached) {
                mCount--;
                if (mCount <= 0) {
                    stop();
                } else {
                    countdownText.setText(String.valueOf(mCount));
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    private WindowManager.LayoutParams getWindowLayoutParams() {
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        wmParams.type = SystemUtils.getOverlayWindowType();
        wmParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable and not touchable, so input passes through to whatever lies below.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.width = getResources().getDimensionPixelSize(R.dimen.floating_countdown_size);
        wmParams.height = wmParams.width;
        wmParams.gravity = Gravity.CENTER;
        return wmParams;
    }

    /**
     * The listener is notified on every call, even when already detached.
     */
    public synchronized void stop() {
        if (attached) {
            attached = false;
            try {
                windowManager.removeView(this);
            } catch (Exception e) {
            }
        }
        handler.removeCallbacks(mRunnable);
        if (listener != null) {
            listener.onCountdownFinished();
        }
    }

    public synchronized void start(int seconds) {
        // A count of zero or less finishes at once without showing the window.
        if (seconds <= 0) {
            if (listener != null) {
                listener.onCountdownFinished();
            }
            return;
        }
        if (!attached) {
            attached = true;
            try {
                windowManager.addView(this, getWindowLayoutParams());
            } catch (Exception e) {
            }
        }
        mCount = seconds;
        handler.removeCallbacks(mRunnable);
        countdownText.setText(String.valueOf(mCount));
        handler.postDelayed(mRunnable, 1000);
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }
}
