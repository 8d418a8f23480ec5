/*
 * Connects the games transfer layout to code. bind finds eight views under a ConstraintLayout root
 * and returns them as one object. Among them are a content text in a scroll view, a transfer
 * button text and a dismiss image. inflate creates the root without a parent before calling bind.
 * Lookups stop at the first missing id, which is named in a NullPointerException, so an instance
 * always has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class GamesTransferBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final ScrollView contentScrollView;

  /**
   * A ConstraintLayout found by id inside the root. It is a different field from rootView, which
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout dialogContainer;

  @NonNull
  public final ImageView dismissButton;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView transferButton;

  /**
   * Found at id uiWarningIvHelper and cast to LinearLayout, so the layout must keep a
   * LinearLayout, or a subclass, there.
   */
  @NonNull
  public final LinearLayout warningIconHelper;

  private GamesTransferBinding(@NonNull ConstraintLayout rootView, @NonNull TextView content,
      @NonNull ScrollView contentScrollView, @NonNull ConstraintLayout dialogContainer,
      @NonNull ImageView dismissButton, @NonNull ImageView image, @NonNull TextView title,
      @NonNull TextView transferButton, @NonNull LinearLayout warningIconHelper) {
    this.rootView = rootView;
    this.content = content;
    this.contentScrollView = contentScrollView;
    this.dialogContainer = dialogContainer;
    this.dismissButton = dismissButton;
    this.image = image;
    this.title = title;
    this.transferButton = transferButton;
    this.warningIconHelper = warningIconHelper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GamesTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return this layout's root, which bind casts to
    // ConstraintLayout; attaching happens only below, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_games_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GamesTransferBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so the exception can name the missing one
    int id;
    missingId: {
      // The ids mix two styles, uiContent and ui_image, and each must match the layout exactly.
      // ui_image is also used by other bindings in this package, but the search stays under
      // rootView.
      id = R.id.uiContent;
      TextView content = (TextView) rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.uiContentScrollView;
      ScrollView contentScrollView = (ScrollView) rootView.findViewById(id);
      if (contentScrollView == null) {
        break missingId;
      }

      id = R.id.uiDialogContainer;
      ConstraintLayout dialogContainer = (ConstraintLayout) rootView.findViewById(id);
      if (dialogContainer == null) {
        break missingId;
      }

      // Same id as the dismiss button in DialogLeaveForHoursBinding; only this layout's subtree is
      // searched.
      id = R.id.uiDialogDismissButton;
      ImageView dismissButton = (ImageView) rootView.findViewById(id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.ui_image;
      ImageView image = (ImageView) rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.uiTitle;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.uiTransferButton;
      TextView transferButton = (TextView) rootView.findViewById(id);
      if (transferButton == null) {
        break missingId;
      }

      id = R.id.uiWarningIvHelper;
      LinearLayout warningIconHelper = (LinearLayout) rootView.findViewById(id);
      if (warningIconHelper == null) {
        break missingId;
      }

      // content, title and transferButton are all TextView, so the argument order must match the
      // constructor's parameters exactly; a swap would compile and bind the wrong views.
      return new GamesTransferBinding((ConstraintLayout) rootView, content, contentScrollView,
          dialogContainer, dismissButton, image, title, transferButton, warningIconHelper);
    }
    // Example: if uiTransferButton is missing, id still holds that value here, so the message ends
    // with id/uiTransferButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
