/*
 * Gives typed access to the views of the piggy bank dialog layout, R.layout.dialog_piggy_bank: its
 * background, title, dismiss and positive buttons, images, hint and info texts, and a progress bar
 * with its text, container and shadow. The one-argument inflate delegates to the three-argument
 * form with no parent, and both forms end in bind. bind finds each of the twenty-one views by ID
 * in a fixed order. A missing view stops the search and raises a NullPointerException carrying
 * that view's resource name. Fields are final and are set once by the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class PiggyBankDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView deadline;

  @NonNull
  public final ImageView dialogBackground;

  @NonNull
  public final TextView dialogButtonPositive;

  @NonNull
  public final ConstraintLayout dialogButtonsContainer;

  @NonNull
  public final ConstraintLayout dialogContainer;

  @NonNull
  public final ImageView dialogDismissButton;

  @NonNull
  public final ImageView dialogTitle;

  @NonNull
  public final ImageView dollarImage;

  /**
   * Typed as a ConstraintLayout Guideline, so the view with ID ui_guideline must be one. Because
   * findViewById casts to the variable's type, a different view class under any ID makes bind
   * throw ClassCastException.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView hint;

  /**
   * Held as a plain View, so any view class under ui_hint_shadow satisfies bind; the same holds
   * for progressBarShadow and spaceHelper.
   */
  @NonNull
  public final View hintShadow;

  @NonNull
  public final TextView info;

  @NonNull
  public final ImageView pigImage;

  @NonNull
  public final TextView piggyBankGot;

  @NonNull
  public final ImageView piggyBankLight;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ConstraintLayout progressBarContainer;

  @NonNull
  public final View progressBarShadow;

  @NonNull
  public final TextView progressText;

  /**
   * Found by the camel-case ID uiSpaceHelper, unlike most IDs in this layout. The rules dialog
   * binding looks up the same ID.
   */
  @NonNull
  public final View spaceHelper;

  @NonNull
  public final TextView targetNum;

  /**
   * The argument order must match the call in bind; several neighbouring parameters share a type,
   * so a swap compiles but puts the wrong view into a field.
   */
  private PiggyBankDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView deadline,
      @NonNull ImageView dialogBackground, @NonNull TextView dialogButtonPositive,
      @NonNull ConstraintLayout dialogButtonsContainer,
      @NonNull ConstraintLayout dialogContainer, @NonNull ImageView dialogDismissButton,
      @NonNull ImageView dialogTitle, @NonNull ImageView dollarImage, @NonNull Guideline guideline,
      @NonNull TextView hint, @NonNull View hintShadow, @NonNull TextView info,
      @NonNull ImageView pigImage, @NonNull TextView piggyBankGot,
      @NonNull ImageView piggyBankLight, @NonNull ProgressBar progressBar,
      @NonNull ConstraintLayout progressBarContainer, @NonNull View progressBarShadow,
      @NonNull TextView progressText, @NonNull View spaceHelper, @NonNull TextView targetNum) {
    this.rootView = rootView;
    this.deadline = deadline;
    this.dialogBackground = dialogBackground;
    this.dialogButtonPositive = dialogButtonPositive;
    this.dialogButtonsContainer = dialogButtonsContainer;
    this.dialogContainer = dialogContainer;
    this.dialogDismissButton = dialogDismissButton;
    this.dialogTitle = dialogTitle;
    this.dollarImage = dollarImage;
    this.guideline = guideline;
    this.hint = hint;
    this.hintShadow = hintShadow;
    this.info = info;
    this.pigImage = pigImage;
    this.piggyBankGot = piggyBankGot;
    this.piggyBankLight = piggyBankLight;
    this.progressBar = progressBar;
    this.progressBarContainer = progressBarContainer;
    this.progressBarShadow = progressBarShadow;
    this.progressText = progressText;
    this.spaceHelper = spaceHelper;
    this.targetNum = targetNum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a root that is attached to nothing. With a null parent the inflater has no parent to
   * build layout parameters from, so the root's layout attributes take effect only once it is
   * added to a container.
   */
  @NonNull
  public static PiggyBankDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PiggyBankDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forcing false here and calling addView separately means parent only supplies layout
    // parameters. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_piggy_bank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PiggyBankDialogBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Lookups run in the same order as the fields, and the first missing ID is the one reported.
      id = R.id.ui_deadline;
      TextView deadline = rootView.findViewById(id);
      if (deadline == null) {
        break missingId;
      }

      id = R.id.ui_dialog_background;
      ImageView dialogBackground = rootView.findViewById(id);
      if (dialogBackground == null) {
        break missingId;
      }

      // The ID uiDialogButtonPositive is camel case, while most IDs here use underscores; the name
      // must match the layout exactly.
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

      id = R.id.ui_dialog_dismiss_button;
      ImageView dialogDismissButton = rootView.findViewById(id);
      if (dialogDismissButton == null) {
        break missingId;
      }

      id = R.id.ui_dialog_title;
      ImageView dialogTitle = rootView.findViewById(id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.ui_dollar_image;
      ImageView dollarImage = rootView.findViewById(id);
      if (dollarImage == null) {
        break missingId;
      }

      id = R.id.ui_guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.ui_hint;
      TextView hint = rootView.findViewById(id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.ui_hint_shadow;
      View hintShadow = rootView.findViewById(id);
      if (hintShadow == null) {
        break missingId;
      }

      id = R.id.ui_info;
      TextView info = rootView.findViewById(id);
      if (info == null) {
        break missingId;
      }

      id = R.id.ui_pig_image;
      ImageView pigImage = rootView.findViewById(id);
      if (pigImage == null) {
        break missingId;
      }

      id = R.id.ui_piggy_bank_got;
      TextView piggyBankGot = rootView.findViewById(id);
      if (piggyBankGot == null) {
        break missingId;
      }

      id = R.id.ui_piggy_bank_light;
      ImageView piggyBankLight = rootView.findViewById(id);
      if (piggyBankLight == null) {
        break missingId;
      }

      // Typed as ProgressBar, so the view under ui_progress_bar must be a ProgressBar or one of
      // its subclasses.
      id = R.id.ui_progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.ui_progress_bar_container;
      ConstraintLayout progressBarContainer = rootView.findViewById(id);
      if (progressBarContainer == null) {
        break missingId;
      }

      id = R.id.ui_progress_bar_shadow;
      View progressBarShadow = rootView.findViewById(id);
      if (progressBarShadow == null) {
        break missingId;
      }

      id = R.id.ui_progress_text;
      TextView progressText = rootView.findViewById(id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.uiSpaceHelper;
      View spaceHelper = rootView.findViewById(id);
      if (spaceHelper == null) {
        break missingId;
      }

      id = R.id.ui_target_num;
      TextView targetNum = rootView.findViewById(id);
      if (targetNum == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a ConstraintLayout passes all lookups
      // and then throws ClassCastException rather than the missing-view error.
      return new PiggyBankDialogBinding((ConstraintLayout) rootView, deadline, dialogBackground,
          dialogButtonPositive, dialogButtonsContainer, dialogContainer, dialogDismissButton,
          dialogTitle, dollarImage, guideline, hint, hintShadow, info, pigImage, piggyBankGot,
          piggyBankLight, progressBar, progressBarContainer, progressBarShadow, progressText,
          spaceHelper, targetNum);
    }
    // Only the ID of the failed lookup is still in id, so the message names exactly one view, for
    // example one ending in id/ui_target_num when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
