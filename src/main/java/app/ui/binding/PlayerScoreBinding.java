/*
 * Binds an existing view tree holding an avatar, a crown image, a name and a score. With no
 * inflate method, the caller must pass in a view that is already inflated. bind looks the four
 * children up in a fixed order and throws on the first one missing, naming its id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class PlayerScoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView crown;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView score;

  private PlayerScoreBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView avatar,
      @NonNull ImageView crown, @NonNull TextView name, @NonNull TextView score) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.crown = crown;
    this.name = name;
    this.score = score;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerScoreBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Order is avatar, crown, name, score. For example, if ui_crown is missing, the avatar is
    // found, the block exits with the id on ui_crown, and name and score are never looked up.
    missingId: {
      id = R.id.ui_avatar;
      ImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.ui_crown;
      ImageView crown = rootView.findViewById(id);
      if (crown == null) {
        break missingId;
      }

      id = R.id.ui_name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.ui_score;
      TextView score = rootView.findViewById(id);
      if (score == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise this cast throws ClassCastException.
      return new PlayerScoreBinding((ConstraintLayout) rootView, avatar, crown, name, score);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
