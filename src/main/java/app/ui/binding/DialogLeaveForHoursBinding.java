/*
 * Holds the two images of the leave-for-hours dialog layout, a dismiss button and the main image,
 * found by id under a ConstraintLayout root. bind either returns both or throws a
 * NullPointerException naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class DialogLeaveForHoursBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView dismissButton;

  @NonNull
  public final ImageView mainDialogImage;

  private DialogLeaveForHoursBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView dismissButton, @NonNull ImageView mainDialogImage) {
    this.rootView = rootView;
    this.dismissButton = dismissButton;
    this.mainDialogImage = mainDialogImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLeaveForHoursBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the dialog's own root, which bind then
    // casts; attaching to parent happens only through the addView below.
    View root = inflater.inflate(R.layout.dialog_leave_for_hours, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLeaveForHoursBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so the exception can name the missing one
    int id;
    missingId: {
      // The uiDialogDismissButton id is also used by GamesTransferBinding, but the lookup only
      // searches rootView's own subtree, so the match comes from this layout.
      id = R.id.uiDialogDismissButton;
      ImageView dismissButton = (ImageView) rootView.findViewById(id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.uiMainDialogIv;
      ImageView mainDialogImage = (ImageView) rootView.findViewById(id);
      if (mainDialogImage == null) {
        break missingId;
      }

      return new DialogLeaveForHoursBinding((ConstraintLayout) rootView, dismissButton,
          mainDialogImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
