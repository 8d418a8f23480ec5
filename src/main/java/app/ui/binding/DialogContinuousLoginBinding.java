/*
 * Builds a typed handle on the continuous-login dialog layout: six plain child views plus ten
 * reward items, each wrapped in its own CheckRewardItemBinding. inflate creates the tree detached,
 * optionally adds it to the parent, then calls bind, which resolves ids one by one from the root.
 * For each reward container, bind first finds the container view in the dialog and then hands that
 * view to CheckRewardItemBinding.bind, so the item's children are searched only inside that
 * container. Any absent id ends binding with a NullPointerException naming it, and nothing partly
 * built is returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class DialogContinuousLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout dialogBackground;

  @NonNull
  public final TextView dialogButton;

  @NonNull
  public final TextView dialogContent;

  @NonNull
  public final ImageView dismissButton;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ImageView dialogTitle;

  /**
   * The ten reward containers are separate fields, not a list, and the fields and constructor list
   * them as 1, 10, 2 through 9. Code that needs them in numeric order must pick each field by name
   * itself.
   */
  @NonNull
  public final CheckRewardItemBinding rewardContainer1;

  @NonNull
  public final CheckRewardItemBinding rewardContainer10;

  @NonNull
  public final CheckRewardItemBinding rewardContainer2;

  @NonNull
  public final CheckRewardItemBinding rewardContainer3;

  @NonNull
  public final CheckRewardItemBinding rewardContainer4;

  @NonNull
  public final CheckRewardItemBinding rewardContainer5;

  @NonNull
  public final CheckRewardItemBinding rewardContainer6;

  @NonNull
  public final CheckRewardItemBinding rewardContainer7;

  @NonNull
  public final CheckRewardItemBinding rewardContainer8;

  @NonNull
  public final CheckRewardItemBinding rewardContainer9;

  /**
   * Argument order matters: the reward bindings arrive as 1, 10, 2 through 9 and are assigned to
   * the matching fields. Because they all share one type, a reordered call would swap containers
   * without any compile error.
   */
  private DialogContinuousLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dialogBackground, @NonNull TextView dialogButton,
      @NonNull TextView dialogContent, @NonNull ImageView dismissButton,
      @NonNull ScrollView scrollView, @NonNull ImageView dialogTitle,
      @NonNull CheckRewardItemBinding rewardContainer1,
      @NonNull CheckRewardItemBinding rewardContainer10,
      @NonNull CheckRewardItemBinding rewardContainer2,
      @NonNull CheckRewardItemBinding rewardContainer3,
      @NonNull CheckRewardItemBinding rewardContainer4,
      @NonNull CheckRewardItemBinding rewardContainer5,
      @NonNull CheckRewardItemBinding rewardContainer6,
      @NonNull CheckRewardItemBinding rewardContainer7,
      @NonNull CheckRewardItemBinding rewardContainer8,
      @NonNull CheckRewardItemBinding rewardContainer9) {
    this.rootView = rootView;
    this.dialogBackground = dialogBackground;
    this.dialogButton = dialogButton;
    this.dialogContent = dialogContent;
    this.dismissButton = dismissButton;
    this.scrollView = scrollView;
    this.dialogTitle = dialogTitle;
    this.rewardContainer1 = rewardContainer1;
    this.rewardContainer10 = rewardContainer10;
    this.rewardContainer2 = rewardContainer2;
    this.rewardContainer3 = rewardContainer3;
    this.rewardContainer4 = rewardContainer4;
    this.rewardContainer5 = rewardContainer5;
    this.rewardContainer6 = rewardContainer6;
    this.rewardContainer7 = rewardContainer7;
    this.rewardContainer8 = rewardContainer8;
    this.rewardContainer9 = rewardContainer9;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogContinuousLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns the layout's own root, which bind casts. The view is
    // added afterwards only when attachToParent is true, and then parent must be non-null because
    // addView is called on it.
    View root = inflater.inflate(R.layout.dialog_continuous_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the ids in a fixed order: top-level views first, then the containers as 1, 10, 2
   * through 9. The first id that is absent decides which name the error reports.
   */
  @NonNull
  public static DialogContinuousLoginBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Every break out of this labelled block leaves id set to the lookup that just failed, so the
    // code after the block can turn it into a resource name.
    missingId: {
      id = R.id.uiDialogBackground;
      ConstraintLayout dialogBackground = rootView.findViewById(id);
      if (dialogBackground == null) {
        break missingId;
      }

      id = R.id.uiDialogButton;
      TextView dialogButton = rootView.findViewById(id);
      if (dialogButton == null) {
        break missingId;
      }

      id = R.id.uiDialogContent;
      TextView dialogContent = rootView.findViewById(id);
      if (dialogContent == null) {
        break missingId;
      }

      id = R.id.uiDialogDismissButton;
      ImageView dismissButton = rootView.findViewById(id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.uiDialogScrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.uiDialogTitle;
      ImageView dialogTitle = rootView.findViewById(id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.uiRewardContainer1;
      // Containers are looked up as plain View because only their presence is checked here. Their
      // type is left to CheckRewardItemBinding.bind, which casts the container to
      // ConstraintLayout.
      View rewardContainer1 = rootView.findViewById(id);
      if (rewardContainer1 == null) {
        break missingId;
      }
      // If the container exists but one of its own children is absent, the exception comes from
      // CheckRewardItemBinding.bind and names the child's id, for example uiRewardNum, not
      // uiRewardContainer1.
      CheckRewardItemBinding binding_rewardContainer1 = CheckRewardItemBinding.bind(rewardContainer1);

      id = R.id.uiRewardContainer10;
      View rewardContainer10 = rootView.findViewById(id);
      if (rewardContainer10 == null) {
        break missingId;
      }
      // Container 10 is bound second, right after container 1, so a layout lacking both 10 and 2
      // reports 10.
      CheckRewardItemBinding binding_rewardContainer10 = CheckRewardItemBinding.bind(rewardContainer10);

      id = R.id.uiRewardContainer2;
      View rewardContainer2 = rootView.findViewById(id);
      if (rewardContainer2 == null) {
        break missingId;
      }
      CheckRewardItemBinding binding_rewardContainer2 = CheckRewardItemBinding.bind(rewardContainer2);

      id = R.id.uiRewardContainer3;
      View rewardContainer3 = rootView.findViewById(id);
      if (rewardContainer3 == null) {
        break missingId;
      }
      CheckRewardItemBinding binding_rewardContainer3 = CheckRewardItemBinding.bind(rewardContainer3);

      id = R.id.uiRewardContainer4;
      View rewardContainer4 = rootView.findViewById(id);
      if (rewardContainer4 == null) {
        break missingId;
      }
      CheckRewardItemBinding binding_rewardContainer4 = CheckRewardItemBinding.bind(rewardContainer4);

      id = R.id.uiRewardContainer5;
      View rewardContainer5 = rootView.findViewById(id);
      if (rewardContainer5 == null) {
        break missingId;
      }
      CheckRewardItemBinding binding_rewardContainer5 = CheckRewardItemBinding.bind(rewardContainer5);

      id = R.id.uiRewardContainer6;
      View rewardContainer6 = rootView.findViewById(id);
      if (rewardContainer6 == null) {
        break missingId;
      }
      CheckRewardItemBinding binding_rewardContainer6 = CheckRewardItemBinding.bind(rewardContainer6);

      id = R.id.uiRewardContainer7;
      View rewardContainer7 = rootView.findViewById(id);
      if (rewardContainer7 == null) {
        break missingId;
      }
      CheckRewardItemBinding binding_rewardContainer7 = CheckRewardItemBinding.bind(rewardContainer7);

      id = R.id.uiRewardContainer8;
      View rewardContainer8 = rootView.findViewById(id);
      if (rewardContainer8 == null) {
        break missingId;
      }
      CheckRewardItemBinding binding_rewardContainer8 = CheckRewardItemBinding.bind(rewardContainer8);

      id = R.id.uiRewardContainer9;
      View rewardContainer9 = rootView.findViewById(id);
      if (rewardContainer9 == null) {
        break missingId;
      }
      CheckRewardItemBinding binding_rewardContainer9 = CheckRewardItemBinding.bind(rewardContainer9);

      // The root cast requires the dialog's top view to be a ConstraintLayout. Otherwise a
      // ClassCastException is thrown here, after all lookups have passed.
      return new DialogContinuousLoginBinding((ConstraintLayout) rootView, dialogBackground,
          dialogButton, dialogContent, dismissButton, scrollView, dialogTitle,
          binding_rewardContainer1, binding_rewardContainer10, binding_rewardContainer2,
          binding_rewardContainer3, binding_rewardContainer4, binding_rewardContainer5,
          binding_rewardContainer6, binding_rewardContainer7, binding_rewardContainer8,
          binding_rewardContainer9);
    }
    // getResourceName yields the full package:type/entry form, so a failure on the title reads
    // "Missing required view with ID: " followed by a name ending in id/uiDialogTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
