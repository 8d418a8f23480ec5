/*
 * Gives typed access to the four child views of the dialog_all_winners layout. Inflate builds the
 * tree and passes it to bind, which finds each view and only then constructs the binding. Field
 * names drop the ui prefix of their ids; for example, dialogTitle comes from uiDialogTitle. A
 * missing view aborts with a NullPointerException naming its id.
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

public final class DialogAllWinnersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout dialogContainer;

  @NonNull
  public final ImageView dialogDismissButton;

  @NonNull
  public final RecyclerView dialogRecyclerView;

  @NonNull
  public final TextView dialogTitle;

  private DialogAllWinnersBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dialogContainer, @NonNull ImageView dialogDismissButton,
      @NonNull RecyclerView dialogRecyclerView, @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.dialogContainer = dialogContainer;
    this.dialogDismissButton = dialogDismissButton;
    this.dialogRecyclerView = dialogRecyclerView;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only the three-argument form exists here, so callers without a parent pass null and false.
   * Passing true with a null parent fails at addView.
   */
  @NonNull
  public static DialogAllWinnersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root rather than parent. Attaching
    // is done below.
    View root = inflater.inflate(R.layout.dialog_all_winners, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAllWinnersBinding bind(@NonNull View rootView) {
    // On a missing view, the block is left with id holding that view's id.
    int id;
    // Lookups stop at the first null, and id then holds that view's id for the message after the
    // block.
    missingId: {
      id = R.id.uiDialogContainer;
      ConstraintLayout dialogContainer = rootView.findViewById(id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.uiDialogDismissButton;
      ImageView dialogDismissButton = rootView.findViewById(id);
      if (dialogDismissButton == null) {
        break missingId;
      }

      id = R.id.uiDialogRecyclerView;
      // The RecyclerView is only located here; this binding sets no adapter or layout manager on
      // it.
      RecyclerView dialogRecyclerView = rootView.findViewById(id);
      if (dialogRecyclerView == null) {
        break missingId;
      }

      id = R.id.uiDialogTitle;
      TextView dialogTitle = rootView.findViewById(id);
      if (dialogTitle == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout. The cast runs only after all four lookups have
      // succeeded.
      return new DialogAllWinnersBinding((ConstraintLayout) rootView, dialogContainer,
          dialogDismissButton, dialogRecyclerView, dialogTitle);
    }
    // Resolves the numeric id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
