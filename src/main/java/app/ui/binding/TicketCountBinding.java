/*
 * Wraps an already inflated ticket counter view, holding its NumberText count and its image. There
 * is no inflate method, so callers pass an existing root to bind. That root must be a
 * ConstraintLayout containing uiTicketCount and uiTicketImage; a missing view raises a
 * NullPointerException with its resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.fennetia.sdk.view.NumberText;
import app.member.center.jp.R;

public final class TicketCountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NumberText ticketCount;

  @NonNull
  public final ImageView ticketImage;

  private TicketCountBinding(@NonNull ConstraintLayout rootView,
      @NonNull NumberText ticketCount, @NonNull ImageView ticketImage) {
    this.rootView = rootView;
    this.ticketCount = ticketCount;
    this.ticketImage = ticketImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketCountBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.uiTicketCount;
      NumberText ticketCount = rootView.findViewById(id);
      if (ticketCount == null) {
        break missingId;
      }

      id = R.id.uiTicketImage;
      ImageView ticketImage = rootView.findViewById(id);
      if (ticketImage == null) {
        break missingId;
      }

      // The root is cast after both lookups, so a root of another type fails with
      // ClassCastException rather than the missing-view message.
      return new TicketCountBinding((ConstraintLayout) rootView, ticketCount, ticketImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
