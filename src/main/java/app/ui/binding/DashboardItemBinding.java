/*
 * Binds an item made of an avatar image, a name text and a NumberText points view. With no inflate
 * method, it only wraps a view tree that already exists, such as the dashboard subtrees
 * CollaborationResultBinding finds and passes in. Lookups search only inside the given view, so
 * several items can reuse the same child ids.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fennetia.sdk.view.NumberText;
import app.member.center.jp.R;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DashboardItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView name;

  @NonNull
  public final NumberText points;

  private DashboardItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
      @NonNull TextView name, @NonNull NumberText points) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.name = name;
    this.points = points;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardItemBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // The checks run avatar, name, points; the first absent one stops the rest and is the one
    // named in the exception.
    missingId: {
      id = R.id.ui_avatar;
      ImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.ui_name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.ui_points;
      NumberText points = rootView.findViewById(id);
      if (points == null) {
        break missingId;
      }

      // The given view must be a LinearLayout; any other root class throws ClassCastException.
      return new DashboardItemBinding((LinearLayout) rootView, avatar, name, points);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
