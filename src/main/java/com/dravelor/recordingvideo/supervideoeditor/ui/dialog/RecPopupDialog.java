/*
 * Provides a dialog-like popup: a full-screen FrameLayout added straight to the WindowManager as
 * an overlay window. It inflates the same dialog layout as RecDialog, binds its views with
 * ButterKnife and centres the card with side margins over a dimmed background. show adds the view
 * and dismiss removes it, and the showing flag guards both. Attaching and detaching register and
 * unregister a receiver that cancels the popup on the home or recent apps key. Cancel, close and
 * button clicks go to the nested listener interfaces, and the positive button never dismisses by
 * itself.
 */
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

public class RecPopupDialog
  extends FrameLayout
{
  /**
   * Left margin given to the positive button once both buttons are visible.
   */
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
  /**
   * Off by default, so outside touches and the back key are ignored until
   * setCanceledOnTouchOutside(true) is called.
   */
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
        // Broadcasts with other reasons, or that arrive while the popup is hidden, are only
        // logged.
        if ((RecPopupDialog.this.showing) && ((TextUtils.equals(reason, "homekey")) || (TextUtils.equals(reason, "recentapps")))) {
          RecPopupDialog.this.onCancel();
        }
      }
    }
  };
  /**
   * Set only after addView succeeds and cleared only after removeView succeeds, so it tracks
   * whether the view is in the window manager.
   */
  private boolean showing = false;
  protected final WindowManager windowManager;
  protected final WindowManager.LayoutParams layoutParams;
  
  public RecPopupDialog(@NonNull Context context)
  {
    super(context);
    this.context = context;
    this.windowManager = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
    // MATCH_PARENT in both directions makes the whole screen this view's area, so taps beside the
    // card reach onTouchEvent. FLAG_DIM_BEHIND with a dimAmount of 0.5 darkens what lies below to
    // half brightness.
    this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, SystemUtils.getOverlayWindowType(), WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.RGBA_8888);
    this.layoutParams.dimAmount = 0.5F;
    this.layoutParams.windowAnimations = R.style.RecPopupAnimation;
    this.layoutParams.gravity = Gravity.CENTER;
    initView();
  }
  
  private void initView()
  {
    // The layout is added before binding so ButterKnife can find the views inside this view.
    setContentView(R.layout.rec_dialog_layout);
    ButterKnife.bind(this);
    this.buttonSpacing = getResources().getDimensionPixelOffset(R.dimen.rec_dialog_button_spacing);
    // The close listener is told first, and the popup is then dismissed regardless.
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
   * Shared by the back key, outside touches and the system-dialog broadcast. The cancel listener
   * runs first, then the popup is dismissed.
   */
  private void onCancel()
  {
    if (this.cancelListener != null) {
      this.cancelListener.onCancel(this);
    }
    dismiss();
  }
  
  private void setContentView(@LayoutRes int layoutId)
  {
    // Inflating with this as the parent, without attaching, gives the root
    // FrameLayout.LayoutParams from the layout, which setContentView(View) casts.
    setContentView(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
  }
  
  protected void setContentView(View view)
  {
    // A view passed in without layout params gets wrap-content ones. Params of another class would
    // fail the cast.
    FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
    if (localLayoutParams == null) {
      localLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }
    localLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.rec_popup_dialog_margin), 0, getResources().getDimensionPixelSize(R.dimen.rec_popup_dialog_margin), 0);
    localLayoutParams.gravity = Gravity.CENTER;
    // Consume touches on the content so they do not reach the outside-touch handler
    view.setOnTouchListener(new OnTouchListener()
    {
      public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent)
      {
        return true;
      }
    });
    addView(view, localLayoutParams);
  }
  
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    // The back key cancels only when canceledOnTouchOutside is set. Otherwise it is dispatched as
    // usual.
    if ((this.canceledOnTouchOutside) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK))
    {
      onCancel();
      return true;
    }
    return super.dispatchKeyEvent(event);
  }
  
  /**
   * Does nothing when not showing. If removeView throws, the error is printed, showing stays true
   * and the dismiss listener is not called.
   */
  public void dismiss()
  {
    if (this.showing) {
      try
      {
        this.windowManager.removeView(this);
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
   * Does nothing while already showing. If addView throws, the error is printed and showing stays
   * false.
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
      // Registering here and unregistering on detach tie the receiver to the time the popup is in
      // the window. Exceptions are swallowed, so if registration fails, the home and recent apps
      // keys have no effect on the popup.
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
      // unregisterReceiver throws IllegalArgumentException for a receiver that was never
      // registered, and that case is ignored here.
      getContext().unregisterReceiver(this.closeReceiver);
      return;
    }
    catch (Exception localException) {}
  }
  
  public boolean onTouchEvent(MotionEvent event)
  {
    // Only touches the content did not consume reach this method. A down action cancels when
    // allowed, and true is returned either way so the touch stops here.
    if ((this.canceledOnTouchOutside) && (event.getAction() == MotionEvent.ACTION_DOWN)) {
      onCancel();
    }
    return true;
  }
  
  public void setCancelListener(CancelListener cancelListener)
  {
    this.cancelListener = cancelListener;
  }
  
  public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside)
  {
    this.canceledOnTouchOutside = canceledOnTouchOutside;
  }
  
  public void setCloseButtonVisibility(boolean visible)
  {
    this.mCloseBtnImg.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
  
  public void setCloseListener(CloseListener closeListener)
  {
    this.closeListener = closeListener;
  }
  
  public void setDismissListener(DismissListener dismissListener)
  {
    this.dismissListener = dismissListener;
  }
  
  public void setMessage(@StringRes int messageId)
  {
    setMessage(getContext().getString(messageId));
  }
  
  public void setMessage(String message)
  {
    if (TextUtils.isEmpty(message))
    {
      this.mMessage.setVisibility(View.GONE);
    }
    else
    {
      this.mMessage.setText(message);
      this.mMessage.setVisibility(View.VISIBLE);
    }
  }
  
  public void setNegativeButton(@StringRes int textId, CancelListener listener)
  {
    setNegativeButton(getResources().getString(textId), listener);
  }
  
  /**
   * With a listener, the button calls onCancel on it and does not dismiss. Without one, it only
   * dismisses. Empty text keeps the layout's label.
   */
  public void setNegativeButton(String text, final CancelListener listener)
  {
    if (!TextUtils.isEmpty(text)) {
      this.mNegativeBtn.setText(text);
    }
    this.mNegativeBtn.setVisibility(View.VISIBLE);
    if (this.mPositiveBtn.getVisibility() == View.VISIBLE) {
      ((LinearLayout.LayoutParams)this.mPositiveBtn.getLayoutParams()).leftMargin = this.buttonSpacing;
    }
    this.mButtonPanel.setVisibility(View.VISIBLE);
    this.mNegativeBtn.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        if (listener != null)
        {
          listener.onCancel(RecPopupDialog.this);
          return;
        }
        RecPopupDialog.this.dismiss();
      }
    });
  }
  
  /**
   * Hides the message and adds the view, leaving mContentPanel's visibility as it was. Repeated
   * calls add more children, and null does nothing.
   */
  public void setPanelView(View view)
  {
    if (view != null)
    {
      this.mMessage.setVisibility(View.GONE);
      this.mContentPanel.addView(view);
    }
  }
  
  public void setPositiveButton(@StringRes int textId, ConfirmListener listener)
  {
    setPositiveButton(getResources().getString(textId), listener);
  }
  
  /**
   * With a null listener, no click handler is set. A listener's onConfirm must dismiss the popup
   * itself, as FileDeleteDialog.onConfirm does.
   */
  public void setPositiveButton(String text, final ConfirmListener listener)
  {
    if (!TextUtils.isEmpty(text)) {
      this.mPositiveBtn.setText(text);
    }
    this.mPositiveBtn.setVisibility(View.VISIBLE);
    if (this.mNegativeBtn.getVisibility() == View.VISIBLE) {
      ((LinearLayout.LayoutParams)this.mPositiveBtn.getLayoutParams()).leftMargin = this.buttonSpacing;
    }
    this.mButtonPanel.setVisibility(View.VISIBLE);
    if (listener != null) {
      this.mPositiveBtn.setOnClickListener(new OnClickListener()
      {
        public void onClick(View paramAnonymousView)
        {
          listener.onConfirm(RecPopupDialog.this);
        }
      });
    }
  }
  
  public void setTitle(@StringRes int titleId)
  {
    setTitle(getContext().getString(titleId));
  }
  
  public void setTitle(String title)
  {
    if (TextUtils.isEmpty(title))
    {
      this.mTitle.setVisibility(View.GONE);
    }
    else
    {
      this.mTitle.setText(title);
      this.mTitle.setVisibility(View.VISIBLE);
    }
  }
  
  /**
   * Positive pixel widths, MATCH_PARENT and WRAP_CONTENT are applied. Anything else, such as 0, is
   * ignored.
   */
  public void setWidth(int width)
  {
    if ((width > 0) || (width == ViewGroup.LayoutParams.MATCH_PARENT) || (width == ViewGroup.LayoutParams.WRAP_CONTENT)) {
      this.mContainer.getLayoutParams().width = width;
    }
  }
  
  /**
   * Serves both the cancel paths (back key, outside touch, system keys) and the negative button.
   * Dismiss follows only on the cancel paths.
   */
  public static abstract interface CancelListener
  {
    public abstract void onCancel(RecPopupDialog dialog);
  }
  
  public static abstract interface CloseListener
  {
    public abstract void onClose(RecPopupDialog dialog);
  }
  
  public static abstract interface ConfirmListener
  {
    public abstract void onConfirm(RecPopupDialog dialog);
  }
  
  public static abstract interface DismissListener
  {
    public abstract void onDismiss(RecPopupDialog dialog);
  }
}
