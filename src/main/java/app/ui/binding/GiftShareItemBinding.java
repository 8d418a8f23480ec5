/*
 * Wraps an already inflated item view and exposes its gift image and share background image as
 * typed fields. Only bind is offered, so the caller supplies the inflated view, and bind throws a
 * NullPointerException naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class GiftShareItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView giftImage;

  @NonNull
  public final ImageView shareTwitterBackground;

  private GiftShareItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView giftImage,
      @NonNull ImageView shareTwitterBackground) {
    this.rootView = rootView;
    this.giftImage = giftImage;
    this.shareTwitterBackground = shareTwitterBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Searches rootView and its descendants for uiGiftImage, then uiShareTwitterBg; if both are
   * missing, only uiGiftImage is reported.
   */
  @NonNull
  public static GiftShareItemBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.uiGiftImage;
      ImageView giftImage = rootView.findViewById(id);
      if (giftImage == null) {
        break missingId;
      }

      id = R.id.uiShareTwitterBg;
      ImageView shareTwitterBackground = rootView.findViewById(id);
      if (shareTwitterBackground == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for the cast to succeed.
      return new GiftShareItemBinding((ConstraintLayout) rootView, giftImage,
          shareTwitterBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
