/*
 * Binds the battle result dialog: inflate builds it from R.layout.dialog_battle_result, and bind
 * collects sixteen children from it. Four of those children are included sub-layouts. After bind
 * confirms each one exists, it passes it to RewardItemBinding.bind or PlayerScoreBinding.bind and
 * stores the returned binding, not the raw view. Lookups run in one fixed order and stop at the
 * first absent id. A reward missing one of its own children therefore throws from
 * RewardItemBinding.bind before any later id here is checked.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class BattleResultDialogBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView button;

  public final TextView content;

  public final TextView date;

  public final ConstraintLayout dialogContainer;

  public final ScrollView dialogScrollView;

  public final ImageView fireworks;

  /**
   * A nested binding rather than a View; the reward's own root is reached through
   * firstReward.getRoot().
   */
  public final RewardItemBinding firstReward;

  public final ImageView kenkenSpeaking;

  public final TextView kenkenWord;

  public final PlayerScoreBinding opponentDashboard;

  public final ImageView rewardBox;

  public final RewardItemBinding secondReward;

  /**
   * Typed as a plain View, so bind only checks that the id exists and does no cast.
   */
  public final View spaceHelper;

  public final TextView title;

  public final ImageView trophy;

  public final PlayerScoreBinding userDashboard;

  private BattleResultDialogBinding(ConstraintLayout rootView, TextView button,
      TextView content, TextView date, ConstraintLayout dialogContainer,
      ScrollView dialogScrollView, ImageView fireworks,
      RewardItemBinding firstReward, ImageView kenkenSpeaking,
      TextView kenkenWord, PlayerScoreBinding opponentDashboard,
      ImageView rewardBox, RewardItemBinding secondReward,
      View spaceHelper, TextView title, ImageView trophy,
      PlayerScoreBinding userDashboard) {
    this.rootView = rootView;
    this.button = button;
    this.content = content;
    this.date = date;
    this.dialogContainer = dialogContainer;
    this.dialogScrollView = dialogScrollView;
    this.fireworks = fireworks;
    this.firstReward = firstReward;
    this.kenkenSpeaking = kenkenSpeaking;
    this.kenkenWord = kenkenWord;
    this.opponentDashboard = opponentDashboard;
    this.rewardBox = rewardBox;
    this.secondReward = secondReward;
    this.spaceHelper = spaceHelper;
    this.title = title;
    this.trophy = trophy;
    this.userDashboard = userDashboard;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static BattleResultDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout params for the root, and
    // the addView below attaches it only when asked. With attachToParent true, a null parent fails
    // at addView with NullPointerException.
    View root = inflater.inflate(R.layout.dialog_battle_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BattleResultDialogBinding bind(View rootView) {
    int id;
    // Left with the id of the first required view that is missing.
    missingId: {
      id = R.id.ui_button;
      TextView button = (TextView) rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      // ui_content and ui_title are also the ids RewardItemBinding reads. Those reads are confined
      // to each reward's subtree, while this one searches from the dialog root.
      id = R.id.ui_content;
      TextView content = (TextView) rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.ui_date;
      TextView date = (TextView) rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      id = R.id.uiDialogContainer;
      ConstraintLayout dialogContainer = (ConstraintLayout) rootView.findViewById(id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.uiDialogScrollView;
      ScrollView dialogScrollView = (ScrollView) rootView.findViewById(id);
      if (dialogScrollView == null) {
        break missingId;
      }

      id = R.id.ui_fireworks;
      ImageView fireworks = (ImageView) rootView.findViewById(id);
      if (fireworks == null) {
        break missingId;
      }

      id = R.id.ui_first_reward;
      // Fetched as a plain View because here it only has to exist; RewardItemBinding.bind checks
      // its children on the next step.
      View firstReward = rootView.findViewById(id);
      if (firstReward == null) {
        break missingId;
      }
      // Runs before the remaining lookups. A reward that lacks ui_content, ui_image or ui_title
      // throws from inside RewardItemBinding.bind and names that child, even if a later id in this
      // layout is also absent.
      RewardItemBinding binding_firstReward = RewardItemBinding.bind(firstReward);

      id = R.id.ui_kenken_speaking;
      ImageView kenkenSpeaking = (ImageView) rootView.findViewById(id);
      if (kenkenSpeaking == null) {
        break missingId;
      }

      id = R.id.ui_kenken_word;
      TextView kenkenWord = (TextView) rootView.findViewById(id);
      if (kenkenWord == null) {
        break missingId;
      }

      id = R.id.ui_opponent_dashboard;
      View opponentDashboard = rootView.findViewById(id);
      if (opponentDashboard == null) {
        break missingId;
      }
      PlayerScoreBinding binding_opponentDashboard = PlayerScoreBinding.bind(opponentDashboard);

      id = R.id.ui_reward_box;
      ImageView rewardBox = (ImageView) rootView.findViewById(id);
      if (rewardBox == null) {
        break missingId;
      }

      // The second reward uses the same RewardItemBinding.bind, so both rewards must carry the
      // same three child ids.
      id = R.id.ui_second_reward;
      View secondReward = rootView.findViewById(id);
      if (secondReward == null) {
        break missingId;
      }
      RewardItemBinding binding_secondReward = RewardItemBinding.bind(secondReward);

      id = R.id.ui_space_helper;
      View spaceHelper = rootView.findViewById(id);
      if (spaceHelper == null) {
        break missingId;
      }

      id = R.id.ui_title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.ui_trophy;
      ImageView trophy = (ImageView) rootView.findViewById(id);
      if (trophy == null) {
        break missingId;
      }

      // The user and opponent dashboards share one binding type, so both included views go through
      // the same PlayerScoreBinding.bind.
      id = R.id.ui_user_dashboard;
      View userDashboard = rootView.findViewById(id);
      if (userDashboard == null) {
        break missingId;
      }
      PlayerScoreBinding binding_userDashboard = PlayerScoreBinding.bind(userDashboard);

      // The four nested fields receive the bindings built above, not the raw views found for them.
      return new BattleResultDialogBinding((ConstraintLayout) rootView, button, content, date,
          dialogContainer, dialogScrollView, fireworks, binding_firstReward, kenkenSpeaking,
          kenkenWord, binding_opponentDashboard, rewardBox, binding_secondReward, spaceHelper, title,
          trophy, binding_userDashboard);
    }
    // The id left over from the block names the first missing view in lookup order, for example
    // ui_trophy when everything before it was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
