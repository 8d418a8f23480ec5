/*
 * Binds the thank-you-card creation dialog from
 * R.layout.dialog_collaboration_create_thank_you_card and exposes eight child views. The path is
 * inflate, an optional attach to parent, then bind. bind looks up each id in order and throws a
 * NullPointerException naming the first one that is absent. The one-argument inflate passes a null
 * parent with attaching off, so that form never adds the view anywhere.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class CollaborationThankYouCardBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * These buttons are plain TextViews under the camel-case ids uiButtonNegative and
   * uiButtonPositive, unlike the GcButton fields under ui_button_* in CollaborationPushBinding.
   * Code written for one dialog's buttons cannot be reused for the other without changes.
   */
  public final TextView negativeButton;

  public final TextView positiveButton;

  /**
   * A LinearLayout, so its children follow its orientation rather than constraints.
   */
  public final LinearLayout titleContainer;

  public final ConstraintLayout buttonsContainer;

  public final ConstraintLayout dialogContainer;

  public final ImageView dialogImage;

  public final ScrollView dialogScrollView;

  public final TextView dialogTitle;

  private CollaborationThankYouCardBinding(ConstraintLayout rootView,
      TextView negativeButton, TextView positiveButton,
      LinearLayout titleContainer, ConstraintLayout buttonsContainer,
      ConstraintLayout dialogContainer, ImageView dialogImage,
      ScrollView dialogScrollView, TextView dialogTitle) {
    this.rootView = rootView;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.titleContainer = titleContainer;
    this.buttonsContainer = buttonsContainer;
    this.dialogContainer = dialogContainer;
    this.dialogImage = dialogImage;
    this.dialogScrollView = dialogScrollView;
    this.dialogTitle = dialogTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CollaborationThankYouCardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CollaborationThankYouCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; it is not attached until the addView call.
    View root = inflater.inflate(R.layout.dialog_collaboration_create_thank_you_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CollaborationThankYouCardBinding bind(View rootView) {
    int id;
    // Left with the id of the first required view that is missing.
    missingId: {
      // Most ids in this layout are camel-case, but ui_dialog_title below is snake-case. Each must
      // match the layout exactly, or its lookup returns null and ends the block.
      id = R.id.uiButtonNegative;
      TextView negativeButton = (TextView) rootView.findViewById(id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.uiButtonPositive;
      TextView positiveButton = (TextView) rootView.findViewById(id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.uiCreateTyCardTitleContainer;
      LinearLayout titleContainer = (LinearLayout) rootView.findViewById(id);
      if (titleContainer == null) {
        break missingId;
      }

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

      id = R.id.uiDialogImage;
      // Stored as dialogImage, the same field name the other dialog bindings use for
      // uiDialogImage.
      ImageView dialogImage = (ImageView) rootView.findViewById(id);
      if (dialogImage == null) {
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

      // Reached only after all eight checks pass, so callers never see a partially filled binding.
      return new CollaborationThankYouCardBinding((ConstraintLayout) rootView, negativeButton,
          positiveButton, titleContainer, buttonsContainer, dialogContainer, dialogImage,
          dialogScrollView, dialogTitle);
    }
    // If the first check already fails, the message names uiButtonNegative and no other id is
    // tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
