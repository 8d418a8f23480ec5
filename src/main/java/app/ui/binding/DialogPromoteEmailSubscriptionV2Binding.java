/*
 * Binds the four views of R.layout.dialog_promote_email_subscription_v2 under its ConstraintLayout
 * root. Only the three-argument inflate exists. A caller that does not want the view attached
 * passes false along with a parent or null, and bind then checks the children in order.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class DialogPromoteEmailSubscriptionV2Binding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Read from uiDialogButtonPositive; a TextView, not a Button subclass.
   */
  public final TextView positiveButton;

  public final ConstraintLayout dialogContainer;

  /**
   * An ImageView under uiDialogDismissButton, so it has only what ImageView offers, such as a
   * click listener.
   */
  public final ImageView dismissButton;

  public final ImageView dialogImage;

  /**
   * The last parameter is named image but stored in dialogImage, matching the uiDialogImage id it
   * was found under.
   */
  private DialogPromoteEmailSubscriptionV2Binding(ConstraintLayout rootView,
      TextView positiveButton, ConstraintLayout dialogContainer,
      ImageView dismissButton, ImageView image) {
    this.rootView = rootView;
    this.positiveButton = positiveButton;
    this.dialogContainer = dialogContainer;
    this.dismissButton = dismissButton;
    this.dialogImage = image;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static DialogPromoteEmailSubscriptionV2Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates unattached; the parent, if given, only provides layout params until addView below.
    View root = inflater.inflate(R.layout.dialog_promote_email_subscription_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogPromoteEmailSubscriptionV2Binding bind(View rootView) {
    int id;
    // Left with the id of the first required view that is missing.
    missingId: {
      id = R.id.uiDialogButtonPositive;
      TextView positiveButton = (TextView) rootView.findViewById(id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.uiDialogContainer;
      ConstraintLayout dialogContainer = (ConstraintLayout) rootView.findViewById(id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.uiDialogDismissButton;
      ImageView dismissButton = (ImageView) rootView.findViewById(id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.uiDialogImage;
      ImageView image = (ImageView) rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views, so no field is null.
      return new DialogPromoteEmailSubscriptionV2Binding((ConstraintLayout) rootView, positiveButton,
          dialogContainer, dismissButton, image);
    }
    // With uiDialogButtonPositive missing, for example, that id is named and the other three are
    // not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
