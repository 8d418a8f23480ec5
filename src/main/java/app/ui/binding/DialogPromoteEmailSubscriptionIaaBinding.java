/*
 * Binds the dialog_promote_email_subscription_iaa layout: a button container, a button label,
 * cancel text, an image and an email field, with no included sub-layout. Inflate builds the tree
 * and passes it to bind. Bind resolves the five ids in order and constructs the binding only when
 * all are present. The email field uses the id name uiEmailEditText, as the other email dialog
 * binding does, but each binding searches only the tree it is given.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class DialogPromoteEmailSubscriptionIaaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final TextView buttonWord;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final ImageView customImage;

  @NonNull
  public final EditText emailEditText;

  /**
   * Private, so instances come only from bind. The parameter order must match the arguments in
   * bind's final call.
   */
  private DialogPromoteEmailSubscriptionIaaBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout buttonContainer, @NonNull TextView buttonWord,
      @NonNull TextView cancelButton, @NonNull ImageView customImage,
      @NonNull EditText emailEditText) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.buttonWord = buttonWord;
    this.cancelButton = cancelButton;
    this.customImage = customImage;
    this.emailEditText = emailEditText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPromoteEmailSubscriptionIaaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, root is this layout's own top-level view, and parent supplies only
    // layout params.
    View root = inflater.inflate(R.layout.dialog_promote_email_subscription_iaa, parent, false);
    // Requires a non-null parent when the flag is true, because addView is called directly on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPromoteEmailSubscriptionIaaBinding bind(@NonNull View rootView) {
    // On a missing view, the block is left with id holding that view's id.
    int id;
    // Each lookup sets id first. The first null breaks out, and the exception below then names
    // that view.
    missingId: {
      id = R.id.uiButtonContainer;
      LinearLayout buttonContainer = rootView.findViewById(id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.uiButtonWord;
      TextView buttonWord = rootView.findViewById(id);
      if (buttonWord == null) {
        break missingId;
      }

      id = R.id.uiCancelButton;
      TextView cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.uiCustomImage;
      ImageView customImage = rootView.findViewById(id);
      if (customImage == null) {
        break missingId;
      }

      id = R.id.uiEmailEditText;
      EditText emailEditText = rootView.findViewById(id);
      if (emailEditText == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout. It runs after all five lookups
      // succeed.
      return new DialogPromoteEmailSubscriptionIaaBinding((ConstraintLayout) rootView,
          buttonContainer, buttonWord, cancelButton, customImage, emailEditText);
    }
    // Resolves the recorded id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
