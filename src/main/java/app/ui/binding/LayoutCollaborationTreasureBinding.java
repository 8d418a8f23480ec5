/*
 * Binds the collaboration-treasure layout by inflating it straight into a required parent and then
 * treating that parent as the root, so getRoot returns the parent rather than a view of the
 * layout's own. bind then finds the shining light, text bar and treasure views anywhere under that
 * root, throwing a NullPointerException that names the first id absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.member.center.jp.R;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import java.util.Objects;

public final class LayoutCollaborationTreasureBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView shiningLight;

  @NonNull
  public final TextView textBar;

  @NonNull
  public final ImageView treasure;

  private LayoutCollaborationTreasureBinding(@NonNull View rootView,
      @NonNull ImageView shiningLight, @NonNull TextView textBar, @NonNull ImageView treasure) {
    this.rootView = rootView;
    this.shiningLight = shiningLight;
    this.textBar = textBar;
    this.treasure = treasure;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCollaborationTreasureBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The null check runs before inflating, so a null parent fails with the message "parent"
    // instead of deeper inside the inflater.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.layout_collaboration_treasure, parent);
    // Binding the parent means the lookups cover all of its children, including any it held before
    // this call.
    return bind(parent);
  }

  @NonNull
  public static LayoutCollaborationTreasureBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ui_shining_light;
      ImageView shiningLight = rootView.findViewById(id);
      if (shiningLight == null) {
        break missingId;
      }

      id = R.id.ui_text_bar;
      TextView textBar = rootView.findViewById(id);
      if (textBar == null) {
        break missingId;
      }

      id = R.id.ui_treasure;
      ImageView treasure = rootView.findViewById(id);
      if (treasure == null) {
        break missingId;
      }

      return new LayoutCollaborationTreasureBinding(rootView, shiningLight, textBar, treasure);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
