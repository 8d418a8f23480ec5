/*
 * Binds the collaboration reward dialog layout to final, typed fields for its button, images,
 * texts and three reward badges. inflate creates the tree and passes the root to bind. bind
 * resolves each child in a fixed order and throws, naming the id, on the first one missing. Each
 * badge subtree is passed to RewardBadgeBinding.bind, so the three badges are held as nested
 * bindings rather than views. The fields never change after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class CollaborationRewardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView positiveButton;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView dismissButton;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView lockedHint;

  @NonNull
  public final TextView points;

  /**
   * Nested binding built from the ui_reward_gems subtree; the other two badge fields come from
   * their own subtrees the same way.
   */
  @NonNull
  public final RewardBadgeBinding gemsReward;

  @NonNull
  public final RewardBadgeBinding multiplierReward;

  @NonNull
  public final RewardBadgeBinding ticketReward;

  private CollaborationRewardBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView positiveButton, @NonNull ConstraintLayout container,
      @NonNull ImageView dismissButton, @NonNull ImageView image, @NonNull ScrollView scrollView,
      @NonNull TextView title, @NonNull TextView lockedHint, @NonNull TextView points,
      @NonNull RewardBadgeBinding gemsReward, @NonNull RewardBadgeBinding multiplierReward,
      @NonNull RewardBadgeBinding ticketReward) {
    this.rootView = rootView;
    this.positiveButton = positiveButton;
    this.container = container;
    this.dismissButton = dismissButton;
    this.image = image;
    this.scrollView = scrollView;
    this.title = title;
    this.lockedHint = lockedHint;
    this.points = points;
    this.gemsReward = gemsReward;
    this.multiplierReward = multiplierReward;
    this.ticketReward = ticketReward;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollaborationRewardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollaborationRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes inflate hand back the new root for bind; the parent, when given, only supplies
    // layout params until addView attaches the root.
    View root = inflater.inflate(R.layout.dialog_collaboration_reward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollaborationRewardBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // The id is set before each lookup, so a break leaves it on the first missing view. For
    // example, if ui_points is absent, the block exits right there, the three badge lookups never
    // run, and the message names ui_points.
    missingId: {
      id = R.id.uiDialogButtonPositive;
      TextView positiveButton = rootView.findViewById(id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.uiDialogContainer;
      ConstraintLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.uiDialogDismissButton;
      ImageView dismissButton = rootView.findViewById(id);
      if (dismissButton == null) {
        break missingId;
      }

      // This dialog uses ui_dialog_image and uiDialogTitle, unlike the ids in the result dialog,
      // so the layout must define exactly these names.
      id = R.id.ui_dialog_image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.uiDialogScrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.uiDialogTitle;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.ui_locked_hint;
      TextView lockedHint = rootView.findViewById(id);
      if (lockedHint == null) {
        break missingId;
      }

      id = R.id.ui_points;
      TextView points = rootView.findViewById(id);
      if (points == null) {
        break missingId;
      }

      id = R.id.ui_reward_gems;
      View gemsReward = rootView.findViewById(id);
      if (gemsReward == null) {
        break missingId;
      }
      // Called only after the null check, so RewardBadgeBinding.bind never receives null here; a
      // failure inside it is thrown from this call and not through the message at the end.
      RewardBadgeBinding binding_gemsReward = RewardBadgeBinding.bind(gemsReward);

      id = R.id.ui_reward_mission_multiplier;
      View multiplierReward = rootView.findViewById(id);
      if (multiplierReward == null) {
        break missingId;
      }
      RewardBadgeBinding binding_multiplierReward = RewardBadgeBinding.bind(multiplierReward);

      id = R.id.ui_reward_ticket;
      View ticketReward = rootView.findViewById(id);
      if (ticketReward == null) {
        break missingId;
      }
      RewardBadgeBinding binding_ticketReward = RewardBadgeBinding.bind(ticketReward);

      // Requires the layout's top view to be a ConstraintLayout; otherwise this cast throws
      // ClassCastException.
      return new CollaborationRewardBinding((ConstraintLayout) rootView, positiveButton, container,
          dismissButton, image, scrollView, title, lockedHint, points, binding_gemsReward,
          binding_multiplierReward, binding_ticketReward);
    }
    // Reached only by a break, so id always holds the view that was missing when the lookups
    // stopped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
