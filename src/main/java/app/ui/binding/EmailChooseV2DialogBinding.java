/*
 * Binds the second email choice dialog layout, R.layout.dialog_email_choose_action_v2, to seven
 * typed view fields. inflate produces the root, and bind resolves each child by ID in order,
 * throwing a NullPointerException that names the first missing ID. Compared with
 * EmailChooseDialogBinding it has no title, scroll view or nested list item. Its container field
 * is looked up under the same uiDialogContainer ID.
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

public final class EmailChooseV2DialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView dismissButton;

  @NonNull
  public final ImageView dialogImage;

  @NonNull
  public final TextView emailConnectButton;

  @NonNull
  public final TextView emailOriginLogin;

  @NonNull
  public final TextView emailSubscribeButton;

  @NonNull
  public final TextView twitterButton;

  private EmailChooseV2DialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView dismissButton,
      @NonNull ImageView dialogImage, @NonNull TextView emailConnectButton,
      @NonNull TextView emailOriginLogin, @NonNull TextView emailSubscribeButton,
      @NonNull TextView twitterButton) {
    this.rootView = rootView;
    this.container = container;
    this.dismissButton = dismissButton;
    this.dialogImage = dialogImage;
    this.emailConnectButton = emailConnectButton;
    this.emailOriginLogin = emailOriginLogin;
    this.emailSubscribeButton = emailSubscribeButton;
    this.twitterButton = twitterButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailChooseV2DialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only provides layout parameters; addView then
    // attaches when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_email_choose_action_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailChooseV2DialogBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, so a break carries the failing ID out of
    // the block.
    int id;
    missingId: {
      id = R.id.uiDialogContainer;
      // The same resource ID can appear in several layouts without clashing, because findViewById
      // searches only rootView and its descendants.
      ConstraintLayout container = rootView.findViewById(id);
      if (container == null) {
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

      id = R.id.uiTwitterButton;
      TextView twitterButton = rootView.findViewById(id);
      if (twitterButton == null) {
        break missingId;
      }

      // The root cast happens only after the seven lookups pass; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new EmailChooseV2DialogBinding((ConstraintLayout) rootView, container, dismissButton,
          dialogImage, emailConnectButton, emailOriginLogin, emailSubscribeButton, twitterButton);
    }
    // The message reports only the first missing view in lookup order; for example, if
    // uiDialogImage and uiTwitterButton are both absent, only uiDialogImage is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
