/*
 * Binds the collaboration push dialog built from R.layout.dialog_collaboration_push and exposes
 * nine of its children as fields. The one-argument inflate forwards to the three-argument one with
 * no parent and no attaching. That one inflates, optionally adds the root to parent, and passes it
 * to bind. bind checks the children in a fixed order and reports the first absent id by name. Two
 * fields are GcButton views, so a view carrying one of those ids must be a GcButton or the cast in
 * bind fails.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.fennetia.sdk.view.GcButton;
import app.member.center.jp.R;

public final class CollaborationPushBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * The field names put the role first, while the ids are ui_button_negative and
   * ui_button_positive, so search the layout by id rather than by field name.
   */
  public final GcButton negativeButton;

  public final GcButton positiveButton;

  public final ConstraintLayout buttonsContainer;

  /**
   * A container inside the root, not the root itself; getRoot returns the outer ConstraintLayout.
   */
  public final ConstraintLayout dialogContainer;

  public final TextView dialogContent;

  public final ScrollView dialogScrollView;

  public final TextView dialogTitle;

  public final ImageView partnerAvatar;

  public final TextView partnerMessage;

  private CollaborationPushBinding(ConstraintLayout rootView,
      GcButton negativeButton, GcButton positiveButton,
      ConstraintLayout buttonsContainer, ConstraintLayout dialogContainer,
      TextView dialogContent, ScrollView dialogScrollView,
      TextView dialogTitle, ImageView partnerAvatar,
      TextView partnerMessage) {
    this.rootView = rootView;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.buttonsContainer = buttonsContainer;
    this.dialogContainer = dialogContainer;
    this.dialogContent = dialogContent;
    this.dialogScrollView = dialogScrollView;
    this.dialogTitle = dialogTitle;
    this.partnerAvatar = partnerAvatar;
    this.partnerMessage = partnerMessage;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CollaborationPushBinding inflate(LayoutInflater inflater) {
    // With a null parent, the inflater has nothing to build layout params from, so the root's
    // layout_ attributes in the XML are ignored.
    return inflate(inflater, null, false);
  }

  public static CollaborationPushBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, so attaching happens only through the explicit addView below.
    View root = inflater.inflate(R.layout.dialog_collaboration_push, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CollaborationPushBinding bind(View rootView) {
    int id;
    // Left with the id of the first required view that is missing.
    missingId: {
      id = R.id.ui_button_negative;
      // The cast runs before the null check, but casting null never throws, so a missing view
      // still reaches the break.
      GcButton negativeButton = (GcButton) rootView.findViewById(id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.ui_button_positive;
      GcButton positiveButton = (GcButton) rootView.findViewById(id);
      if (positiveButton == null) {
        break missingId;
      }

      // uiDialogButtonsContainer is camel-case while the button ids above are snake-case; each id
      // must match the layout spelling exactly or the lookup returns null.
      id = R.id.uiDialogButtonsContainer;
      ConstraintLayout buttonsContainer = (ConstraintLayout) rootView.findViewById(id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.uiDialogContainer;
      ConstraintLayout dialogContainer = (ConstraintLayout) rootView.findViewById(id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.ui_dialog_content;
      TextView dialogContent = (TextView) rootView.findViewById(id);
      if (dialogContent == null) {
        break missingId;
      }

      id = R.id.uiDialogScrollView;
      ScrollView dialogScrollView = (ScrollView) rootView.findViewById(id);
      if (dialogScrollView == null) {
        break missingId;
      }

      id = R.id.ui_dialog_title;
      TextView dialogTitle = (TextView) rootView.findViewById(id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.ui_partner_avatar;
      ImageView partnerAvatar = (ImageView) rootView.findViewById(id);
      if (partnerAvatar == null) {
        break missingId;
      }

      id = R.id.ui_partner_message;
      TextView partnerMessage = (TextView) rootView.findViewById(id);
      if (partnerMessage == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded, so every field of the new binding is
      // non-null.
      return new CollaborationPushBinding((ConstraintLayout) rootView, negativeButton,
          positiveButton, buttonsContainer, dialogContainer, dialogContent, dialogScrollView,
          dialogTitle, partnerAvatar, partnerMessage);
    }
    // For example, if only ui_partner_message is absent, the message ends with that id's full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
