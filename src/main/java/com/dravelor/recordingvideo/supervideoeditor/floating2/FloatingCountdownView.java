/*
 * Centered overlay window that counts a number down once a second and then reports the finish.
 * startCountdown adds the window, shows the number with a 500 ms scale-in and schedules the first
 * tick after 800 ms. Each tick decrements the count and fades the text out over 200 ms; the fade's
 * end shows the new number. When the count reaches zero, stopCountdown removes the window and
 * calls the listener. The attached flag links the window's presence to whether ticks still act.
 */
package com.dravelor.recordingvideo.supervideoeditor.floating2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecTextView;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;

public class FloatingCountdownView extends FrameLayout {
	/**
	 * Built once in the constructor and reused on every add.
	 */
	private final WindowManager.LayoutParams layoutParams;
	private final WindowManager windowManager;

	private TextView countdownText;
	private Animation showAnimation;
	private Animation hideAnimation;

	private CountdownListener listener;

	/**
	 * True from when startCountdown adds the window until stopCountdown; ticks do nothing while it
	 * is false.
	 */
	private boolean attached = false;
	private int count = 0;

	public interface CountdownListener {
		void onFinished();
		
	}

	public FloatingCountdownView(Context context) {
		super(context);
		this.layoutParams = getWindowLayoutParams();
        this.windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		createCountdownView();
		createAnimations();
	}

    /**
     * With startCountdown(3), 3 shows at once, 2 at about 800 ms and 1 at about 1800 ms, and
     * stopCountdown runs at about 2800 ms.
     */
    private Runnable tickRunnable = new Runnable() {
		@Override
		public void run() {
			if (attached) {
				count--;
				if (count <= 0) {
					stopCountdown();
				} else {
					playHideAnimation();
					postDelayed(this, 1000);
				}
			}
		}
	};

    /**
     * The text changes in the fade's end listener, so the next number waits for the 200 ms fade.
     */
    private void playHideAnimation() {
		countdownText.startAnimation(hideAnimation);
	}

    private void showNumber() {
		countdownText.setText(String.valueOf(count));
		countdownText.startAnimation(showAnimation);
	}

	private void createCountdownView() {
		countdownText = new RecTextView(getContext());

        Resources r = getResources();
        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimensionPixelSize(R.dimen.floating_countdown_text_size));
        int radius = r.getDimensionPixelSize(R.dimen.floating_countdown_shadow_radius);
        // Shadow blur and x offset both use the resource radius, and the y offset is twice that.
        countdownText.setShadowLayer(radius, radius, radius * 2, r.getColor(R.color.rec_shadow_color));
		countdownText.setTextColor(getResources().getColor(R.color.color_primary));
		countdownText.setGravity(Gravity.CENTER);
		countdownText.setAlpha(0.8f);
		addView(countdownText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
	}

    private void createAnimations() {
		// Grows from nothing to full size around the view's center.
		showAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		showAnimation.setDuration(500);
		hideAnimation = new AlphaAnimation(1.0f, 0);
		hideAnimation.setDuration(200);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				showNumber();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
    }

	private WindowManager.LayoutParams getWindowLayoutParams() {
		WindowManager.LayoutParams wmParams;
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = SystemUtils.getOverlayWindowType();
		wmParams.format = PixelFormat.TRANSLUCENT;
		// The window takes neither focus nor touches, so input passes to whatever lies beneath it.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmParams.width = getResources().getDimensionPixelSize(R.dimen.floating_countdown_size);
		wmParams.height = getResources().getDimensionPixelSize(R.dimen.floating_countdown_size);
        wmParams.gravity = Gravity.CENTER;
        wmParams.windowAnimations = R.style.rec_common_dialog_anim;
		return wmParams;
	}

	/**
	 * The listener is notified on every call, even when the countdown was not attached; a failing
	 * removeView is ignored so the listener still runs.
	 */
	public synchronized void stopCountdown() {
		if (attached) {
            attached = false;
            countdownText.clearAnimation();
            countdownText.setVisibility(GONE);
			try {
                windowManager.removeView(this);
			} catch (Exception e){}
		}
        removeCallbacks(tickRunnable);
        if (listener != null) {
            listener.onFinished();
        }
	}

	/**
	 * A non-positive count finishes at once without showing anything. Calling while already
	 * running keeps the window, drops the pending tick and restarts from the new count.
	 */
	public synchronized void startCountdown(int countdown) {
		if (countdown <= 0) {
			if (listener != null) {
				listener.onFinished();
			}
			return;
		}
		if (!attached) {
			attached = true;
			countdownText.clearAnimation();
            countdownText.setVisibility(VISIBLE);
            try {
                windowManager.addView(this, layoutParams);
            } catch (Exception e){
                // Without the window no tick would run, so the countdown ends at once.
                stopCountdown();
                return;
            }
		}
		count = countdown;
        removeCallbacks(tickRunnable);
        showNumber();
        postDelayed(tickRunnable, 800);
	}

	public void setListener(CountdownListener listener) {
		this.listener = listener;
	}

}
