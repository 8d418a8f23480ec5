/*
 * Binds one reward item: bind checks for three children by id and wraps them with the
 * ConstraintLayout root. There is no inflate method. BattleResultDialogBinding calls bind on each
 * included reward view, so these lookups search only within that reward.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class RewardItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView content;

  public final ImageView image;

  public final TextView title;

  private RewardItemBinding(ConstraintLayout rootView, TextView content,
      ImageView image, TextView title) {
    this.rootView = rootView;
    this.content = content;
    this.image = image;
    this.title = title;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static RewardItemBinding bind(View rootView) {
    int id;
    // Left with the id of the first required view that is missing.
    missingId: {
      // Ids are checked as ui_content, ui_image, then ui_title; with none present, the message
      // names ui_content.
      id = R.id.ui_content;
      TextView content = (TextView) rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.ui_image;
      ImageView image = (ImageView) rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.ui_title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root cast runs after the children are found, so a reward whose root is not a
      // ConstraintLayout fails here with ClassCastException.
      return new RewardItemBinding((ConstraintLayout) rootView, content, image, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown from inside the caller's bind, so a dialog binding that nests this one fails with
    // this reward's missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
