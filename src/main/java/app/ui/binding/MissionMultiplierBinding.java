/*
 * Wraps an already inflated view holding a multiplier badge, two countdown texts and an image, and
 * exposes them as typed final fields. bind resolves four required ids in a fixed order and builds
 * the binding through the private constructor. The first id it cannot find causes a
 * NullPointerException with that id's name. Field names are shorter than their ids, so the id has
 * to be matched through bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.fennetia.sdk.view.StrokedTextView;
import app.member.center.jp.R;

public final class MissionMultiplierBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under ui_mission_multiplier_badge and typed as StrokedTextView; a view of another class
   * under that id fails at the assignment in bind.
   */
  @NonNull
  public final StrokedTextView multiplierBadge;

  @NonNull
  public final TextView missionMultiplierCountdown;

  @NonNull
  public final TextView passiveGemsCountdown;

  @NonNull
  public final ImageView passiveGemsImage;

  private MissionMultiplierBinding(@NonNull ConstraintLayout rootView,
      @NonNull StrokedTextView multiplierBadge,
      @NonNull TextView missionMultiplierCountdown, @NonNull TextView passiveGemsCountdown,
      @NonNull ImageView passiveGemsImage) {
    this.rootView = rootView;
    this.multiplierBadge = multiplierBadge;
    this.missionMultiplierCountdown = missionMultiplierCountdown;
    this.passiveGemsCountdown = passiveGemsCountdown;
    this.passiveGemsImage = passiveGemsImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * There is no inflate method, so the caller must inflate the layout and pass its root here.
   */
  @NonNull
  public static MissionMultiplierBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      // Each step sets id first, so a break leaves it naming the missing view. The order is badge,
      // mission countdown, passive gems countdown, passive gems image.
      id = R.id.ui_mission_multiplier_badge;
      StrokedTextView multiplierBadge = rootView.findViewById(id);
      if (multiplierBadge == null) {
        break missingId;
      }

      id = R.id.ui_mission_multiplier_countdown;
      TextView missionMultiplierCountdown = rootView.findViewById(id);
      if (missionMultiplierCountdown == null) {
        break missingId;
      }

      id = R.id.ui_passive_gems_multiplier_countdown;
      TextView passiveGemsCountdown = rootView.findViewById(id);
      if (passiveGemsCountdown == null) {
        break missingId;
      }

      id = R.id.ui_passive_gems_multiplier_image;
      ImageView passiveGemsImage = rootView.findViewById(id);
      if (passiveGemsImage == null) {
        break missingId;
      }

      // The root view must be a ConstraintLayout, or this cast throws after all four lookups have
      // succeeded.
      return new MissionMultiplierBinding((ConstraintLayout) rootView, multiplierBadge,
          missionMultiplierCountdown, passiveGemsCountdown, passiveGemsImage);
    }
    // The int id becomes its package:type/entry resource name so the message names the absent
    // element.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
