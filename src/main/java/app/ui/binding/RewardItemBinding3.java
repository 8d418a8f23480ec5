/*
 * Wraps an already inflated reward item and exposes its two check images, reward image and amount
 * text as typed final fields. bind requires all four ids under the given root and fails on the
 * first one absent with a NullPointerException carrying its name. There is no inflate, so creating
 * the view is up to the caller.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class RewardItemBinding3 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView innerCheck;

  @NonNull
  public final ImageView outerCheck;

  @NonNull
  public final ImageView rewardImage;

  @NonNull
  public final TextView rewardNum;

  private RewardItemBinding3(@NonNull ConstraintLayout rootView, @NonNull ImageView innerCheck,
      @NonNull ImageView outerCheck, @NonNull ImageView rewardImage,
      @NonNull TextView rewardNum) {
    this.rootView = rootView;
    this.innerCheck = innerCheck;
    this.outerCheck = outerCheck;
    this.rewardImage = rewardImage;
    this.rewardNum = rewardNum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Performs four lookups in this order: uiInnerCheck, uiOuterCheck, uiRewardImage, uiRewardNum.
   */
  @NonNull
  public static RewardItemBinding3 bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      // If uiInnerCheck is present but both uiOuterCheck and uiRewardNum are missing, break fires
      // at uiOuterCheck and the message names only that id.
      id = R.id.uiInnerCheck;
      ImageView innerCheck = rootView.findViewById(id);
      if (innerCheck == null) {
        break missingId;
      }

      id = R.id.uiOuterCheck;
      ImageView outerCheck = rootView.findViewById(id);
      if (outerCheck == null) {
        break missingId;
      }

      id = R.id.uiRewardImage;
      ImageView rewardImage = rootView.findViewById(id);
      if (rewardImage == null) {
        break missingId;
      }

      id = R.id.uiRewardNum;
      TextView rewardNum = rootView.findViewById(id);
      if (rewardNum == null) {
        break missingId;
      }

      // Casting the root requires it to be a ConstraintLayout; a mismatch throws
      // ClassCastException here.
      return new RewardItemBinding3((ConstraintLayout) rootView, innerCheck, outerCheck,
          rewardImage, rewardNum);
    }
    // Only a break reaches this line, with id holding the first missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
