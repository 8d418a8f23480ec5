/*
 * Binds one list row to typed fields: an item image, name and description, a separator, and a
 * ConstraintLayout Barrier. inflate creates the row without attaching it, and bind finds the five
 * child views by id. bind throws a NullPointerException naming the first view that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class ListItemDescriptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Barrier is a ConstraintLayout helper view. It is required like the others, so bind fails if
   * the layout drops the ui_barrier element.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final TextView itemDescription;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemName;

  /**
   * Separator held as a FrameLayout at ui_separate_line, the last id bind checks.
   */
  @NonNull
  public final FrameLayout separateLine;

  private ListItemDescriptionBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull TextView itemDescription, @NonNull ImageView itemImage, @NonNull TextView itemName,
      @NonNull FrameLayout separateLine) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.itemDescription = itemDescription;
    this.itemImage = itemImage;
    this.itemName = itemName;
    this.separateLine = separateLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the row is returned unattached and only takes layout params from
    // parent; with true, it is added at once, and parent must be non-null.
    View root = inflater.inflate(R.layout.list_item_item_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDescriptionBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so the exception can name the missing one
    int id;
    missingId: {
      // Example: if ui_item_image is absent, barrier and itemDescription are found first, then the
      // break leaves id at R.id.ui_item_image, and the message names ui_item_image.
      id = R.id.ui_barrier;
      Barrier barrier = (Barrier) rootView.findViewById(id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.ui_item_description;
      TextView itemDescription = (TextView) rootView.findViewById(id);
      if (itemDescription == null) {
        break missingId;
      }

      id = R.id.ui_item_image;
      ImageView itemImage = (ImageView) rootView.findViewById(id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.ui_item_name;
      TextView itemName = (TextView) rootView.findViewById(id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.ui_separate_line;
      FrameLayout separateLine = (FrameLayout) rootView.findViewById(id);
      if (separateLine == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all five lookups, so a wrong root type
      // throws ClassCastException rather than the missing-view message.
      return new ListItemDescriptionBinding((ConstraintLayout) rootView, barrier, itemDescription,
          itemImage, itemName, separateLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
