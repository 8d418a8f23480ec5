/*
 * Gives typed access to the dialog_promote_email_subscription layout: two buttons, a container, an
 * image, an email field, remote text, a scroll view and an included grid item. Inflate creates the
 * tree and hands it to bind. Bind looks up each id in order, wraps the included item with
 * ListItemGridBinding.bind and then builds the instance. The first missing id aborts binding with
 * a NullPointerException naming it, so a returned binding has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class DialogPromoteEmailSubscriptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dialogButtonNegative;

  @NonNull
  public final TextView dialogButtonPositive;

  @NonNull
  public final ConstraintLayout dialogContainer;

  @NonNull
  public final ImageView dialogImage;

  /**
   * The binding only exposes the EditText; reading or checking the entered address happens outside
   * this class.
   */
  @NonNull
  public final EditText emailEditText;

  /**
   * Holds the binding of the included item layout rather than a raw view, so the item's children
   * are reached through this object.
   */
  @NonNull
  public final ListItemGridBinding listItemContainer;

  @NonNull
  public final TextView remoteText;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Private, so every instance comes from bind with all nine references already checked. The
   * parameter order here must match the arguments in bind's final call.
   */
  private DialogPromoteEmailSubscriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dialogButtonNegative, @NonNull TextView dialogButtonPositive,
      @NonNull ConstraintLayout dialogContainer, @NonNull ImageView dialogImage,
      @NonNull EditText emailEditText, @NonNull ListItemGridBinding listItemContainer,
      @NonNull TextView remoteText, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.dialogButtonNegative = dialogButtonNegative;
    this.dialogButtonPositive = dialogButtonPositive;
    this.dialogContainer = dialogContainer;
    this.dialogImage = dialogImage;
    this.emailEditText = emailEditText;
    this.listItemContainer = listItemContainer;
    this.remoteText = remoteText;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPromoteEmailSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent only for layout params. With attachToRoot false it returns the
    // layout root, which bind later casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.dialog_promote_email_subscription, parent, false);
    // Attaching is done by hand here, and it needs a non-null parent whenever the flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPromoteEmailSubscriptionBinding bind(@NonNull View rootView) {
    // On a missing view, the block is left with id holding that view's id.
    int id;
    // A null lookup breaks out with id set to the missing view's id. Views after it are never
    // looked up.
    missingId: {
      id = R.id.uiDialogButtonNegative;
      TextView dialogButtonNegative = rootView.findViewById(id);
      if (dialogButtonNegative == null) {
        break missingId;
      }

      id = R.id.uiDialogButtonPositive;
      TextView dialogButtonPositive = rootView.findViewById(id);
      if (dialogButtonPositive == null) {
        break missingId;
      }

      id = R.id.uiDialogContainer;
      ConstraintLayout dialogContainer = rootView.findViewById(id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.uiDialogImage;
      ImageView dialogImage = rootView.findViewById(id);
      if (dialogImage == null) {
        break missingId;
      }

      id = R.id.uiEmailEditText;
      EditText emailEditText = rootView.findViewById(id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.uiListItemContainer;
      // The include is found as a plain View by its id and then wrapped below.
      View listItemContainer = rootView.findViewById(id);
      if (listItemContainer == null) {
        break missingId;
      }
      // The nested bind runs before uiRemoteText and uiScrollView are checked. An error it raises
      // for its own children therefore comes before any missing id later in this layout.
      ListItemGridBinding binduiListItemContainer = ListItemGridBinding.bind(listItemContainer);

      id = R.id.uiRemoteText;
      TextView remoteText = rootView.findViewById(id);
      if (remoteText == null) {
        break missingId;
      }

      id = R.id.uiScrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout. The cast happens only after every lookup and the
      // nested bind have succeeded.
      return new DialogPromoteEmailSubscriptionBinding((ConstraintLayout) rootView,
          dialogButtonNegative, dialogButtonPositive, dialogContainer, dialogImage, emailEditText,
          binduiListItemContainer, remoteText, scrollView);
    }
    // Turns the id left by the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
