/*
 * Binds the solitaire promotion dialog layout to final, typed fields, including paired title,
 * content and image views, a loading ProgressBar and a spacing view. inflate builds the tree and
 * hands the root to bind. bind resolves all twelve children in a fixed order and throws, naming
 * the id, on the first one missing. Both members of each pair are required, so a layout that drops
 * either one fails in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class SolitairePromoteOtherGameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView positiveButton;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView content2;

  @NonNull
  public final ImageView dismissButton;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView title2;

  /**
   * Held as a plain View, so any view class with the uiSpaceHelper id passes bind.
   */
  @NonNull
  public final View spaceHelper;

  private SolitairePromoteOtherGameBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView positiveButton, @NonNull ConstraintLayout container,
      @NonNull TextView content, @NonNull TextView content2, @NonNull ImageView dismissButton,
      @NonNull ImageView image, @NonNull ImageView image2, @NonNull ProgressBar loading,
      @NonNull ScrollView scrollView, @NonNull TextView title, @NonNull TextView title2,
      @NonNull View spaceHelper) {
    this.rootView = rootView;
    this.positiveButton = positiveButton;
    this.container = container;
    this.content = content;
    this.content2 = content2;
    this.dismissButton = dismissButton;
    this.image = image;
    this.image2 = image2;
    this.loading = loading;
    this.scrollView = scrollView;
    this.title = title;
    this.title2 = title2;
    this.spaceHelper = spaceHelper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SolitairePromoteOtherGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False returns the inflated root for bind instead of the parent; the parent, when given, only
    // supplies layout params until addView attaches the root.
    View root = inflater.inflate(R.layout.dialog_solitaire_2020_promote_other_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SolitairePromoteOtherGameBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // The id is assigned before each lookup, so a break leaves it on the first absent view. For
    // example, if uiDialogImage2 is absent, the six lookups before it succeed, the block exits
    // with the id on uiDialogImage2, and loading, scroll view, both titles and the spacer are
    // never checked.
    missingId: {
      id = R.id.uiDialogButtonPositive;
      TextView positiveButton = rootView.findViewById(id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.uiDialogContainer;
      ConstraintLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.uiDialogContent;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.uiDialogContent2;
      TextView content2 = rootView.findViewById(id);
      if (content2 == null) {
        break missingId;
      }

      id = R.id.uiDialogDismissButton;
      ImageView dismissButton = rootView.findViewById(id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.uiDialogImage;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.uiDialogImage2;
      ImageView image2 = rootView.findViewById(id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.uiDialogLoading;
      // The lookup must find a ProgressBar; any other class at this id throws ClassCastException
      // when it is assigned.
      ProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.uiDialogScrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.uiDialogTitle;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.uiDialogTitle2;
      TextView title2 = rootView.findViewById(id);
      if (title2 == null) {
        break missingId;
      }

      id = R.id.uiSpaceHelper;
      View spaceHelper = rootView.findViewById(id);
      if (spaceHelper == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new SolitairePromoteOtherGameBinding((ConstraintLayout) rootView, positiveButton,
          container, content, content2, dismissButton, image, image2, loading, scrollView, title,
          title2, spaceHelper);
    }
    // Reached only by a break, so the resource name here is always that of the first view found
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
