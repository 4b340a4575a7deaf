/*
 * Shows a rating prompt as a Dialog hosted by an activity with no layout of its own.
 * onPreCreateInit builds and shows the dialog and returns true, so BaseActivity skips
 * setContentView and onCreateInit. A hand image slides up and left, five like-buttons are checked
 * one after another, then the hand slides back and is hidden. Any dismissal finishes the activity.
 * Unless the user rated, it also records the time, so show waits until the next local calendar
 * day.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.util.TaskExecutor;
import com.dravelor.recordingvideo.supervideoeditor.util.ShareIntents;
import com.dravelor.recordingvideo.supervideoeditor.ui.like.LikeButton;

import java.util.TimeZone;

public class DialogRateActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mCloseBtn;
    private Dialog mDialog;
    private ImageView mHandView;
    private LikeButton mStar1;
    private LikeButton mStar2;
    private LikeButton mStar3;
    private LikeButton mStar4;
    private LikeButton mStar5;
    private TextView mMessageView, mRateBtn;
    /**
     * Hand travel in pixels on both axes, read from the rec_hand_move dimension before any
     * animation uses it.
     */
    private long moveDistance;

    /**
     * Opens only if the user never tapped rate and the last dismissal was not on today's local
     * date. The stored default 0 is the epoch, a different day, so the first call opens the
     * prompt.
     */
    public static void show(Context context) {
        boolean sameDay = isSameDay(Preferences.INSTANCE.getLong("last_time_show_rate_dialog", 0), System.currentTimeMillis());
        if (!Preferences.INSTANCE.getBoolean("has_rate_dialog", false) && !sameDay) {
            Intent intent = new Intent(context, DialogRateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Shifts each UTC millisecond time by its local zone offset, then integer-divides by
     * 86,400,000 ms per day to get a local day number; equal numbers mean the same day. For
     * example, 23:30 and 00:10 the next morning land in days N and N+1, so they count as different
     * days although they are 40 minutes apart.
     */
    private static boolean isSameDay(long startTime, long endTime) {
        return ((endTime + TimeZone.getDefault().getOffset(endTime)) / 86400000) - ((startTime + TimeZone.getDefault().getOffset(startTime)) / 86400000) == 0;
    }

    @Override
    public int getLayout() {
        // No layout id is needed, because onPreCreateInit returns true and BaseActivity then never
        // calls setContentView.
        return 0;
    }

    @Override
    protected boolean onPreCreateInit() {
        moveDistance = getResources().getDimensionPixelSize(R.dimen.rec_hand_move);
        mDialog = new Dialog(this, R.style.AppDialog);
        mDialog.setContentView(R.layout.rec_activity_dialog_rate);
        mCloseBtn = mDialog.findViewById(R.id.close_iv);
        mCloseBtn.setOnClickListener(this);
        mMessageView = mDialog.findViewById(R.id.rate_msg);
        mMessageView.setText(getString(R.string.rate_rating_dialog_message, new Object[]{getString(R.string.app_name)}));
        mStar1 = mDialog.findViewById(R.id.star_iv_1);
        mStar2 = mDialog.findViewById(R.id.star_iv_2);
        mStar3 = mDialog.findViewById(R.id.star_iv_3);
        mStar4 = mDialog.findViewById(R.id.star_iv_4);
        mStar5 = mDialog.findViewById(R.id.star_iv_5);
        mHandView = mDialog.findViewById(R.id.hand);
        mRateBtn = mDialog.findViewById(R.id.rate_btn);
        mRateBtn.setOnClickListener(this);
        // An outside tap dismisses the dialog and so runs the same dismiss listener as the two
        // buttons.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Finishing here ties the activity's lifetime to the dialog, whichever way it is
                // dismissed.
                DialogRateActivity.this.finish();
                // After a rating, has_rate_dialog is true and show never opens the prompt again,
                // so no timestamp is stored.
                if (!Preferences.INSTANCE.getBoolean("has_rate_dialog", false)) {
                    Preferences.INSTANCE.putLong("last_time_show_rate_dialog", System.currentTimeMillis());
                }
            }
        });
        mDialog.show();
        startHand();
        return true;
    }

    @Override
    public void onCreateInit() {
    }

    /**
     * 100 ms after the dialog shows, the hand moves by -moveDistance on both axes over 500 ms, and
     * the end of that animation calls endHand.
     */
    private void startHand() {
        TaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animation1 = ObjectAnimator.ofFloat(mHandView, View.TRANSLATION_X, new float[]{0.0f, (float) (-moveDistance)});
                ObjectAnimator animation2 = ObjectAnimator.ofFloat(mHandView, View.TRANSLATION_Y, new float[]{0.0f, (float) (-moveDistance)});
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(new Animator[]{animation1, animation2});
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        endHand();
                    }
                });
                animatorSet.setDuration(500);
                animatorSet.start();
            }
        }, 100);
    }

    /**
     * Each star is checked from TaskExecutor's delayed handler after its own delay, which staggers the
     * stars.
     */
    private void setCheckLikeButton(final LikeButton star, int delay) {
        TaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                star.setChecked(true);
            }
        }, delay);
    }

    /**
     * 200 ms after the hand arrives, the star checks are posted with delays of 0 to 400 ms, so
     * they land 200, 300, 400, 500 and 600 ms after arrival. Meanwhile the hand returns over 500
     * ms, ending at 700 ms, and is then set GONE.
     */
    private void endHand() {
        TaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                setCheckLikeButton(mStar1, 0);
                setCheckLikeButton(mStar2, 100);
                setCheckLikeButton(mStar3, 200);
                setCheckLikeButton(mStar4, 300);
                setCheckLikeButton(mStar5, 400);
                ObjectAnimator animation1 = ObjectAnimator.ofFloat(mHandView, View.TRANSLATION_X, new float[]{(float) (-moveDistance), 0.0f});
                ObjectAnimator animation2 = ObjectAnimator.ofFloat(mHandView, View.TRANSLATION_Y, new float[]{(float) (-moveDistance), 0.0f});
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(new Animator[]{animation1, animation2});
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mHandView.setVisibility(View.GONE);
                            }
                        });
                    }
                });
                animatorSet.setDuration(500);
                animatorSet.start();
            }
        }, 200);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rate_btn:
                ShareIntents.rateApp(this);
                // The flag is stored right after the rating intent is launched, whether or not the
                // user actually rates; it stops both show and the dismiss timestamp.
                Preferences.INSTANCE.putBoolean("has_rate_dialog", true);
                // falls through: rating also closes the dialog
            case R.id.close_iv:
                mDialog.dismiss();
                break;
        }

    }
}
