/*
 * Binds a single reward item layout to typed fields: a background image, an image, a number text,
 * a mask, two sparkles, a title, a claim button and a reward container. Like RewardCardBinding, it
 * offers only bind, which takes an already inflated root. bind resolves nine children by ID in
 * order and throws a NullPointerException that names the first missing one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class RewardItemBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  /**
   * Found under R.id.ui_get, so a missing claim button is reported as id/ui_get rather than under
   * the field's name.
   */
  @NonNull
  public final TextView claimButton;

  @NonNull
  public final ImageView image;

  /**
   * A plain View type, so the lookup accepts any view class with the ui_mask ID.
   */
  @NonNull
  public final View mask;

  @NonNull
  public final TextView num;

  /**
   * Looked up by ID rather than taken from the root as in RewardCardBinding; because findViewById
   * also checks the root, this is the root itself only if the root carries ui_reward_container.
   */
  @NonNull
  public final ConstraintLayout rewardContainer;

  @NonNull
  public final ImageView sparkle1;

  @NonNull
  public final ImageView sparkle2;

  @NonNull
  public final TextView title;

  private RewardItemBinding2(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull TextView claimButton,
      @NonNull ImageView image, @NonNull View mask, @NonNull TextView num,
      @NonNull ConstraintLayout rewardContainer, @NonNull ImageView sparkle1,
      @NonNull ImageView sparkle2, @NonNull TextView title) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.claimButton = claimButton;
    this.image = image;
    this.mask = mask;
    this.num = num;
    this.rewardContainer = rewardContainer;
    this.sparkle1 = sparkle1;
    this.sparkle2 = sparkle2;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RewardItemBinding2 bind(@NonNull View rootView) {
    // Each lookup stores its ID in id first, so the failing ID survives the break out of the
    // block.
    int id;
    missingId: {
      id = R.id.ui_background_image;
      ImageView backgroundImage = rootView.findViewById(id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.ui_get;
      TextView claimButton = rootView.findViewById(id);
      if (claimButton == null) {
        break missingId;
      }

      id = R.id.ui_image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.ui_mask;
      View mask = rootView.findViewById(id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.ui_num;
      TextView num = rootView.findViewById(id);
      if (num == null) {
        break missingId;
      }

      id = R.id.ui_reward_container;
      ConstraintLayout rewardContainer = rootView.findViewById(id);
      if (rewardContainer == null) {
        break missingId;
      }

      id = R.id.ui_sparkle_1;
      ImageView sparkle1 = rootView.findViewById(id);
      if (sparkle1 == null) {
        break missingId;
      }

      id = R.id.ui_sparkle_2;
      ImageView sparkle2 = rootView.findViewById(id);
      if (sparkle2 == null) {
        break missingId;
      }

      id = R.id.ui_title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast runs only after the nine lookups succeed and throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new RewardItemBinding2((ConstraintLayout) rootView, backgroundImage, claimButton,
          image, mask, num, rewardContainer, sparkle1, sparkle2, title);
    }
    // getResourceName turns the ID into its package:type/entry name; for example, a layout without
    // ui_num produces a message ending in id/ui_num.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
