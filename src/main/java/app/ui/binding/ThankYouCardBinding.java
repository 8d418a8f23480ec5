/*
 * Binds the collaboration thank-you card dialog layout to final, typed fields for the dialog
 * frame, the card's background, title and content, and their containers. inflate builds the tree
 * and passes the root to bind. bind looks up eleven children in a fixed order and throws, naming
 * the id, on the first one missing. Fields never change after construction, so callers update the
 * views through these references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class ThankYouCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView positiveButton;

  @NonNull
  public final ConstraintLayout cardContainer;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView contentEnd;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final ImageView cardBackground;

  @NonNull
  public final TextView cardContent;

  @NonNull
  public final TextView cardTitle;

  @NonNull
  public final LinearLayout titleContainer;

  private ThankYouCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView positiveButton, @NonNull ConstraintLayout cardContainer,
      @NonNull ConstraintLayout container, @NonNull TextView contentEnd, @NonNull ImageView image,
      @NonNull TextView title, @NonNull LinearLayout textContainer,
      @NonNull ImageView cardBackground, @NonNull TextView cardContent,
      @NonNull TextView cardTitle, @NonNull LinearLayout titleContainer) {
    this.rootView = rootView;
    this.positiveButton = positiveButton;
    this.cardContainer = cardContainer;
    this.container = container;
    this.contentEnd = contentEnd;
    this.image = image;
    this.title = title;
    this.textContainer = textContainer;
    this.cardBackground = cardBackground;
    this.cardContent = cardContent;
    this.cardTitle = cardTitle;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThankYouCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThankYouCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False returns the new root rather than the parent, so bind receives the view it casts;
    // addView attaches it only when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_collaboration_thank_you_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThankYouCardBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // The id is set before each lookup. For example, if uiThankYouCardBg is missing, the seven
    // views before it are found, the block exits with the id on uiThankYouCardBg, and the card
    // content, card title and title container are never looked up.
    missingId: {
      // This dialog uses uiButtonPositive, not the uiDialogButtonPositive id the other dialogs
      // use, so the layout must define this exact name.
      id = R.id.uiButtonPositive;
      TextView positiveButton = rootView.findViewById(id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.uiCardContainer;
      ConstraintLayout cardContainer = rootView.findViewById(id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.uiDialogContainer;
      ConstraintLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.uiDialogContentEnd;
      TextView contentEnd = rootView.findViewById(id);
      if (contentEnd == null) {
        break missingId;
      }

      id = R.id.uiDialogImage;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // The snake_case ui_dialog_title is required here, next to camelCase ids, so renaming either
      // style in the layout breaks bind.
      id = R.id.ui_dialog_title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.uiTextContainer;
      LinearLayout textContainer = rootView.findViewById(id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.uiThankYouCardBg;
      ImageView cardBackground = rootView.findViewById(id);
      if (cardBackground == null) {
        break missingId;
      }

      id = R.id.uiThankYouCardContent;
      TextView cardContent = rootView.findViewById(id);
      if (cardContent == null) {
        break missingId;
      }

      id = R.id.uiThankYouCardTitle;
      TextView cardTitle = rootView.findViewById(id);
      if (cardTitle == null) {
        break missingId;
      }

      id = R.id.uiTitleContainer;
      LinearLayout titleContainer = rootView.findViewById(id);
      if (titleContainer == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException instead of the
      // missing-view message.
      return new ThankYouCardBinding((ConstraintLayout) rootView, positiveButton, cardContainer,
          container, contentEnd, image, title, textContainer, cardBackground, cardContent, cardTitle,
          titleContainer);
    }
    // getResourceName turns the stored id into its full resource name, ending in
    // id/uiThankYouCardBg in the example above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
