/*
 * Binds a view tree that the caller has already inflated, holding a NumberText count and two
 * images. bind looks them up in the order count, hint, image and throws, with the missing id's
 * resource name, on the first one it cannot find. With no inflate method, this binding never
 * creates views itself.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.fennetia.sdk.view.NumberText;
import app.member.center.jp.R;

public final class DollarHintBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NumberText dollarCount;

  @NonNull
  public final ImageView hint;

  @NonNull
  public final ImageView image;

  private DollarHintBinding(@NonNull ConstraintLayout rootView, @NonNull NumberText dollarCount,
      @NonNull ImageView hint, @NonNull ImageView image) {
    this.rootView = rootView;
    this.dollarCount = dollarCount;
    this.hint = hint;
    this.image = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DollarHintBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // The id is set before each lookup. For example, if uiDollarHint is missing, the count is
    // found, the block exits with the id on uiDollarHint, and uiDollarImage is never checked.
    missingId: {
      id = R.id.uiDollarCount;
      NumberText dollarCount = rootView.findViewById(id);
      if (dollarCount == null) {
        break missingId;
      }

      id = R.id.uiDollarHint;
      ImageView hint = rootView.findViewById(id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.uiDollarImage;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new DollarHintBinding((ConstraintLayout) rootView, dollarCount, hint, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
