/*
 * Wraps an already inflated item whose root is a LinearLayout and exposes its image and
 * StrokedTextView. Only bind exists, so inflating the layout is left to the caller. A missing id
 * causes a NullPointerException carrying its resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.fennetia.sdk.view.StrokedTextView;
import app.member.center.jp.R;
import androidx.viewbinding.ViewBinding;

public final class ImageTextItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final StrokedTextView text;

  private ImageTextItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull StrokedTextView text) {
    this.rootView = rootView;
    this.image = image;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up ui_image before ui_text, so when both are absent the error names ui_image.
   */
  @NonNull
  public static ImageTextItemBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ui_image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.ui_text;
      StrokedTextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // Unlike most bindings here, this one casts the root to LinearLayout, so a ConstraintLayout
      // root would throw ClassCastException.
      return new ImageTextItemBinding((LinearLayout) rootView, image, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
