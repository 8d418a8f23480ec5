/*
 * Gives typed access to the views of the piggy bank rules dialog, R.layout.dialog_piggy_bank_rule:
 * content text, a scroll view, a container with background and title, a pig image, and dismiss and
 * positive buttons. Both inflate forms end in bind. bind finds the eleven views by ID in a fixed
 * order and throws a NullPointerException naming the first ID it cannot find. Several IDs, such as
 * ui_dialog_container, uiDialogButtonPositive and uiSpaceHelper, are the same ones the piggy bank
 * dialog binding looks up.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class PiggyBankRuleDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView dialogBackground;

  @NonNull
  public final TextView dialogButtonPositive;

  @NonNull
  public final ConstraintLayout dialogButtonsContainer;

  @NonNull
  public final ConstraintLayout dialogContainer;

  /**
   * findViewById searches every descendant, so this lookup succeeds at any depth below the root,
   * not only among its direct children.
   */
  @NonNull
  public final TextView dialogContent;

  @NonNull
  public final ImageView dialogDismissButton;

  @NonNull
  public final ScrollView dialogScrollView;

  @NonNull
  public final ImageView dialogTitle;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView pigImage;

  @NonNull
  public final View spaceHelper;

  /**
   * The parameter order must match the call at the end of bind, since several neighbouring
   * parameters share a type.
   */
  private PiggyBankRuleDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView dialogBackground, @NonNull TextView dialogButtonPositive,
      @NonNull ConstraintLayout dialogButtonsContainer,
      @NonNull ConstraintLayout dialogContainer, @NonNull TextView dialogContent,
      @NonNull ImageView dialogDismissButton, @NonNull ScrollView dialogScrollView,
      @NonNull ImageView dialogTitle, @NonNull Guideline guideline, @NonNull ImageView pigImage,
      @NonNull View spaceHelper) {
    this.rootView = rootView;
    this.dialogBackground = dialogBackground;
    this.dialogButtonPositive = dialogButtonPositive;
    this.dialogButtonsContainer = dialogButtonsContainer;
    this.dialogContainer = dialogContainer;
    this.dialogContent = dialogContent;
    this.dialogDismissButton = dialogDismissButton;
    this.dialogScrollView = dialogScrollView;
    this.dialogTitle = dialogTitle;
    this.guideline = guideline;
    this.pigImage = pigImage;
    this.spaceHelper = spaceHelper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, so the caller receives a detached root whose
   * layout attributes apply only once it is placed in a container.
   */
  @NonNull
  public static PiggyBankRuleDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PiggyBankRuleDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false; attaching happens only through addView, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_piggy_bank_rule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PiggyBankRuleDialogBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each step stores the ID before its lookup, so a break out of this block leaves id naming the
    // view that was missing.
    missingId: {
      id = R.id.ui_dialog_background;
      ImageView dialogBackground = rootView.findViewById(id);
      if (dialogBackground == null) {
        break missingId;
      }

      id = R.id.uiDialogButtonPositive;
      TextView dialogButtonPositive = rootView.findViewById(id);
      if (dialogButtonPositive == null) {
        break missingId;
      }

      id = R.id.uiDialogButtonsContainer;
      ConstraintLayout dialogButtonsContainer = rootView.findViewById(id);
      if (dialogButtonsContainer == null) {
        break missingId;
      }

      id = R.id.ui_dialog_container;
      ConstraintLayout dialogContainer = rootView.findViewById(id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.ui_dialog_content;
      TextView dialogContent = rootView.findViewById(id);
      if (dialogContent == null) {
        break missingId;
      }

      id = R.id.ui_dialog_dismiss_button;
      ImageView dialogDismissButton = rootView.findViewById(id);
      if (dialogDismissButton == null) {
        break missingId;
      }

      id = R.id.ui_dialog_scroll_view;
      ScrollView dialogScrollView = rootView.findViewById(id);
      if (dialogScrollView == null) {
        break missingId;
      }

      id = R.id.ui_dialog_title;
      ImageView dialogTitle = rootView.findViewById(id);
      if (dialogTitle == null) {
        break missingId;
      }

      // Like the other dialog, this layout must contain a Guideline under ui_guideline, or the
      // typed lookup throws ClassCastException.
      id = R.id.ui_guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.ui_pig_image;
      ImageView pigImage = rootView.findViewById(id);
      if (pigImage == null) {
        break missingId;
      }

      id = R.id.uiSpaceHelper;
      View spaceHelper = rootView.findViewById(id);
      if (spaceHelper == null) {
        break missingId;
      }

      // The root is cast only after all lookups, so a root of another class fails here with
      // ClassCastException instead of the missing-view message.
      return new PiggyBankRuleDialogBinding((ConstraintLayout) rootView, dialogBackground,
          dialogButtonPositive, dialogButtonsContainer, dialogContainer, dialogContent,
          dialogDismissButton, dialogScrollView, dialogTitle, guideline, pigImage, spaceHelper);
    }
    // Produces the full resource name, of the form package:id/entry, so the exception says which
    // of the eleven IDs is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
