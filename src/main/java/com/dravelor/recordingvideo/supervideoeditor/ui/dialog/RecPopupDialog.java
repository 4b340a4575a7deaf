package com.dravelor.recordingvideo.supervideoeditor.ui.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecTextView;
import com.dravelor.recordingvideo.supervideoeditor.util.RecorderLog;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;

/**
 * Dialog-like view added straight to the WindowManager as an overlay window of the type from
 * SystemUtils. Its window fills the screen, so touches outside the card land on this layout.
 */
public class RecPopupDialog
  extends FrameLayout
{
  private int buttonSpacing;
  private CancelListener cancelListener;
  private CloseListener closeListener;
  private DismissListener dismissListener;
  @BindView(R.id.rec_dialog_button_panel)
  View mButtonPanel;
  @BindView(R.id.rec_dialog_close)
  ImageView mCloseBtnImg;
  @BindView(R.id.rec_dialog_container)
  CardView mContainer;
  @BindView(R.id.rec_dialog_content_panel)
  FrameLayout mContentPanel;
  @BindView(R.id.rec_dialog_message)
  RecTextView mMessage;
  @BindView(R.id.rec_dialog_negative)
  RecTextView mNegativeBtn;
  @BindView(R.id.rec_dialog_positive)
  RecTextView mPositiveBtn;
  @BindView(R.id.rec_dialog_title)
  RecTextView mTitle;
  @BindView(R.id.rec_dialog_title_panel)
  View mTitlePanel;
  private boolean canceledOnTouchOutside = false;
  protected final Context context;
  // Cancels the popup when the user leaves through the home or recent apps key
  private BroadcastReceiver closeReceiver = new BroadcastReceiver()
  {
    public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent)
    {
      if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equalsIgnoreCase(paramAnonymousIntent.getAction()))
      {
        String reason = paramAnonymousIntent.getStringExtra("reason");
        RecorderLog.logDebug("mCloseReceiver reason = " + reason);
        // Only the home and recent-apps reasons cancel, and only while showing. Other reasons are
        // just logged.
        if ((RecPopupDialog.this.showing) && ((TextUtils.equals(reason, "homekey")) || (TextUtils.equals(reason, "recentapps")))) {
          RecPopupDialog.this.onCancel();
        }
      }
    }
  };
  private boolean showing = false;
  protected final WindowManager windowManager;
  protected final WindowManager.LayoutParams layoutParams;
  
  public RecPopupDialog(@NonNull Context context)
  {
    super(context);
    this.context = context;
    this.windowManager = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
    this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, SystemUtils.getOverlayWindowType(), WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.RGBA_8888);
    this.layoutParams.dimAmount = 0.5F;
    this.layoutParams.windowAnimations = R.style.RecPopupAnimation;
    this.layoutParams.gravity = Gravity.CENTER;
    initView();
  }
  
  private void initView()
  {
    setContentView(R.layout.rec_dialog_layout);
    // Binding must come after setContentView, because the views are looked up among the children
    // just added.
    ButterKnife.bind(this);
    this.buttonSpacing = getResources().getDimensionPixelOffset(R.dimen.rec_dialog_button_spacing);
    // Close notifies the close listener and then dismisses. The cancel listener is not called.
    this.mCloseBtnImg.setOnClickListener(new OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        if (RecPopupDialog.this.closeListener != null) {
          RecPopupDialog.this.closeListener.onClose(RecPopupDialog.this);
        }
        RecPopupDialog.this.dismiss();
      }
    });
  }
  
  /**
   * Cancelling tells the cancel listener first, then dismisses, which also fires the dismiss
   * listener.
   */
  private void onCancel()
  {
    if (this.cancelListener != null) {
      this.cancelListener.onCancel(this);
    }
    dismiss();
  }
  
  private void setContentView(@LayoutRes int paramInt)
  {
    // Inflating against this parent without attaching gives the root FrameLayout.LayoutParams from
    // its XML, which setContentView(View) then casts.
    setContentView(LayoutInflater.from(getContext()).inflate(paramInt, this, false));
  }
  
  protected void setContentView(View paramView)
  {
    // A view without layout params gets WRAP_CONTENT both ways. Side margins come from one
    // dimension, and the content is centred.
    FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams)paramView.getLayoutParams();
    if (localLayoutParams == null) {
      localLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }
    localLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.rec_popup_dialog_margin), 0, getResources().getDimensionPixelSize(R.dimen.rec_popup_dialog_margin), 0);
    localLayoutParams.gravity = Gravity.CENTER;
    // Consume touches on the content so they do not reach the outside-touch handler
    paramView.setOnTouchListener(new OnTouchListener()
    {
      public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent)
      {
        return true;
      }
    });
    addView(paramView, localLayoutParams);
  }
  
  public boolean dispatchKeyEvent(KeyEvent paramKeyEvent)
  {
    // The back key cancels only when canceledOnTouchOutside is set. Otherwise it is dispatched as
    // usual.
    if ((this.canceledOnTouchOutside) && (paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK))
    {
      onCancel();
      return true;
    }
    return super.dispatchKeyEvent(paramKeyEvent);
  }
  
  public void dismiss()
  {
    // Does nothing when not showing. If removeView throws, showing stays true and the dismiss
    // listener is not called.
    if (this.showing) {
      try
      {
        this.windowManager.removeView(this);
        // The listener runs before showing is cleared, so isShowing() still returns true inside
        // it.
        if (this.dismissListener != null) {
          this.dismissListener.onDismiss(this);
        }
        this.showing = false;
        return;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        return;
      }
    }
  }
  
  public boolean isShowing()
  {
    return this.showing;
  }
  
  /**
   * Does nothing while showing. showing is set only after addView succeeds, so a failed add can be
   * retried.
   */
  public synchronized void show()
  {
    if (!this.showing) {
      try
      {
        this.windowManager.addView(this, this.layoutParams);
        this.showing = true;
        return;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        return;
      }
    }
  }
  
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    try
    {
      // The receiver lives only while the view is attached. Failures are swallowed, for example
      // unregistering a receiver that was never registered.
      getContext().registerReceiver(this.closeReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
      return;
    }
    catch (Exception localException) {}
  }
  
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    try
    {
      getContext().unregisterReceiver(this.closeReceiver);
      return;
    }
    catch (Exception localException) {}
  }
  
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    // Only touches the content did not consume reach this method. A down action cancels when
    // allowed, and true is returned either way so the touch stops here.
    if ((this.canceledOnTouchOutside) && (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN)) {
      onCancel();
    }
    return true;
  }
  
  public void setCancelListener(CancelListener paramCancelListener)
  {
    this.cancelListener = paramCancelListener;
  }
  
  public void setCanceledOnTouchOutside(boolean paramBoolean)
  {
    this.canceledOnTouchOutside = paramBoolean;
  }
  
  public void setCloseButtonVisibility(boolean paramBoolean)
  {
    this.mCloseBtnImg.setVisibility(paramBoolean ? View.VISIBLE : View.GONE);
  }
  
  public void setCloseListener(CloseListener paramCloseListener)
  {
    this.closeListener = paramCloseListener;
  }
  
  public void setDismissListener(DismissListener paramDismissListener)
  {
    this.dismissListener = paramDismissListener;
  }
  
  public void setMessage(@StringRes int paramInt)
  {
    setMessage(getContext().getString(paramInt));
  }
  
  /**
   * Unlike RecDialog, this never changes the content panel's visibility.
   */
  public void setMessage(String paramString)
  {
    if (TextUtils.isEmpty(paramString))
    {
      this.mMessage.setVisibility(View.GONE);
    }
    else
    {
      this.mMessage.setText(paramString);
      this.mMessage.setVisibility(View.VISIBLE);
    }
  }
  
  public void setNegativeButton(@StringRes int paramInt, CancelListener paramCancelListener)
  {
    setNegativeButton(getResources().getString(paramInt), paramCancelListener);
  }
  
  public void setNegativeButton(String paramString, final CancelListener paramCancelListener)
  {
    if (!TextUtils.isEmpty(paramString)) {
      this.mNegativeBtn.setText(paramString);
    }
    this.mNegativeBtn.setVisibility(View.VISIBLE);
    // The gap always goes on the positive button's left margin, so the call order does not matter.
    if (this.mPositiveBtn.getVisibility() == View.VISIBLE) {
      ((LinearLayout.LayoutParams)this.mPositiveBtn.getLayoutParams()).leftMargin = this.buttonSpacing;
    }
    this.mButtonPanel.setVisibility(View.VISIBLE);
    this.mNegativeBtn.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        // The passed listener replaces dismissal and must dismiss the popup itself. It is separate
        // from the listener given to setCancelListener.
        if (paramCancelListener != null)
        {
          paramCancelListener.onCancel(RecPopupDialog.this);
          return;
        }
        RecPopupDialog.this.dismiss();
      }
    });
  }
  
  public void setPanelView(View paramView)
  {
    // A null view is ignored. Each call adds another child and hides the message, but leaves the
    // panel's visibility as it was.
    if (paramView != null)
    {
      this.mMessage.setVisibility(View.GONE);
      this.mContentPanel.addView(paramView);
    }
  }
  
  public void setPositiveButton(@StringRes int paramInt, ConfirmListener paramConfirmListener)
  {
    setPositiveButton(getResources().getString(paramInt), paramConfirmListener);
  }
  
  public void setPositiveButton(String paramString, final ConfirmListener paramConfirmListener)
  {
    if (!TextUtils.isEmpty(paramString)) {
      this.mPositiveBtn.setText(paramString);
    }
    this.mPositiveBtn.setVisibility(View.VISIBLE);
    if (this.mNegativeBtn.getVisibility() == View.VISIBLE) {
      ((LinearLayout.LayoutParams)this.mPositiveBtn.getLayoutParams()).leftMargin = this.buttonSpacing;
    }
    this.mButtonPanel.setVisibility(View.VISIBLE);
    // With a null listener no handler is set here. A confirm listener must dismiss the popup
    // itself.
    if (paramConfirmListener != null) {
      this.mPositiveBtn.setOnClickListener(new OnClickListener()
      {
        public void onClick(View paramAnonymousView)
        {
          paramConfirmListener.onConfirm(RecPopupDialog.this);
        }
      });
    }
  }
  
  public void setTitle(@StringRes int paramInt)
  {
    setTitle(getContext().getString(paramInt));
  }
  
  public void setTitle(String paramString)
  {
    if (TextUtils.isEmpty(paramString))
    {
      this.mTitle.setVisibility(View.GONE);
    }
    else
    {
      this.mTitle.setText(paramString);
      this.mTitle.setVisibility(View.VISIBLE);
    }
  }
  
  public void setWidth(int paramInt)
  {
    if ((paramInt > 0) || (paramInt == ViewGroup.LayoutParams.MATCH_PARENT) || (paramInt == ViewGroup.LayoutParams.WRAP_CONTENT)) {
      this.mContainer.getLayoutParams().width = paramInt;
    }
  }
  
  /**
   * Called on the back key or an outside touch when canceledOnTouchOutside is set, and on home or
   * recent apps while showing.
   */
  public static abstract interface CancelListener
  {
    public abstract void onCancel(RecPopupDialog paramRecPopupDialog);
  }
  
  /**
   * Only the close button calls this.
   */
  public static abstract interface CloseListener
  {
    public abstract void onClose(RecPopupDialog paramRecPopupDialog);
  }
  
  public static abstract interface ConfirmListener
  {
    public abstract void onConfirm(RecPopupDialog paramRecPopupDialog);
  }
  
  public static abstract interface DismissListener
  {
    public abstract void onDismiss(RecPopupDialog paramRecPopupDialog);
  }
}
