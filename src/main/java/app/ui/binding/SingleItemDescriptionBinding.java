/*
 * Binds the single-item description dialog from R.layout.dialog_single_item_description and
 * exposes nine children. These include a StrokedTextView and a plain View that is only checked for
 * presence. The one-argument inflate delegates to the three-argument form. That form inflates
 * without attaching, adds the root to parent when asked, and ends in bind. bind checks each id in
 * order and names the first missing one in a NullPointerException.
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

import app.fennetia.sdk.view.StrokedTextView;
import app.member.center.jp.R;

public final class SingleItemDescriptionBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ConstraintLayout dialogContainer;

  public final TextView content;

  public final ImageView dismissButton;

  public final ImageView image;

  /**
   * Bound from uiDialogScrollView, the same id other dialog bindings store as dialogScrollView.
   */
  public final ScrollView scrollView;

  public final TextView dialogTitle;

  public final TextView itemName;

  /**
   * bind casts to StrokedTextView, so an ordinary TextView under ui_multiplier_text fails with
   * ClassCastException.
   */
  public final StrokedTextView multiplierText;

  /**
   * Typed as View, so any view class under uiSpaceHelper passes. The id is uiSpaceHelper here,
   * while BattleResultDialogBinding reads ui_space_helper.
   */
  public final View spaceHelper;

  private SingleItemDescriptionBinding(ConstraintLayout rootView,
      ConstraintLayout dialogContainer, TextView content,
      ImageView dismissButton, ImageView image, ScrollView scrollView,
      TextView dialogTitle, TextView itemName,
      StrokedTextView multiplierText, View spaceHelper) {
    this.rootView = rootView;
    this.dialogContainer = dialogContainer;
    this.content = content;
    this.dismissButton = dismissButton;
    this.image = image;
    this.scrollView = scrollView;
    this.dialogTitle = dialogTitle;
    this.itemName = itemName;
    this.multiplierText = multiplierText;
    this.spaceHelper = spaceHelper;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SingleItemDescriptionBinding inflate(LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are ignored, and the view stays unattached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  public static SingleItemDescriptionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_single_item_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SingleItemDescriptionBinding bind(View rootView) {
    int id;
    // Left with the id of the first required view that is missing.
    missingId: {
      id = R.id.uiDialogContainer;
      ConstraintLayout dialogContainer = (ConstraintLayout) rootView.findViewById(id);
      if (dialogContainer == null) {
        break missingId;
      }

      // The field is content, but the id is uiDialogContent. Nearby ids mix camel-case and
      // snake-case, so each must match the layout spelling exactly.
      id = R.id.uiDialogContent;
      TextView content = (TextView) rootView.findViewById(id);
      if (content == null) {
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

      id = R.id.uiDialogScrollView;
      ScrollView scrollView = (ScrollView) rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.ui_dialog_title;
      TextView dialogTitle = (TextView) rootView.findViewById(id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.ui_item_name;
      TextView itemName = (TextView) rootView.findViewById(id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.ui_multiplier_text;
      StrokedTextView multiplierText = (StrokedTextView) rootView.findViewById(id);
      if (multiplierText == null) {
        break missingId;
      }

      id = R.id.uiSpaceHelper;
      View spaceHelper = rootView.findViewById(id);
      if (spaceHelper == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the root is cast to ConstraintLayout here.
      return new SingleItemDescriptionBinding((ConstraintLayout) rootView, dialogContainer, content,
          dismissButton, image, scrollView, dialogTitle, itemName, multiplierText, spaceHelper);
    }
    // For example, when only uiSpaceHelper is absent, all eight earlier lookups pass and the
    // message names that last id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
