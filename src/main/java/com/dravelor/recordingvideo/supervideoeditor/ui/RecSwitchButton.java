/*
 * A two-state switch made of a track and a thumb that slides horizontally by the free width
 * measured at layout. Clicks on the view or the thumb pass an optional interceptor and the enabled
 * check, then ask an optional listener, which can veto the change, before the thumb animates and
 * the drawables swap. Programmatic changes through setChecked skip the listener and jump straight
 * to the final position. Positions depend on thumbTravel, which is zero until the first layout.
 */
package com.dravelor.recordingvideo.supervideoeditor.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravelor.recordingvideo.supervideoeditor.R;

public class RecSwitchButton extends FrameLayout implements View.OnClickListener {

    private View track;

    private View thumb;

    /**
     * Horizontal distance between the off and on thumb positions, set in onLayout; zero before
     * layout.
     */
    private float thumbTravel;

    private ObjectAnimator animator;

    private boolean checked;

    /**
     * Caller-chosen id handed back to the listener so one listener can serve several switches.
     */
    private int actionId;

    private CheckedChangeListener listener;

    private ClickInterceptor clickInterceptor;

    /**
     * Returning true accepts the user's change; false vetoes it and leaves the switch unchanged.
     */
    public interface CheckedChangeListener {
        boolean onChanged(int actionId, boolean newChecked);
    }

    /**
     * Returning true swallows the click before any state change.
     */
    public interface ClickInterceptor {
        boolean intercept(boolean curChecked);
    }

    public RecSwitchButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.rec_switch_button_layout, this, false);
        track = view.findViewById(R.id.rec_track);
        thumb = view.findViewById(R.id.rec_thumb);
        thumb.setOnClickListener(this);
        setOnClickListener(this);
        addView(view);
    }

    /**
     * The drawable swap happens in onAnimationStart; with thumbTravel still zero neither the
     * animation nor the swap runs, though the caller still records the new state.
     */
    private void animateThumb(boolean checked) {
        if (thumbTravel != 0) {
            float x = checked ? thumbTravel : 0;
            animator = ObjectAnimator.ofFloat(thumb, View.TRANSLATION_X, x);
            animator.setDuration(250);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setSwitchResource(checked);
                }
            });
            animator.start();
        }
    }

    private void setSwitchResource(boolean checked){
        track.setBackgroundResource(checked ? R.drawable.rec_switch_on : R.drawable.rec_switch_off);
        thumb.setBackgroundResource(checked ? R.drawable.rec_thumb_on : R.drawable.rec_thumb_off);
    }

    /**
     * Before layout this does nothing; onLayout later places a checked thumb.
     */
    private void setThumbToCheckedState(boolean checked) {
        if (thumbTravel != 0) {
            float x = checked ? thumbTravel : 0;
            thumb.setTranslationX(x);
        }
    }

    /**
     * Does nothing when the state already matches. A running animation is cancelled first so the
     * new one starts from the thumb's current translation.
     */
    public void updateChecked(boolean checked, boolean byUser) {
        if (this.checked == checked) {
            return;
        }
        if (null != animator && animator.isStarted()) {
            animator.cancel();
        }
        if (byUser) {
            if (null != listener) {
                // Because the state differs, !this.checked equals the requested new value.
                if (listener.onChanged(actionId, !this.checked)) {
                    animateThumb(checked);
                } else {
                    return;
                }
            } else {
                animateThumb(checked);
            }
        } else {
            setThumbToCheckedState(checked);
            setSwitchResource(checked);
        }
        // Only reached when the change was accepted or was not user-driven.
        this.checked = checked;
    }

    public boolean getCheckStatus() {
        return checked;
    }

    @Override
    public void onClick(View v) {
        // The interceptor sees the state before the toggle; a disabled switch also ignores the
        // click.
        boolean intercept = null != clickInterceptor && clickInterceptor.intercept(checked);
        if (!intercept && isEnabled()) {
            updateChecked(!checked, true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // For example, a 120px wide switch with a 60px thumb gives 60px of travel.
        thumbTravel = getWidth() - thumb.getWidth();
        // Applies a checked state that was set before the thumb could be positioned; an unchecked
        // thumb sits at translation zero.
        if (thumbTravel != 0 && checked) {
            thumb.setTranslationX(thumbTravel);
            setSwitchResource(checked);
        }
    }

    public void setActionId(int id) {
        actionId = id;
    }

    public void setChecked(boolean checked) {
        updateChecked(checked, false);
    }

    public void setClickInterceptor(ClickInterceptor clickInterceptor) {
        this.clickInterceptor = clickInterceptor;
    }

    /**
     * The thumb has its own click listener, so it must follow the container's clickable and
     * enabled state.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        thumb.setClickable(clickable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        thumb.setEnabled(enabled);
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

}
