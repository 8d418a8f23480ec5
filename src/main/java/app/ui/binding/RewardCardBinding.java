/*
 * Binds a reward card layout to typed fields: four numbered images, four numbered text views, two
 * sparkle images, a mask, a title, a claim button and a container. It has only bind and no
 * inflate, so the caller must supply a view tree already inflated from the matching layout. bind
 * fills fifteen fields, fourteen of them by ID lookup in order. It throws a NullPointerException
 * naming the first missing ID.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class RewardCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  /**
   * Looked up under R.id.ui_get, not an ID named after the field, so an error for this view
   * reports id/ui_get.
   */
  @NonNull
  public final TextView claimButton;

  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final ImageView image3;

  @NonNull
  public final ImageView image4;

  /**
   * Typed as a plain View, so any view class under ui_mask satisfies the lookup.
   */
  @NonNull
  public final View mask;

  @NonNull
  public final TextView num1;

  @NonNull
  public final TextView num2;

  @NonNull
  public final TextView num3;

  @NonNull
  public final TextView num4;

  /**
   * The same object as rootView, exposed publicly because rootView is private; getRoot returns it
   * too.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView sparkle1;

  @NonNull
  public final ImageView sparkle2;

  @NonNull
  public final TextView title;

  private RewardCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull TextView claimButton,
      @NonNull ImageView image1, @NonNull ImageView image2, @NonNull ImageView image3,
      @NonNull ImageView image4, @NonNull View mask, @NonNull TextView num1,
      @NonNull TextView num2, @NonNull TextView num3, @NonNull TextView num4,
      @NonNull ConstraintLayout rootLayout, @NonNull ImageView sparkle1,
      @NonNull ImageView sparkle2, @NonNull TextView title) {
    this.rootView = rootView;
    this.container = container;
    this.claimButton = claimButton;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.image4 = image4;
    this.mask = mask;
    this.num1 = num1;
    this.num2 = num2;
    this.num3 = num3;
    this.num4 = num4;
    this.rootLayout = rootLayout;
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
  public static RewardCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id holds the ID of each lookup as it runs, so a break leaves the failing ID for the
      // message.
      id = R.id.ui_container;
      ConstraintLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.ui_get;
      TextView claimButton = rootView.findViewById(id);
      if (claimButton == null) {
        break missingId;
      }

      id = R.id.ui_image_1;
      ImageView image1 = rootView.findViewById(id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.ui_image_2;
      ImageView image2 = rootView.findViewById(id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.ui_image_3;
      ImageView image3 = rootView.findViewById(id);
      if (image3 == null) {
        break missingId;
      }

      id = R.id.ui_image_4;
      ImageView image4 = rootView.findViewById(id);
      if (image4 == null) {
        break missingId;
      }

      id = R.id.ui_mask;
      View mask = rootView.findViewById(id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.ui_num_1;
      TextView num1 = rootView.findViewById(id);
      if (num1 == null) {
        break missingId;
      }

      id = R.id.ui_num_2;
      TextView num2 = rootView.findViewById(id);
      if (num2 == null) {
        break missingId;
      }

      id = R.id.ui_num_3;
      TextView num3 = rootView.findViewById(id);
      if (num3 == null) {
        break missingId;
      }

      id = R.id.ui_num_4;
      TextView num4 = rootView.findViewById(id);
      if (num4 == null) {
        break missingId;
      }

      // Taken from rootView itself instead of from findViewById, so it needs no null check; the
      // cast throws ClassCastException here, before the remaining lookups, if the root is not a
      // ConstraintLayout.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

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

      // Passes the root twice, as rootView and as rootLayout; this second cast cannot fail because
      // the earlier one already succeeded.
      return new RewardCardBinding((ConstraintLayout) rootView, container, claimButton, image1,
          image2, image3, image4, mask, num1, num2, num3, num4, rootLayout, sparkle1, sparkle2,
          title);
    }
    // Only the first missing ID in lookup order is reported; for example, if both ui_image_2 and
    // ui_title are absent, the message names ui_image_2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
