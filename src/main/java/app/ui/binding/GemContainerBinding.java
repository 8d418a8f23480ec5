/*
 * Binds an included gem display whose ConstraintLayout root holds an image and a NumberText count.
 * There is only bind and no inflate, so the binding is built from a view that already exists, as
 * ActivityMainBinding does for its uiGemContainer include.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.fennetia.sdk.view.NumberText;
import app.member.center.jp.R;

public final class GemContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView gemImage;

  /**
   * NumberText is a view type from the sdk view package. Bind assigns the view under uiGemsCount
   * to it.
   */
  @NonNull
  public final NumberText gemsCount;

  private GemContainerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView gemImage,
      @NonNull NumberText gemsCount) {
    this.rootView = rootView;
    this.gemImage = gemImage;
    this.gemsCount = gemsCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GemContainerBinding bind(@NonNull View rootView) {
    // On a missing view, the block is left with id holding that view's id.
    int id;
    missingId: {
      id = R.id.uiGemImage;
      ImageView gemImage = rootView.findViewById(id);
      if (gemImage == null) {
        break missingId;
      }

      id = R.id.uiGemsCount;
      NumberText gemsCount = rootView.findViewById(id);
      if (gemsCount == null) {
        break missingId;
      }

      // Bind receives the include's own view, so that view is the root here and must be a
      // ConstraintLayout.
      return new GemContainerBinding((ConstraintLayout) rootView, gemImage, gemsCount);
    }
    // Names the missing child id. The exception propagates out of any enclosing bind that called
    // this one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
