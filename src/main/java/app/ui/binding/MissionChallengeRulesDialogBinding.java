/*
 * Wraps the mission challenge rules dialog: a ConstraintLayout root containing an inner background
 * ConstraintLayout, a rules panel, a title, three reward texts and a negative button. inflate
 * builds the tree from R.layout.dialog_mission_challenge_rules and passes it to bind. bind
 * resolves the seven children by id in order and returns a populated instance, or throws naming
 * the first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class MissionChallengeRulesDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A separate view from the root, even though both are ConstraintLayouts. bind finds this one
   * through uiDialogBackground, while the root is whatever view was passed in.
   */
  @NonNull
  public final ConstraintLayout dialogBackground;

  @NonNull
  public final TextView dialogButtonNegative;

  @NonNull
  public final LinearLayout missionChallengeRulesBg;

  @NonNull
  public final TextView missionChallengeRulesTitle;

  /**
   * The three reward texts are looked up in order 1, 2, 3 and passed to the constructor in the
   * same order. Since all three are TextViews, a swap in either place would compile and show the
   * wrong text.
   */
  @NonNull
  public final TextView reward1Text;

  @NonNull
  public final TextView reward2Text;

  @NonNull
  public final TextView reward3Text;

  private MissionChallengeRulesDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dialogBackground, @NonNull TextView dialogButtonNegative,
      @NonNull LinearLayout missionChallengeRulesBg,
      @NonNull TextView missionChallengeRulesTitle, @NonNull TextView reward1Text,
      @NonNull TextView reward2Text, @NonNull TextView reward3Text) {
    this.rootView = rootView;
    this.dialogBackground = dialogBackground;
    this.dialogButtonNegative = dialogButtonNegative;
    this.missionChallengeRulesBg = missionChallengeRulesBg;
    this.missionChallengeRulesTitle = missionChallengeRulesTitle;
    this.reward1Text = reward1Text;
    this.reward2Text = reward2Text;
    this.reward3Text = reward3Text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MissionChallengeRulesDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the dialog root. Attaching here
    // would instead return the parent, which bind would then search and cast to ConstraintLayout.
    View root = inflater.inflate(R.layout.dialog_mission_challenge_rules, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Any view holding the seven ids passes the lookups, but the final cast also requires the view
   * itself to be a ConstraintLayout.
   */
  @NonNull
  public static MissionChallengeRulesDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // If uiReward2Text is absent, the first five checks pass, id is left at R.id.uiReward2Text,
    // and control skips the return to the error path, which names that resource.
    missingId: {
      id = R.id.uiDialogBackground;
      ConstraintLayout dialogBackground = rootView.findViewById(id);
      if (dialogBackground == null) {
        break missingId;
      }

      id = R.id.uiDialogButtonNegative;
      TextView dialogButtonNegative = rootView.findViewById(id);
      if (dialogButtonNegative == null) {
        break missingId;
      }

      id = R.id.uiMissionChallengeRulesBg;
      LinearLayout missionChallengeRulesBg = rootView.findViewById(id);
      if (missionChallengeRulesBg == null) {
        break missingId;
      }

      id = R.id.uiMissionChallengeRulesTitle;
      TextView missionChallengeRulesTitle = rootView.findViewById(id);
      if (missionChallengeRulesTitle == null) {
        break missingId;
      }

      id = R.id.uiReward1Text;
      TextView reward1Text = rootView.findViewById(id);
      if (reward1Text == null) {
        break missingId;
      }

      id = R.id.uiReward2Text;
      TextView reward2Text = rootView.findViewById(id);
      if (reward2Text == null) {
        break missingId;
      }

      id = R.id.uiReward3Text;
      TextView reward3Text = rootView.findViewById(id);
      if (reward3Text == null) {
        break missingId;
      }

      return new MissionChallengeRulesDialogBinding((ConstraintLayout) rootView, dialogBackground,
          dialogButtonNegative, missionChallengeRulesBg, missionChallengeRulesTitle, reward1Text,
          reward2Text, reward3Text);
    }
    // Reached only through a break. The resource name in the message identifies which of the seven
    // children the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
