/*
 * Holds typed references to the views of the cumulative login dialog so callers don't repeat
 * lookups. inflate builds the tree from R.layout.dialog_cumulative_login_info and hands its root
 * to bind. bind finds the container, title, dismiss button and list by ID and stops at the first
 * one that is absent. Every field is final; getRoot returns the root that was passed to bind.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class CumulativeLoginDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout dialogContainer;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView dismissButton;

  @NonNull
  public final RecyclerView recyclerView;

  private CumulativeLoginDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dialogContainer, @NonNull TextView title,
      @NonNull ImageView dismissButton, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.dialogContainer = dialogContainer;
    this.title = title;
    this.dismissButton = dismissButton;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CumulativeLoginDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attachToParent is true, so the parent only
    // supplies layout parameters and the addView below does the attaching; with attachToParent
    // true the parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.dialog_cumulative_login_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CumulativeLoginDialogBinding bind(@NonNull View rootView) {
    // id is overwritten before each lookup, so after a break it still holds the ID that failed;
    // for example, a layout without ui_dismiss_button yields a message ending in
    // id/ui_dismiss_button.
    int id;
    missingId: {
      id = R.id.uiDialogContainer;
      ConstraintLayout dialogContainer = rootView.findViewById(id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.ui_dialog_title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.ui_dismiss_button;
      ImageView dismissButton = rootView.findViewById(id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.ui_recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast runs only after all four lookups succeed, and it throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new CumulativeLoginDialogBinding((ConstraintLayout) rootView, dialogContainer, title,
          dismissButton, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
