/*
 * Provides a themed Android Dialog built from one shared layout with a title, message, custom
 * content panel, close icon and two buttons. The constructor sets the content view and then binds
 * the views through ButterKnife, so every setter can rely on the bound fields. Setters show or
 * hide parts of the layout and may be called in any order. The nested Builder gathers options and
 * applies them to a new RecDialog in one build call. Buttons call DialogInterface.OnClickListener
 * with this dialog and the matching button constant.
 */
package com.dravelor.recordingvideo.supervideoeditor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecTextView;

public class RecDialog
  extends Dialog
{
  /**
   * These fields are package-visible so that RecDialog_ViewBinding can fill them during
   * ButterKnife.bind.
   */
  @BindView(R.id.rec_dialog_button_panel)
  View mButtonPanel;
  @BindView(R.id.rec_dialog_close)
  ImageView mCloseBtnImg;
  @BindView(R.id.rec_dialog_container)
  CardView mContainer;
  @BindView(R.id.rec_dialog_content_panel)
  public FrameLayout mContentPanel;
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
  protected final Context context;
  /**
   * Left margin given to the positive button once both buttons are visible.
   */
  private int buttonSpacing;
  
  public RecDialog(@NonNull Context context)
  {
    super(context, R.style.RecDialogTheme);
    this.context = context;
    // The layout must be set before bind, because binding looks the views up in it and fails on
    // any that is absent.
    setContentView(R.layout.rec_dialog_layout);
    ButterKnife.bind(this);
    this.buttonSpacing = context.getResources().getDimensionPixelOffset(R.dimen.rec_dialog_button_spacing);
    // The close icon always dismisses. Whether it shows is set separately.
    this.mCloseBtnImg.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        RecDialog.this.dismiss();
      }
    });
  }
  
  public void setCloseButtonVisibility(boolean visible)
  {
    this.mCloseBtnImg.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
  
  /**
   * Each call adds another child to mContentPanel and does not replace earlier ones. A null view
   * does nothing. The message view is hidden so the custom view takes its place.
   */
  public void setContentPanelView(View view)
  {
    if (view != null)
    {
      this.mMessage.setVisibility(View.GONE);
      this.mContentPanel.addView(view);
      this.mContentPanel.setVisibility(View.VISIBLE);
    }
  }
  
  public void setCustomView(View view)
  {
    setContentPanelView(view);
  }
  
  /**
   * Centred content wraps its width and sits in the middle of the dialog; otherwise it spans the
   * dialog's width.
   */
  public void setCenterContent(boolean center)
  {
    // The cast requires mContentPanel to hold LinearLayout params. Any other kind throws
    // ClassCastException.
    LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)this.mContentPanel.getLayoutParams();
    localLayoutParams.width = center ? LinearLayout.LayoutParams.WRAP_CONTENT : LinearLayout.LayoutParams.MATCH_PARENT;
    localLayoutParams.gravity = center ? Gravity.CENTER_HORIZONTAL : Gravity.NO_GRAVITY;
    this.mContentPanel.setLayoutParams(localLayoutParams);
  }
  
  public void setContentPadding(int padding)
  {
    this.mContentPanel.setPadding(padding, padding, padding, padding);
  }
  
  /**
   * Moves the whole dialog window, for example with Gravity.BOTTOM. If getWindow returns null,
   * nothing changes.
   */
  public void setGravity(int gravity)
  {
    Window localWindow = getWindow();
    if (localWindow != null)
    {
      WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
      localLayoutParams.gravity = gravity;
      localWindow.setAttributes(localLayoutParams);
    }
  }
  
  /**
   * A null or empty message hides the text view and leaves the content panel as it is. A non-empty
   * message also makes the content panel visible.
   */
  public void setMessage(String message)
  {
    if (TextUtils.isEmpty(message))
    {
      this.mMessage.setVisibility(View.GONE);
      return;
    }
    this.mMessage.setText(message);
    this.mMessage.setVisibility(View.VISIBLE);
    this.mContentPanel.setVisibility(View.VISIBLE);
  }
  
  public void setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener)
  {
    setNegativeButton(this.context.getResources().getString(textId), listener);
  }
  
  /**
   * Empty text keeps the label the layout gives the button. This method and setPositiveButton both
   * put the spacing on the positive button's left margin when the other button is already visible,
   * so the two can be called in either order.
   */
  public void setNegativeButton(String text, final DialogInterface.OnClickListener listener)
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
        // A listener takes over the click and must dismiss the dialog itself; without one the
        // click dismisses.
        if (listener != null)
        {
          listener.onClick(RecDialog.this, DialogInterface.BUTTON_NEGATIVE);
          return;
        }
        RecDialog.this.dismiss();
      }
    });
  }
  
  public void setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener)
  {
    setPositiveButton(this.context.getResources().getString(textId), listener);
  }
  
  public void setPositiveButton(String text, final DialogInterface.OnClickListener listener)
  {
    if (!TextUtils.isEmpty(text)) {
      this.mPositiveBtn.setText(text);
    }
    this.mPositiveBtn.setVisibility(View.VISIBLE);
    if (this.mNegativeBtn.getVisibility() == View.VISIBLE) {
      ((LinearLayout.LayoutParams)this.mPositiveBtn.getLayoutParams()).leftMargin = this.buttonSpacing;
    }
    this.mButtonPanel.setVisibility(View.VISIBLE);
    // With a null listener no handler is set here, so any earlier handler stays. A listener
    // receives DialogInterface.BUTTON_POSITIVE and must dismiss the dialog itself.
    if (listener != null) {
      this.mPositiveBtn.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramAnonymousView)
        {
          listener.onClick(RecDialog.this, DialogInterface.BUTTON_POSITIVE);
        }
      });
    }
  }
  
  /**
   * Overrides Dialog's title handling so the resource text goes to the layout's own title view. An
   * empty string hides it.
   */
  @Override
  public void setTitle(@StringRes int titleId)
  {
    setTitleText(getContext().getString(titleId));
  }
  
  public void setTitleText(String title)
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
  
  public void setWidth(int width)
  {
    // Only positive pixel widths, MATCH_PARENT and WRAP_CONTENT are applied. Zero and other
    // negative values are ignored.
    if ((width > 0) || (width == ViewGroup.LayoutParams.MATCH_PARENT) || (width == ViewGroup.LayoutParams.WRAP_CONTENT)) {
      this.mContainer.getLayoutParams().width = width;
    }
  }
  
  /**
   * Takes a style resource of window animations. If getWindow returns null, nothing changes.
   */
  public void setAnimationStyle(int animationStyle)
  {
    Window localWindow = getWindow();
    if (localWindow != null)
    {
      localWindow.setWindowAnimations(animationStyle);
    }
  }
  
  /**
   * Collects options and creates the dialog only in build, and each setter returns this for
   * chaining. By default the dialog cancels on back and outside touches, hides the close icon and
   * keeps the title panel.
   */
  public static class Builder
  {
    private final Context context;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnClickListener negativeListener;
    private String negativeText;
    private String message;
    private String title;
    private DialogInterface.OnClickListener positiveListener;
    private String positiveText;
    private View customView;
    private boolean canceledOnTouchOutside = true;
    private boolean cancelable = true;
    private boolean closeButtonVisible = false;
    private boolean showTitle = true;
    // -100 leaves the container width unchanged
    private int width = -100;
    
    public Builder(Context context)
    {
      this.context = context;
    }
    
    public RecDialog build()
    {
      // Each build makes a new dialog, so one builder can produce several.
      RecDialog dialog = new RecDialog(context);
      if (!TextUtils.isEmpty(title)) {
        dialog.setTitleText(title);
      }
      if (!TextUtils.isEmpty(message)) {
        dialog.setMessage(message);
      }
      // A button is added when it has text or a listener. With a listener but empty text, the
      // layout's label stays.
      if ((!TextUtils.isEmpty(negativeText)) || (negativeListener != null)) {
        dialog.setNegativeButton(negativeText, negativeListener);
      }
      if ((!TextUtils.isEmpty(positiveText)) || (positiveListener != null)) {
        dialog.setPositiveButton(positiveText, positiveListener);
      }
      // This is applied after the message, and setContentPanelView hides the message view, so a
      // custom view wins over a message.
      if (customView != null) {
        dialog.setContentPanelView(customView);
      }
      dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
      dialog.setCancelable(cancelable);
      dialog.setOnDismissListener(dismissListener);
      dialog.setOnCancelListener(cancelListener);
      dialog.setCloseButtonVisibility(closeButtonVisible);
      // Hiding mTitlePanel overrides any title made visible above.
      if (!showTitle) {
        dialog.mTitlePanel.setVisibility(View.GONE);
      }
      // Same range check as setWidth, so the default of -100 is skipped.
      if ((width > 0) || (width == ViewGroup.LayoutParams.MATCH_PARENT) || (width == ViewGroup.LayoutParams.WRAP_CONTENT)) {
        dialog.setWidth(width);
      }
      return dialog;
    }
    
    public Builder setCancelable(boolean cancelable)
    {
      this.cancelable = cancelable;
      return this;
    }
    
    public Builder setCustomView(View customView)
    {
      this.customView = customView;
      return this;
    }
    
    /**
     * Alias of setCustomView. It does not touch the dialog's own setContentView.
     */
    public Builder setContentView(View view)
    {
      return setCustomView(view);
    }
    
    public Builder setShowTitle(boolean showTitle)
    {
      this.showTitle = showTitle;
      return this;
    }
    
    public Builder setCloseButtonVisibility(boolean visible)
    {
      this.closeButtonVisible = visible;
      return this;
    }
    
    public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside)
    {
      this.canceledOnTouchOutside = canceledOnTouchOutside;
      return this;
    }
  }
}
