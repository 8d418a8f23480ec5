/*
 * Builds a typed handle on the cumulative-login dialog layout: twenty-one views found under the
 * root, of which six reward slots are wrapped as RewardItemBinding2 and the seventh as
 * RewardCardBinding. inflate creates the tree without attaching it, optionally adds it to parent,
 * then bind resolves every id from the root in field order. Reward slots are found as plain views
 * in the dialog and then handed to the matching nested bind. The first id not found ends binding
 * with a NullPointerException naming it, and no partly built binding is returned.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class DialogCumulativeLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView deadline;

  @NonNull
  public final ImageView dialogBackground;

  @NonNull
  public final TextView dialogButtonPositive;

  @NonNull
  public final ConstraintLayout dialogButtonsContainer;

  @NonNull
  public final ConstraintLayout dialogContainer;

  @NonNull
  public final ImageView dismissButton;

  @NonNull
  public final ImageView infoButton;

  @NonNull
  public final ImageView dialogTitle;

  @NonNull
  public final ImageView kenken;

  @NonNull
  public final TextView kenkenWords;

  @NonNull
  public final ConstraintLayout kenkenWordsContainer;

  /**
   * reward1 to reward6 share the RewardItemBinding2 type while reward7 uses RewardCardBinding, so
   * the last slot cannot be handled through the same type as the first six.
   */
  @NonNull
  public final RewardItemBinding2 reward1;

  @NonNull
  public final RewardItemBinding2 reward2;

  @NonNull
  public final RewardItemBinding2 reward3;

  @NonNull
  public final RewardItemBinding2 reward4;

  @NonNull
  public final RewardItemBinding2 reward5;

  @NonNull
  public final RewardItemBinding2 reward6;

  @NonNull
  public final RewardCardBinding reward7;

  @NonNull
  public final ImageView shiningLight;

  /**
   * spaceHelper and spaceHelper2 are looked up like any other view, so removing either from the
   * layout makes bind throw even if no code reads them.
   */
  @NonNull
  public final FrameLayout spaceHelper;

  @NonNull
  public final FrameLayout spaceHelper2;

  /**
   * Several parameters share a type, such as the six RewardItemBinding2 slots and the many
   * ImageViews, so the compiler cannot catch a swapped argument. Keep the order aligned with the
   * field assignments.
   */
  private DialogCumulativeLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView deadline, @NonNull ImageView dialogBackground,
      @NonNull TextView dialogButtonPositive, @NonNull ConstraintLayout dialogButtonsContainer,
      @NonNull ConstraintLayout dialogContainer, @NonNull ImageView dismissButton,
      @NonNull ImageView infoButton, @NonNull ImageView dialogTitle, @NonNull ImageView kenken,
      @NonNull TextView kenkenWords, @NonNull ConstraintLayout kenkenWordsContainer,
      @NonNull RewardItemBinding2 reward1, @NonNull RewardItemBinding2 reward2,
      @NonNull RewardItemBinding2 reward3, @NonNull RewardItemBinding2 reward4,
      @NonNull RewardItemBinding2 reward5, @NonNull RewardItemBinding2 reward6,
      @NonNull RewardCardBinding reward7, @NonNull ImageView shiningLight,
      @NonNull FrameLayout spaceHelper, @NonNull FrameLayout spaceHelper2) {
    this.rootView = rootView;
    this.deadline = deadline;
    this.dialogBackground = dialogBackground;
    this.dialogButtonPositive = dialogButtonPositive;
    this.dialogButtonsContainer = dialogButtonsContainer;
    this.dialogContainer = dialogContainer;
    this.dismissButton = dismissButton;
    this.infoButton = infoButton;
    this.dialogTitle = dialogTitle;
    this.kenken = kenken;
    this.kenkenWords = kenkenWords;
    this.kenkenWordsContainer = kenkenWordsContainer;
    this.reward1 = reward1;
    this.reward2 = reward2;
    this.reward3 = reward3;
    this.reward4 = reward4;
    this.reward5 = reward5;
    this.reward6 = reward6;
    this.reward7 = reward7;
    this.shiningLight = shiningLight;
    this.spaceHelper = spaceHelper;
    this.spaceHelper2 = spaceHelper2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCumulativeLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the returned view is the layout's own root rather than parent.
    // When attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_cumulative_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in this order: ui_deadline, ui_dialog_background, the buttons, the title and
   * kenken views, reward slots 1 to 7, then the light and the two space helpers. The first one
   * absent is the one reported.
   */
  @NonNull
  public static DialogCumulativeLoginBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // A break leaves the labelled block with id still holding the id just tried, which is all the
    // error path below needs.
    missingId: {
      id = R.id.ui_deadline;
      TextView deadline = rootView.findViewById(id);
      if (deadline == null) {
        break missingId;
      }

      id = R.id.ui_dialog_background;
      ImageView dialogBackground = rootView.findViewById(id);
      if (dialogBackground == null) {
        break missingId;
      }

      id = R.id.uiDialogButtonPositive;
      TextView dialogButtonPositive = rootView.findViewById(id);
      if (dialogButtonPositive == null) {
        break missingId;
      }

      id = R.id.uiDialogButtonsContainer;
      ConstraintLayout dialogButtonsContainer = rootView.findViewById(id);
      if (dialogButtonsContainer == null) {
        break missingId;
      }

      id = R.id.ui_dialog_container;
      ConstraintLayout dialogContainer = rootView.findViewById(id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.ui_dialog_dismiss_button;
      ImageView dismissButton = rootView.findViewById(id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.ui_dialog_info_button;
      ImageView infoButton = rootView.findViewById(id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.ui_dialog_title;
      ImageView dialogTitle = rootView.findViewById(id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.ui_kenken;
      ImageView kenken = rootView.findViewById(id);
      if (kenken == null) {
        break missingId;
      }

      id = R.id.ui_kenken_words;
      TextView kenkenWords = rootView.findViewById(id);
      if (kenkenWords == null) {
        break missingId;
      }

      id = R.id.ui_kenken_words_container;
      ConstraintLayout kenkenWordsContainer = rootView.findViewById(id);
      if (kenkenWordsContainer == null) {
        break missingId;
      }

      id = R.id.ui_reward_1;
      // Slots are fetched as plain View because only presence is checked here; the view is passed
      // unchanged to RewardItemBinding2.bind and its result stored.
      View reward1 = rootView.findViewById(id);
      if (reward1 == null) {
        break missingId;
      }
      RewardItemBinding2 binding_reward1 = RewardItemBinding2.bind(reward1);

      id = R.id.ui_reward_2;
      View reward2 = rootView.findViewById(id);
      if (reward2 == null) {
        break missingId;
      }
      RewardItemBinding2 binding_reward2 = RewardItemBinding2.bind(reward2);

      id = R.id.ui_reward_3;
      View reward3 = rootView.findViewById(id);
      if (reward3 == null) {
        break missingId;
      }
      RewardItemBinding2 binding_reward3 = RewardItemBinding2.bind(reward3);

      id = R.id.ui_reward_4;
      View reward4 = rootView.findViewById(id);
      if (reward4 == null) {
        break missingId;
      }
      RewardItemBinding2 binding_reward4 = RewardItemBinding2.bind(reward4);

      id = R.id.ui_reward_5;
      View reward5 = rootView.findViewById(id);
      if (reward5 == null) {
        break missingId;
      }
      RewardItemBinding2 binding_reward5 = RewardItemBinding2.bind(reward5);

      id = R.id.ui_reward_6;
      View reward6 = rootView.findViewById(id);
      if (reward6 == null) {
        break missingId;
      }
      RewardItemBinding2 binding_reward6 = RewardItemBinding2.bind(reward6);

      id = R.id.ui_reward_7;
      View reward7 = rootView.findViewById(id);
      if (reward7 == null) {
        break missingId;
      }
      // Only slot 7 goes to RewardCardBinding.bind; the other six all go to
      // RewardItemBinding2.bind.
      RewardCardBinding binding_reward7 = RewardCardBinding.bind(reward7);

      id = R.id.ui_shining_light;
      // This search starts at the dialog root and covers its whole subtree, returning the first
      // view found with this id.
      ImageView shiningLight = rootView.findViewById(id);
      if (shiningLight == null) {
        break missingId;
      }

      id = R.id.ui_space_helper;
      FrameLayout spaceHelper = rootView.findViewById(id);
      if (spaceHelper == null) {
        break missingId;
      }

      id = R.id.ui_space_helper_2;
      FrameLayout spaceHelper2 = rootView.findViewById(id);
      if (spaceHelper2 == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a ConstraintLayout. A different root type
      // throws ClassCastException only after every lookup has succeeded.
      return new DialogCumulativeLoginBinding((ConstraintLayout) rootView, deadline,
          dialogBackground, dialogButtonPositive, dialogButtonsContainer, dialogContainer,
          dismissButton, infoButton, dialogTitle, kenken, kenkenWords, kenkenWordsContainer,
          binding_reward1, binding_reward2, binding_reward3, binding_reward4, binding_reward5,
          binding_reward6, binding_reward7, shiningLight, spaceHelper, spaceHelper2);
    }
    // The resource name is the full package:type/entry form, so an absent deadline view reports a
    // name ending in id/ui_deadline.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
