/*
 * Binds a list row for a collaboration app entry: a button, an image and a title found by id under
 * a ConstraintLayout root. inflate builds the row and passes its root to bind. bind returns all
 * three views or throws a NullPointerException naming the first missing one.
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

import app.fennetia.sdk.view.GcButton;
import app.member.center.jp.R;

public final class MissionCollaborationAppBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the imported GcButton class, so the layout must put a GcButton or a subclass at
   * ui_button, or the cast in bind throws ClassCastException.
   */
  @NonNull
  public final GcButton button;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  private MissionCollaborationAppBinding(@NonNull ConstraintLayout rootView,
      @NonNull GcButton button, @NonNull ImageView image, @NonNull TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MissionCollaborationAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the row's root, which bind needs; the addView that
    // follows attaches it only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_mission_collaboration_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MissionCollaborationAppBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so the exception can name the missing one
    int id;
    missingId: {
      id = R.id.ui_button;
      GcButton button = (GcButton) rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.ui_image;
      ImageView image = (ImageView) rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.ui_title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Example: a layout with ui_button and ui_image but no ui_title never reaches this return;
      // id is left at R.id.ui_title and the throw names it.
      return new MissionCollaborationAppBinding((ConstraintLayout) rootView, button, image, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
