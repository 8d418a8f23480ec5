/*
 * Wraps an already inflated battle progress row, whose root must be a ConstraintLayout, and
 * exposes its eleven child views as final fields. The static bind method is the only way to build
 * one. It looks up each child by id in a fixed order. Either every lookup succeeds and the
 * constructor stores them all, or the first absent id is turned into a resource name and thrown in
 * a NullPointerException. No inflate method is offered, so the caller supplies the inflated view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class BattleProgressItemBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, typed as ConstraintLayout because bind casts the
   * root to that class.
   */
  private final ConstraintLayout rootView;

  public final ImageView avatar;

  public final ImageView crown;

  /**
   * A Guideline positions sibling views and draws nothing, yet bind still requires it to be
   * present like any other child.
   */
  public final Guideline firstTargetGuideline;

  public final ImageView firstTargetImage;

  public final ImageView firstTargetMark;

  public final TextView firstTargetNum;

  public final ImageView maxMark;

  public final TextView maxNum;

  public final TextView name;

  public final ProgressBar progressBar;

  public final TextView score;

  /**
   * Private, so every instance comes from bind, which has already checked that no argument is
   * null.
   */
  private BattleProgressItemBinding(ConstraintLayout rootView, ImageView avatar,
      ImageView crown, Guideline firstTargetGuideline,
      ImageView firstTargetImage, ImageView firstTargetMark,
      TextView firstTargetNum, ImageView maxMark, TextView maxNum,
      TextView name, ProgressBar progressBar, TextView score) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.crown = crown;
    this.firstTargetGuideline = firstTargetGuideline;
    this.firstTargetImage = firstTargetImage;
    this.firstTargetMark = firstTargetMark;
    this.firstTargetNum = firstTargetNum;
    this.maxMark = maxMark;
    this.maxNum = maxNum;
    this.name = name;
    this.progressBar = progressBar;
    this.score = score;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * findViewById searches rootView and its descendants. Each result is cast to its field's type,
   * so a view with the right id but another class fails with ClassCastException instead. For
   * example, if ui_avatar and ui_crown are found but ui_first_target_guideline is not, id still
   * holds the guideline id when the block is left, and later ids are never tried.
   */
  public static BattleProgressItemBinding bind(View rootView) {
    int id;
    // Left with the id of the first required view that is missing.
    missingId: {
      id = R.id.ui_avatar;
      ImageView avatar = (ImageView) rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.ui_crown;
      ImageView crown = (ImageView) rootView.findViewById(id);
      if (crown == null) {
        break missingId;
      }

      id = R.id.ui_first_target_guideline;
      Guideline firstTargetGuideline = (Guideline) rootView.findViewById(id);
      if (firstTargetGuideline == null) {
        break missingId;
      }

      id = R.id.ui_first_target_image;
      ImageView firstTargetImage = (ImageView) rootView.findViewById(id);
      if (firstTargetImage == null) {
        break missingId;
      }

      id = R.id.ui_first_target_mark;
      ImageView firstTargetMark = (ImageView) rootView.findViewById(id);
      if (firstTargetMark == null) {
        break missingId;
      }

      id = R.id.ui_first_target_num;
      TextView firstTargetNum = (TextView) rootView.findViewById(id);
      if (firstTargetNum == null) {
        break missingId;
      }

      id = R.id.ui_max_mark;
      ImageView maxMark = (ImageView) rootView.findViewById(id);
      if (maxMark == null) {
        break missingId;
      }

      id = R.id.ui_max_num;
      TextView maxNum = (TextView) rootView.findViewById(id);
      if (maxNum == null) {
        break missingId;
      }

      id = R.id.ui_name;
      TextView name = (TextView) rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.ui_progress_bar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.ui_score;
      TextView score = (TextView) rootView.findViewById(id);
      if (score == null) {
        break missingId;
      }

      // The root is cast only after all eleven lookups succeed, so a root that is not a
      // ConstraintLayout surfaces here as ClassCastException.
      return new BattleProgressItemBinding((ConstraintLayout) rootView, avatar, crown,
          firstTargetGuideline, firstTargetImage, firstTargetMark, firstTargetNum, maxMark, maxNum,
          name, progressBar, score);
    }
    // getResourceName gives the full package:type/entry name of the id. The String may share the
    // label's name because Java keeps labels and variables in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
