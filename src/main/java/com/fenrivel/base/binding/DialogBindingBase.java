/*
 * Declares the dialog's bound views and the FeedbackViewModel variable that the generated
 * DialogBinding fills in and drives. Subclasses pass in resolved views and the number of observed
 * fields, and they implement setViewModel to store the model and schedule a rebind.
 */
package com.fenrivel.base.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fenrivel.base.feedback.FeedbackViewModel;

public abstract class DialogBindingBase extends ViewDataBinding {
  @NonNull
  public final Button actionButton;

  @NonNull
  public final EditText firstInput;

  @NonNull
  public final EditText secondInput;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Read by the subclass during executeBindings and by the inverse listeners; it stays null until
   * setViewModel is called.
   */
  protected FeedbackViewModel mViewModel;

  /**
   * _localFieldCount tells ViewDataBinding how many observable slots to allocate; DialogBinding
   * passes 3.
   */
  protected DialogBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, EditText firstInput, EditText secondInput, ImageView closeButton,
      ImageView imageView, TextView messageTextView, TextView titleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.firstInput = firstInput;
    this.secondInput = secondInput;
    this.closeButton = closeButton;
    this.imageView = imageView;
    this.messageTextView = messageTextView;
    this.titleTextView = titleTextView;
  }

  public abstract void setViewModel(@Nullable FeedbackViewModel viewModel);
}
