/*
 * Gives typed, final references to the twenty-two required views of the dialog_mission_challenge
 * layout: title texts, two dialog buttons, a rule image, a list, a progress bar and its
 * background, and three reward slots. inflate builds the layout, optionally adds it to a parent,
 * and passes the root to bind. bind can also wrap a hierarchy built elsewhere. bind resolves each
 * id in field order, then either constructs the binding or throws naming the first id it could not
 * find. The binding only holds references; filling the list, setting progress and switching reward
 * images is left to callers.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class MissionChallengeDialogBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot; it is the view passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout nested under the root. The same R.id.uiDialogBackground constant is bound
   * as a LinearLayout in MissionChallengeExplainBinding, so the class of that view depends on
   * which layout is being bound.
   */
  @NonNull
  public final ConstraintLayout dialogBackground;

  @NonNull
  public final TextView dialogButtonNegative;

  @NonNull
  public final TextView dialogButtonPositive;

  /**
   * The first reward slot has three views: the reward image, a got image and a line layout.
   */
  @NonNull
  public final ImageView firstReward;

  @NonNull
  public final ImageView firstRewardGot;

  @NonNull
  public final LinearLayout firstRewardLine;

  @NonNull
  public final TextView missionChallengeCountdownBg;

  @NonNull
  public final ImageView missionChallengeRule;

  /**
   * Only referenced here; no adapter or layout manager is set by this binding.
   */
  @NonNull
  public final RecyclerView missionChallengeRv;

  @NonNull
  public final TextView missionChallengeTitle;

  @NonNull
  public final LinearLayout missionChallengeTitleBg;

  @NonNull
  public final TextView missionChallengeTitleSub;

  /**
   * The bar and its background layout are separate required views; a layout without the background
   * fails bind even if the bar exists.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout progressBarBg;

  /**
   * The second reward slot has four views: the reward image, a got image, a line layout and a
   * shining image.
   */
  @NonNull
  public final ImageView secondReward;

  @NonNull
  public final ImageView secondRewardGot;

  @NonNull
  public final LinearLayout secondRewardLine;

  @NonNull
  public final ImageView secondRewardShining;

  /**
   * A plain LinearLayout that is required like any other view; bind fails if its id is absent.
   */
  @NonNull
  public final LinearLayout spaceHelper;

  /**
   * The third reward slot has the reward image, a got image and a shining image, with no line
   * layout.
   */
  @NonNull
  public final ImageView thirdReward;

  @NonNull
  public final ImageView thirdRewardGot;

  @NonNull
  public final ImageView thirdRewardShining;

  /**
   * Private, so every instance comes from bind with all twenty-two views already found.
   */
  private MissionChallengeDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dialogBackground, @NonNull TextView dialogButtonNegative,
      @NonNull TextView dialogButtonPositive, @NonNull ImageView firstReward,
      @NonNull ImageView firstRewardGot, @NonNull LinearLayout firstRewardLine,
      @NonNull TextView missionChallengeCountdownBg, @NonNull ImageView missionChallengeRule,
      @NonNull RecyclerView missionChallengeRv, @NonNull TextView missionChallengeTitle,
      @NonNull LinearLayout missionChallengeTitleBg, @NonNull TextView missionChallengeTitleSub,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout progressBarBg,
      @NonNull ImageView secondReward, @NonNull ImageView secondRewardGot,
      @NonNull LinearLayout secondRewardLine, @NonNull ImageView secondRewardShining,
      @NonNull LinearLayout spaceHelper, @NonNull ImageView thirdReward,
      @NonNull ImageView thirdRewardGot, @NonNull ImageView thirdRewardShining) {
    this.rootView = rootView;
    this.dialogBackground = dialogBackground;
    this.dialogButtonNegative = dialogButtonNegative;
    this.dialogButtonPositive = dialogButtonPositive;
    this.firstReward = firstReward;
    this.firstRewardGot = firstRewardGot;
    this.firstRewardLine = firstRewardLine;
    this.missionChallengeCountdownBg = missionChallengeCountdownBg;
    this.missionChallengeRule = missionChallengeRule;
    this.missionChallengeRv = missionChallengeRv;
    this.missionChallengeTitle = missionChallengeTitle;
    this.missionChallengeTitleBg = missionChallengeTitleBg;
    this.missionChallengeTitleSub = missionChallengeTitleSub;
    this.progressBar = progressBar;
    this.progressBarBg = progressBarBg;
    this.secondReward = secondReward;
    this.secondRewardGot = secondRewardGot;
    this.secondRewardLine = secondRewardLine;
    this.secondRewardShining = secondRewardShining;
    this.spaceHelper = spaceHelper;
    this.thirdReward = thirdReward;
    this.thirdRewardGot = thirdRewardGot;
    this.thirdRewardShining = thirdRewardShining;
  }

  /**
   * Returns the root cast in bind; it never changes.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MissionChallengeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that parent only supplies layout params here. The explicit addView
    // below does the attach, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_mission_challenge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing id throws with the root already added to parent.
    return bind(root);
  }

  /**
   * Lookups run in field declaration order, starting with uiDialogBackground and ending with
   * uiThirdRewardShining. That order decides which absent id is reported.
   */
  @NonNull
  public static MissionChallengeDialogBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it still holds the id that failed.
    int id;
    missingId: {
      id = R.id.uiDialogBackground;
      // The generic findViewById result is cast to ConstraintLayout on assignment. A view with
      // this id of another class throws ClassCastException rather than breaking out.
      ConstraintLayout dialogBackground = rootView.findViewById(id);
      if (dialogBackground == null) {
        break missingId;
      }

      id = R.id.uiDialogButtonNegative;
      TextView dialogButtonNegative = rootView.findViewById(id);
      if (dialogButtonNegative == null) {
        break missingId;
      }

      id = R.id.uiDialogButtonPositive;
      TextView dialogButtonPositive = rootView.findViewById(id);
      if (dialogButtonPositive == null) {
        break missingId;
      }

      id = R.id.uiFirstReward;
      ImageView firstReward = rootView.findViewById(id);
      if (firstReward == null) {
        break missingId;
      }

      id = R.id.uiFirstRewardGot;
      ImageView firstRewardGot = rootView.findViewById(id);
      if (firstRewardGot == null) {
        break missingId;
      }

      id = R.id.uiFirstRewardLine;
      LinearLayout firstRewardLine = rootView.findViewById(id);
      if (firstRewardLine == null) {
        break missingId;
      }

      id = R.id.uiMissionChallengeCountdownBg;
      TextView missionChallengeCountdownBg = rootView.findViewById(id);
      if (missionChallengeCountdownBg == null) {
        break missingId;
      }

      id = R.id.uiMissionChallengeRule;
      ImageView missionChallengeRule = rootView.findViewById(id);
      if (missionChallengeRule == null) {
        break missingId;
      }

      id = R.id.uiMissionChallengeRv;
      // Must be a RecyclerView or a subclass of it, because the assignment cast rejects any other
      // view class with this id.
      RecyclerView missionChallengeRv = rootView.findViewById(id);
      if (missionChallengeRv == null) {
        break missingId;
      }

      id = R.id.uiMissionChallengeTitle;
      TextView missionChallengeTitle = rootView.findViewById(id);
      if (missionChallengeTitle == null) {
        break missingId;
      }

      id = R.id.uiMissionChallengeTitleBg;
      LinearLayout missionChallengeTitleBg = rootView.findViewById(id);
      if (missionChallengeTitleBg == null) {
        break missingId;
      }

      id = R.id.uiMissionChallengeTitleSub;
      TextView missionChallengeTitleSub = rootView.findViewById(id);
      if (missionChallengeTitleSub == null) {
        break missingId;
      }

      id = R.id.uiProgressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.uiProgressBarBg;
      LinearLayout progressBarBg = rootView.findViewById(id);
      if (progressBarBg == null) {
        break missingId;
      }

      id = R.id.uiSecondReward;
      ImageView secondReward = rootView.findViewById(id);
      if (secondReward == null) {
        break missingId;
      }

      id = R.id.uiSecondRewardGot;
      ImageView secondRewardGot = rootView.findViewById(id);
      if (secondRewardGot == null) {
        break missingId;
      }

      id = R.id.uiSecondRewardLine;
      LinearLayout secondRewardLine = rootView.findViewById(id);
      if (secondRewardLine == null) {
        break missingId;
      }

      id = R.id.uiSecondRewardShining;
      ImageView secondRewardShining = rootView.findViewById(id);
      if (secondRewardShining == null) {
        break missingId;
      }

      id = R.id.uiSpaceHelper;
      LinearLayout spaceHelper = rootView.findViewById(id);
      if (spaceHelper == null) {
        break missingId;
      }

      id = R.id.uiThirdReward;
      ImageView thirdReward = rootView.findViewById(id);
      if (thirdReward == null) {
        break missingId;
      }

      id = R.id.uiThirdRewardGot;
      ImageView thirdRewardGot = rootView.findViewById(id);
      if (thirdRewardGot == null) {
        break missingId;
      }

      id = R.id.uiThirdRewardShining;
      ImageView thirdRewardShining = rootView.findViewById(id);
      if (thirdRewardShining == null) {
        break missingId;
      }

      // rootView itself must be a ConstraintLayout, or this cast throws ClassCastException after
      // every child lookup has passed.
      return new MissionChallengeDialogBinding((ConstraintLayout) rootView, dialogBackground,
          dialogButtonNegative, dialogButtonPositive, firstReward, firstRewardGot,
          firstRewardLine, missionChallengeCountdownBg, missionChallengeRule, missionChallengeRv,
          missionChallengeTitle, missionChallengeTitleBg, missionChallengeTitleSub, progressBar,
          progressBarBg, secondReward, secondRewardGot, secondRewardLine, secondRewardShining,
          spaceHelper, thirdReward, thirdRewardGot, thirdRewardShining);
    }
    // Names only the first absent id. For example, if both uiProgressBar and uiThirdReward are
    // absent, the message names uiProgressBar because it is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
