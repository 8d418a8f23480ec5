/*
 * Binds dialog_info's close button and info text under a ConstraintLayout root. inflate creates
 * the view unattached, adds it to parent only when asked, then binds it. bind finds
 * ui_close_button first and ui_info_text second, and returns a binding only if both exist;
 * otherwise it throws with the resource name of the first missing id.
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
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

/**
 * Holds the views of dialog_info: the user info text and its close button.
 */
public final class InfoDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView uiCloseButton;

  @NonNull
  public final TextView uiInfoText;

  private InfoDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView uiCloseButton,
      @NonNull TextView uiInfoText) {
    this.rootView = rootView;
    this.uiCloseButton = uiCloseButton;
    this.uiInfoText = uiInfoText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoDialogBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // If both ids are absent, only ui_close_button is reported, since the block exits at the
      // first miss.
      id = R.id.ui_close_button;
      ImageView uiCloseButton = rootView.findViewById(id);
      if (uiCloseButton == null) {
        break missingId;
      }

      id = R.id.ui_info_text;
      TextView uiInfoText = rootView.findViewById(id);
      if (uiInfoText == null) {
        break missingId;
      }

      // A view of another class at either id throws ClassCastException at its lookup, and a root
      // that is not a ConstraintLayout throws at this cast.
      return new InfoDialogBinding((ConstraintLayout) rootView, uiCloseButton, uiInfoText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
