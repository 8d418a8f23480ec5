/*
 * Holds three child views of R.layout.dialog_promote_email_subscription_v3, checked and stored by
 * bind. A binding comes either from a view the caller already inflated or through inflate. The
 * annotations state the contract: every field is non-null once built, and only the parent passed
 * to inflate may be null. A null parent in turn requires attachToParent to be false, since addView
 * would otherwise be called on null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

/**
 * Holds the views of dialog_promote_email_subscription_v3, the image promotion with a cancel and
 * a positive button.
 */
public final class PromoteEmailSubscriptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from R.id.uiDialogImage, so the field name differs from its id.
   */
  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView uiButtonWord;

  @NonNull
  public final TextView uiCancelButton;

  private PromoteEmailSubscriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView image, @NonNull TextView uiButtonWord, @NonNull TextView uiCancelButton) {
    this.rootView = rootView;
    this.image = image;
    this.uiButtonWord = uiButtonWord;
    this.uiCancelButton = uiCancelButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates unattached, then attaches only on request, so a non-null parent with false just
   * supplies layout params.
   */
  @NonNull
  public static PromoteEmailSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_promote_email_subscription_v3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromoteEmailSubscriptionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.uiDialogImage;
      // No cast is written because findViewById is generic and infers ImageView from the variable.
      // A view of another class under this id fails with ClassCastException at this assignment.
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.uiButtonWord;
      TextView uiButtonWord = rootView.findViewById(id);
      if (uiButtonWord == null) {
        break missingId;
      }

      id = R.id.uiCancelButton;
      TextView uiCancelButton = rootView.findViewById(id);
      if (uiCancelButton == null) {
        break missingId;
      }

      // The root cast runs last, after all three children are found.
      return new PromoteEmailSubscriptionBinding((ConstraintLayout) rootView, image, uiButtonWord,
          uiCancelButton);
    }
    // For example, if uiDialogImage exists but uiButtonWord does not, id still holds uiButtonWord,
    // and uiCancelButton is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
