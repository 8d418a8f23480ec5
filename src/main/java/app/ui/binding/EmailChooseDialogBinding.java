/*
 * Wraps the email choice dialog layout in typed view references. inflate creates the tree from
 * R.layout.dialog_email_choose_action and passes its root to bind. bind resolves ten children by
 * ID in a fixed order and throws on the first missing one. The list item container is not stored
 * as a plain view; it is wrapped in its own ListItemGridBinding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class EmailChooseDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout dialogContainer;

  @NonNull
  public final ImageView dismissButton;

  @NonNull
  public final ImageView dialogImage;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView emailConnectButton;

  @NonNull
  public final TextView emailOriginLogin;

  @NonNull
  public final TextView emailSubscribeButton;

  /**
   * A nested binding built from the view found under uiListItemContainer, so callers reach that
   * item's children through it rather than through this class.
   */
  @NonNull
  public final ListItemGridBinding listItemContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView twitterButton;

  private EmailChooseDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dialogContainer, @NonNull ImageView dismissButton,
      @NonNull ImageView dialogImage, @NonNull TextView title,
      @NonNull TextView emailConnectButton, @NonNull TextView emailOriginLogin,
      @NonNull TextView emailSubscribeButton,
      @NonNull ListItemGridBinding listItemContainer, @NonNull ScrollView scrollView,
      @NonNull TextView twitterButton) {
    this.rootView = rootView;
    this.dialogContainer = dialogContainer;
    this.dismissButton = dismissButton;
    this.dialogImage = dialogImage;
    this.title = title;
    this.emailConnectButton = emailConnectButton;
    this.emailOriginLogin = emailOriginLogin;
    this.emailSubscribeButton = emailSubscribeButton;
    this.listItemContainer = listItemContainer;
    this.scrollView = scrollView;
    this.twitterButton = twitterButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailChooseDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here; attaching, when asked for, is done by addView below, which
    // needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.dialog_email_choose_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailChooseDialogBinding bind(@NonNull View rootView) {
    // Each lookup first stores its ID in id, so the code after the labelled block can name
    // whichever view was missing.
    int id;
    missingId: {
      id = R.id.uiDialogContainer;
      ConstraintLayout dialogContainer = rootView.findViewById(id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.uiDialogDismissButton;
      ImageView dismissButton = rootView.findViewById(id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.uiDialogImage;
      ImageView dialogImage = rootView.findViewById(id);
      if (dialogImage == null) {
        break missingId;
      }

      id = R.id.uiDialogTitle;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.uiEmailConnectButton;
      TextView emailConnectButton = rootView.findViewById(id);
      if (emailConnectButton == null) {
        break missingId;
      }

      id = R.id.uiEmailOriginLoginTextView;
      TextView emailOriginLogin = rootView.findViewById(id);
      if (emailOriginLogin == null) {
        break missingId;
      }

      id = R.id.uiEmailSubscribeButton;
      TextView emailSubscribeButton = rootView.findViewById(id);
      if (emailSubscribeButton == null) {
        break missingId;
      }

      id = R.id.uiListItemContainer;
      // Looked up as a plain View because only ListItemGridBinding.bind needs it; an exception
      // thrown inside that call propagates straight out of this method and skips the missingId
      // message below.
      View listItemContainer = rootView.findViewById(id);
      if (listItemContainer == null) {
        break missingId;
      }
      ListItemGridBinding binding_listItemContainer = ListItemGridBinding.bind(listItemContainer);

      id = R.id.uiScrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.uiTwitterButton;
      TextView twitterButton = rootView.findViewById(id);
      if (twitterButton == null) {
        break missingId;
      }

      // Reached only when all ten lookups and the nested bind have succeeded; the cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new EmailChooseDialogBinding((ConstraintLayout) rootView, dialogContainer,
          dismissButton, dialogImage, title, emailConnectButton, emailOriginLogin, emailSubscribeButton,
          binding_listItemContainer, scrollView, twitterButton);
    }
    // getResourceName turns the numeric ID into a package:type/entry name, so the message names
    // the view, for example one ending in id/uiTwitterButton when that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
