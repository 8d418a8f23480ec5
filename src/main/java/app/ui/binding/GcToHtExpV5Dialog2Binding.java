/*
 * Binds the container, background and button views of the dialog_gc_to_ht_exp_v5_2 layout. bind
 * checks the same three ids as GcToHtExpV5Dialog1Binding, so either class's bind accepts any root
 * that contains them. Only inflate ties this class to its own layout resource. A missing id stops
 * bind with a NullPointerException that names it.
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

public final class GcToHtExpV5Dialog2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout dialogContainer;

  @NonNull
  public final ImageView background;

  @NonNull
  public final ImageView button;

  private GcToHtExpV5Dialog2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dialogContainer, @NonNull ImageView background,
      @NonNull ImageView button) {
    this.rootView = rootView;
    this.dialogContainer = dialogContainer;
    this.background = background;
    this.button = button;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attach set to false, so the returned root is detached and
   * must be placed by the caller.
   */
  @NonNull
  public static GcToHtExpV5Dialog2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GcToHtExpV5Dialog2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always created unattached; attaching happens only through the addView call
    // below.
    View root = inflater.inflate(R.layout.dialog_gc_to_ht_exp_v5_2, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must not be null, since it is used directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GcToHtExpV5Dialog2Binding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // id is updated before each search, so after a break it identifies the first absent view in
    // the order container, background, button.
    missingId: {
      id = R.id.uiDialogContainer;
      ConstraintLayout dialogContainer = rootView.findViewById(id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.uiGcToHtExpV5Bg;
      ImageView background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.uiGcToHtExpV5Btn;
      ImageView button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      // This cast throws ClassCastException unless the root passed in is a ConstraintLayout.
      return new GcToHtExpV5Dialog2Binding((ConstraintLayout) rootView, dialogContainer, background,
          button);
    }
    // The int id is converted to its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
