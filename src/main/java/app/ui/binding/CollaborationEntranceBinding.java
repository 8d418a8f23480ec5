/*
 * Wraps the collaboration entrance layout's views, a countdown text, an image and a title, in
 * typed final fields. inflate builds the layout without a parent and hands its root to bind. bind
 * finds each view by id under that root and returns an instance only when all three are present.
 * When a view is missing, it throws a NullPointerException that names the missing id.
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

public final class CollaborationEntranceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView countdown;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  /**
   * Private, so bind is the only way to create an instance, and every field of an instance is
   * therefore non-null.
   */
  private CollaborationEntranceBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView countdown, @NonNull ImageView image, @NonNull TextView title) {
    this.rootView = rootView;
    this.countdown = countdown;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollaborationEntranceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's own root rather than the parent,
    // which bind needs to cast; when attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.fragment_collaboration_entrance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollaborationEntranceBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so the exception can name the missing one
    int id;
    // Example: if ui_image is absent, the break runs with id set to R.id.ui_image, so the message
    // names ui_image and the ui_title lookup never happens.
    missingId: {
      id = R.id.ui_countdown;
      TextView countdown = (TextView) rootView.findViewById(id);
      if (countdown == null) {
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

      return new CollaborationEntranceBinding((ConstraintLayout) rootView, countdown, image, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
