/*
 * Gives typed, final references to the six required views of the dialog_mission_challenge_explain
 * layout: a background layout, one positive button, and two numbered image and text pairs. inflate
 * builds the layout, optionally adds it to a parent, and passes its root to bind. bind looks up
 * each id in field order and returns the binding, or throws naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class MissionChallengeExplainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound as a LinearLayout here, while MissionChallengeDialogBinding binds the same
   * R.id.uiDialogBackground as a ConstraintLayout. Each bind casts to its own type.
   */
  @NonNull
  public final LinearLayout dialogBackground;

  @NonNull
  public final TextView dialogButtonPositive;

  /**
   * The numbered images and texts go in pairs, with Img2 matching Text2 and Img3 matching Text3.
   * All four are required.
   */
  @NonNull
  public final ImageView missionChallengeExplainImg2;

  @NonNull
  public final ImageView missionChallengeExplainImg3;

  @NonNull
  public final TextView missionChallengeExplainText2;

  @NonNull
  public final TextView missionChallengeExplainText3;

  private MissionChallengeExplainBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout dialogBackground, @NonNull TextView dialogButtonPositive,
      @NonNull ImageView missionChallengeExplainImg2,
      @NonNull ImageView missionChallengeExplainImg3,
      @NonNull TextView missionChallengeExplainText2,
      @NonNull TextView missionChallengeExplainText3) {
    this.rootView = rootView;
    this.dialogBackground = dialogBackground;
    this.dialogButtonPositive = dialogButtonPositive;
    this.missionChallengeExplainImg2 = missionChallengeExplainImg2;
    this.missionChallengeExplainImg3 = missionChallengeExplainImg3;
    this.missionChallengeExplainText2 = missionChallengeExplainText2;
    this.missionChallengeExplainText3 = missionChallengeExplainText3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MissionChallengeExplainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation; the attach is done just below, and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_mission_challenge_explain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MissionChallengeExplainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup, so after a break it still names the view that was not found.
      // A view with this id that is not a LinearLayout throws ClassCastException instead.
      id = R.id.uiDialogBackground;
      LinearLayout dialogBackground = rootView.findViewById(id);
      if (dialogBackground == null) {
        break missingId;
      }

      id = R.id.uiDialogButtonPositive;
      TextView dialogButtonPositive = rootView.findViewById(id);
      if (dialogButtonPositive == null) {
        break missingId;
      }

      id = R.id.uiMissionChallengeExplainImg2;
      ImageView missionChallengeExplainImg2 = rootView.findViewById(id);
      if (missionChallengeExplainImg2 == null) {
        break missingId;
      }

      id = R.id.uiMissionChallengeExplainImg3;
      ImageView missionChallengeExplainImg3 = rootView.findViewById(id);
      if (missionChallengeExplainImg3 == null) {
        break missingId;
      }

      id = R.id.uiMissionChallengeExplainText2;
      TextView missionChallengeExplainText2 = rootView.findViewById(id);
      if (missionChallengeExplainText2 == null) {
        break missingId;
      }

      id = R.id.uiMissionChallengeExplainText3;
      TextView missionChallengeExplainText3 = rootView.findViewById(id);
      if (missionChallengeExplainText3 == null) {
        break missingId;
      }

      // rootView must itself be a ConstraintLayout; otherwise this cast throws ClassCastException.
      return new MissionChallengeExplainBinding((ConstraintLayout) rootView, dialogBackground,
          dialogButtonPositive, missionChallengeExplainImg2, missionChallengeExplainImg3,
          missionChallengeExplainText2, missionChallengeExplainText3);
    }
    // The id becomes its full resource name for the message. Only the first absent id in field
    // order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
