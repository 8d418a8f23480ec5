/*
 * Gives typed, final references to the views of the battle fragment layout, so callers reach them
 * without their own lookups. inflate builds the layout without attaching it, optionally adds it to
 * a parent, then hands it to bind. bind finds each required id in a fixed order and wraps the two
 * progress sub-views with BattleProgressItemBinding.bind. It then passes everything to the private
 * constructor. A binding therefore exists only when every lookup succeeded; the first missing id
 * aborts with a NullPointerException that names it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class BattleFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView background;

  @NonNull
  public final TextView countdown;

  @NonNull
  public final ConstraintLayout dashboard;

  @NonNull
  public final TextView firstButton;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView kenkenSpeaking;

  @NonNull
  public final TextView kenkenSpeakingWord;

  /**
   * Holds the object returned by BattleProgressItemBinding.bind for the ui_opponent_dashboard
   * view, not the raw view; userDashboard is built the same way from ui_user_dashboard.
   */
  @NonNull
  public final BattleProgressItemBinding opponentDashboard;

  @NonNull
  public final ImageView rewardBox;

  @NonNull
  public final TextView rule;

  @NonNull
  public final ConstraintLayout ruleContainer;

  @NonNull
  public final TextView ruleTitle;

  @NonNull
  public final TextView secondButton;

  @NonNull
  public final ImageView title;

  @NonNull
  public final BattleProgressItemBinding userDashboard;

  /**
   * Private, so bind is the only way to create an instance, and every argument has passed bind's
   * null check before it is stored.
   */
  private BattleFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull ImageView background, @NonNull TextView countdown,
      @NonNull ConstraintLayout dashboard, @NonNull TextView firstButton,
      @NonNull Guideline guideline, @NonNull ImageView kenkenSpeaking,
      @NonNull TextView kenkenSpeakingWord,
      @NonNull BattleProgressItemBinding opponentDashboard,
      @NonNull ImageView rewardBox, @NonNull TextView rule,
      @NonNull ConstraintLayout ruleContainer, @NonNull TextView ruleTitle,
      @NonNull TextView secondButton, @NonNull ImageView title,
      @NonNull BattleProgressItemBinding userDashboard) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.background = background;
    this.countdown = countdown;
    this.dashboard = dashboard;
    this.firstButton = firstButton;
    this.guideline = guideline;
    this.kenkenSpeaking = kenkenSpeaking;
    this.kenkenSpeakingWord = kenkenSpeakingWord;
    this.opponentDashboard = opponentDashboard;
    this.rewardBox = rewardBox;
    this.rule = rule;
    this.ruleContainer = ruleContainer;
    this.ruleTitle = ruleTitle;
    this.secondButton = secondButton;
    this.title = title;
    this.userDashboard = userDashboard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BattleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout params from the parent
    // without adding the view; attaching is then done explicitly, so bind sees the same root view
    // in both cases.
    View root = inflater.inflate(R.layout.fragment_battle, parent, false);
    if (attachToParent) {
      // parent is marked @Nullable but is dereferenced here, so a caller passing attachToParent
      // true must also pass a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BattleFragmentBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Each step sets id before searching; on the first null, break leaves the block with id still
    // naming that view and skips every later lookup. If both ui_countdown and ui_rule are absent,
    // only ui_countdown is reported.
    missingId: {
      id = R.id.ui_back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.ui_background;
      ImageView background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.ui_countdown;
      TextView countdown = rootView.findViewById(id);
      if (countdown == null) {
        break missingId;
      }

      id = R.id.ui_dashboard;
      ConstraintLayout dashboard = rootView.findViewById(id);
      if (dashboard == null) {
        break missingId;
      }

      id = R.id.ui_first_button;
      TextView firstButton = rootView.findViewById(id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.ui_guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.ui_kenken_speaking;
      ImageView kenkenSpeaking = rootView.findViewById(id);
      if (kenkenSpeaking == null) {
        break missingId;
      }

      id = R.id.ui_kenken_speaking_word;
      TextView kenkenSpeakingWord = rootView.findViewById(id);
      if (kenkenSpeakingWord == null) {
        break missingId;
      }

      id = R.id.ui_opponent_dashboard;
      View opponentDashboard = rootView.findViewById(id);
      if (opponentDashboard == null) {
        break missingId;
      }
      // Any exception thrown by BattleProgressItemBinding.bind propagates from here, before
      // ui_reward_box and the later ids are checked.
      BattleProgressItemBinding binding_opponentDashboard = BattleProgressItemBinding.bind(opponentDashboard);

      id = R.id.ui_reward_box;
      ImageView rewardBox = rootView.findViewById(id);
      if (rewardBox == null) {
        break missingId;
      }

      id = R.id.ui_rule;
      TextView rule = rootView.findViewById(id);
      if (rule == null) {
        break missingId;
      }

      id = R.id.ui_rule_container;
      ConstraintLayout ruleContainer = rootView.findViewById(id);
      if (ruleContainer == null) {
        break missingId;
      }

      id = R.id.ui_rule_title;
      TextView ruleTitle = rootView.findViewById(id);
      if (ruleTitle == null) {
        break missingId;
      }

      id = R.id.ui_second_button;
      TextView secondButton = rootView.findViewById(id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.ui_title;
      ImageView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.ui_user_dashboard;
      View userDashboard = rootView.findViewById(id);
      if (userDashboard == null) {
        break missingId;
      }
      BattleProgressItemBinding binding_userDashboard = BattleProgressItemBinding.bind(userDashboard);

      // The cast requires the root passed to bind to be a ConstraintLayout itself; another root
      // type throws ClassCastException here, after all lookups have succeeded.
      return new BattleFragmentBinding((ConstraintLayout) rootView, backButton, background,
          countdown, dashboard, firstButton, guideline, kenkenSpeaking, kenkenSpeakingWord,
          binding_opponentDashboard, rewardBox, rule, ruleContainer, ruleTitle, secondButton, title,
          binding_userDashboard);
    }
    // Reached only through a break. getResourceName turns the int id into its package:type/entry
    // name, so the message ends in something like id/ui_rule rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
