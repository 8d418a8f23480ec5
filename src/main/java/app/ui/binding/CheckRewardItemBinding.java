/*
 * Binds an already-inflated reward item view to six typed child references. It offers only bind,
 * so callers such as DialogContinuousLoginBinding find the item inside a larger layout and pass it
 * in. Lookups run in a fixed order and stop at the first absent id, which is then reported by
 * resource name in a NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class CheckRewardItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView innerCheck;

  @NonNull
  public final ImageView outerCheck;

  @NonNull
  public final ConstraintLayout rewardBackground;

  @NonNull
  public final TextView rewardDay;

  @NonNull
  public final ImageView rewardImage;

  @NonNull
  public final TextView rewardNum;

  private CheckRewardItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView innerCheck, @NonNull ImageView outerCheck,
      @NonNull ConstraintLayout rewardBackground, @NonNull TextView rewardDay,
      @NonNull ImageView rewardImage, @NonNull TextView rewardNum) {
    this.rootView = rootView;
    this.innerCheck = innerCheck;
    this.outerCheck = outerCheck;
    this.rewardBackground = rewardBackground;
    this.rewardDay = rewardDay;
    this.rewardImage = rewardImage;
    this.rewardNum = rewardNum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckRewardItemBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // A break from this block skips the constructor and lands on the error path with id still
    // holding the lookup that failed. For example, if uiRewardDay is absent, the three earlier
    // lookups succeed and the message carries the resolved name of uiRewardDay.
    missingId: {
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

      id = R.id.uiRewardBackground;
      ConstraintLayout rewardBackground = rootView.findViewById(id);
      if (rewardBackground == null) {
        break missingId;
      }

      id = R.id.uiRewardDay;
      TextView rewardDay = rootView.findViewById(id);
      if (rewardDay == null) {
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

      // The root cast requires the item's top view to be a ConstraintLayout.
      return new CheckRewardItemBinding((ConstraintLayout) rootView, innerCheck, outerCheck,
          rewardBackground, rewardDay, rewardImage, rewardNum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
