/*
 * Holds typed references to the views of the main island screen, so callers can reach each button,
 * hint, countdown and container without doing their own lookups. inflate builds the tree from
 * R.layout.fragment_main_island and passes its root to bind. bind looks up every required view by
 * ID in a fixed order and stops with a NullPointerException naming the first ID it cannot find.
 * The two isle sub-trees, the third isle sub-tree and the mission panel are each wrapped in their
 * own binding object, so their inner views are reached through mainIsle1, mainIsle2, mainIsle3 and
 * missionLayout rather than through fields here. All references are final and set once, so they
 * point at the views that existed when bind ran.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

/**
 * The private constructor means instances come only from inflate or bind, and each instance is
 * tied to exactly one view tree.
 */
public final class MainIslandBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; it is the same object as container, because bind
   * passes the cast root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by ID: bind casts the root view itself and stores it here, so this and getRoot()
   * return one object.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final Button testButton;

  @NonNull
  public final Button testButton2;

  @NonNull
  public final FrameLayout uiBattleEntrance;

  @NonNull
  public final ImageView uiBuildButton;

  @NonNull
  public final LinearLayout uiBuildButtonArrowContainer;

  @NonNull
  public final ImageView uiBuildButtonRedDotHint;

  @NonNull
  public final ImageView uiCumulativeLoginButton;

  /**
   * Looked up by the ID ui_cumulative_login_button_countdown, which does not follow this field's
   * name, so search by that ID when renaming views in the layout.
   */
  @NonNull
  public final TextView uiCumulativeLoginCountdown;

  @NonNull
  public final TextView uiCumulativeLoginButtonHint;

  @NonNull
  public final ImageView uiDebugUtilButton;

  @NonNull
  public final ImageView uiGamesTransferButton;

  @NonNull
  public final TextView uiGamesTransferButtonHint;

  @NonNull
  public final FrameLayout uiIsleV4Container;

  @NonNull
  public final ImageView uiLuckyWheelButton;

  @NonNull
  public final TextView uiLuckyWheelHint;

  @NonNull
  public final ImageView uiMailButton;

  @NonNull
  public final TextView uiMailButtonHint;

  /**
   * A child binding built from the view with ID uiMainIsle1; the isle's own views are reached
   * through it and have no fields of their own here.
   */
  @NonNull
  public final MainIsle1Binding mainIsle1;

  @NonNull
  public final MainIsle2Binding mainIsle2;

  @NonNull
  public final MainIsle3Binding mainIsle3;

  /**
   * Looked up by the ID uiMainIsleMarqueePadding, which carries a ui prefix that the field name
   * drops.
   */
  @NonNull
  public final LinearLayout mainIsleMarqueePadding;

  @NonNull
  public final ImageView uiMissionChallengeButton;

  @NonNull
  public final TextView uiMissionChallengeButtonHint;

  @NonNull
  public final TextView uiMissionChallengeCountdown;

  /**
   * A child binding built from the view with ID uiMissionLayout, in the same way as the three isle
   * bindings.
   */
  @NonNull
  public final MissionLayoutBinding missionLayout;

  /**
   * Looked up by the snake_case ID ui_piggy_bank_button, while most neighbouring IDs use camel
   * case; the ID must match the layout exactly.
   */
  @NonNull
  public final ImageView piggyBankButton;

  @NonNull
  public final TextView piggyBankHint;

  @NonNull
  public final ImageView slotMachineButton;

  @NonNull
  public final TextView slotMachineHint;

  @NonNull
  public final FrameLayout spaceHelper;

  @NonNull
  public final FrameLayout spaceHelper2;

  @NonNull
  public final ImageView uiSwitchIsleButton;

  /**
   * The argument order must match the call at the end of bind exactly; many parameters share a
   * type, so a swap would still compile but would wire the wrong view into a field.
   */
  private MainIslandBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull Button testButton, @NonNull Button testButton2,
      @NonNull FrameLayout uiBattleEntrance, @NonNull ImageView uiBuildButton,
      @NonNull LinearLayout uiBuildButtonArrowContainer, @NonNull ImageView uiBuildButtonRedDotHint,
      @NonNull ImageView uiCumulativeLoginButton, @NonNull TextView uiCumulativeLoginCountdown,
      @NonNull TextView uiCumulativeLoginButtonHint, @NonNull ImageView uiDebugUtilButton,
      @NonNull ImageView uiGamesTransferButton, @NonNull TextView uiGamesTransferButtonHint,
      @NonNull FrameLayout uiIsleV4Container, @NonNull ImageView uiLuckyWheelButton,
      @NonNull TextView uiLuckyWheelHint, @NonNull ImageView uiMailButton,
      @NonNull TextView uiMailButtonHint, @NonNull MainIsle1Binding mainIsle1,
      @NonNull MainIsle2Binding mainIsle2, @NonNull MainIsle3Binding mainIsle3,
      @NonNull LinearLayout mainIsleMarqueePadding, @NonNull ImageView uiMissionChallengeButton,
      @NonNull TextView uiMissionChallengeButtonHint,
      @NonNull TextView uiMissionChallengeCountdown, @NonNull MissionLayoutBinding missionLayout,
      @NonNull ImageView piggyBankButton, @NonNull TextView piggyBankHint,
      @NonNull ImageView slotMachineButton, @NonNull TextView slotMachineHint,
      @NonNull FrameLayout spaceHelper, @NonNull FrameLayout spaceHelper2,
      @NonNull ImageView uiSwitchIsleButton) {
    this.rootView = rootView;
    this.container = container;
    this.testButton = testButton;
    this.testButton2 = testButton2;
    this.uiBattleEntrance = uiBattleEntrance;
    this.uiBuildButton = uiBuildButton;
    this.uiBuildButtonArrowContainer = uiBuildButtonArrowContainer;
    this.uiBuildButtonRedDotHint = uiBuildButtonRedDotHint;
    this.uiCumulativeLoginButton = uiCumulativeLoginButton;
    this.uiCumulativeLoginCountdown = uiCumulativeLoginCountdown;
    this.uiCumulativeLoginButtonHint = uiCumulativeLoginButtonHint;
    this.uiDebugUtilButton = uiDebugUtilButton;
    this.uiGamesTransferButton = uiGamesTransferButton;
    this.uiGamesTransferButtonHint = uiGamesTransferButtonHint;
    this.uiIsleV4Container = uiIsleV4Container;
    this.uiLuckyWheelButton = uiLuckyWheelButton;
    this.uiLuckyWheelHint = uiLuckyWheelHint;
    this.uiMailButton = uiMailButton;
    this.uiMailButtonHint = uiMailButtonHint;
    this.mainIsle1 = mainIsle1;
    this.mainIsle2 = mainIsle2;
    this.mainIsle3 = mainIsle3;
    this.mainIsleMarqueePadding = mainIsleMarqueePadding;
    this.uiMissionChallengeButton = uiMissionChallengeButton;
    this.uiMissionChallengeButtonHint = uiMissionChallengeButtonHint;
    this.uiMissionChallengeCountdown = uiMissionChallengeCountdown;
    this.missionLayout = missionLayout;
    this.piggyBankButton = piggyBankButton;
    this.piggyBankHint = piggyBankHint;
    this.slotMachineButton = slotMachineButton;
    this.slotMachineHint = slotMachineHint;
    this.spaceHelper = spaceHelper;
    this.spaceHelper2 = spaceHelper2;
    this.uiSwitchIsleButton = uiSwitchIsleButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater is always called with false, so parent, when given, only supplies layout
   * parameters for the root, and any attaching is done afterwards by addView. When attachToParent
   * is true, parent must not be null, because addView is called on it.
   */
  @NonNull
  public static MainIslandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main_island, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the fresh tree, so a layout that lacks any required ID fails here instead of
    // later, when a field would first be used.
    return bind(root);
  }

  /**
   * Works on any view whose tree holds the required IDs, such as a root inflated elsewhere.
   * rootView itself must be a ConstraintLayout, or the cast on the first line of the block throws
   * ClassCastException before any lookup runs.
   */
  @NonNull
  public static MainIslandBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each lookup first stores its ID in id and leaves this block on null, so the code after the
    // block knows which view was missing; only a complete set of views reaches the return.
    missingId: {
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.testButton;
      // findViewById searches rootView and every descendant, including the views inside the isle
      // and mission sub-trees. If an ID occurs more than once, whichever match it returns is used.
      Button testButton = rootView.findViewById(id);
      if (testButton == null) {
        break missingId;
      }

      id = R.id.testButton2;
      Button testButton2 = rootView.findViewById(id);
      if (testButton2 == null) {
        break missingId;
      }

      id = R.id.uiBattleEntrance;
      FrameLayout uiBattleEntrance = rootView.findViewById(id);
      if (uiBattleEntrance == null) {
        break missingId;
      }

      id = R.id.uiBuildButton;
      ImageView uiBuildButton = rootView.findViewById(id);
      if (uiBuildButton == null) {
        break missingId;
      }

      id = R.id.uiBuildButtonArrowContainer;
      LinearLayout uiBuildButtonArrowContainer = rootView.findViewById(id);
      if (uiBuildButtonArrowContainer == null) {
        break missingId;
      }

      id = R.id.uiBuildButtonRedDotHint;
      ImageView uiBuildButtonRedDotHint = rootView.findViewById(id);
      if (uiBuildButtonRedDotHint == null) {
        break missingId;
      }

      id = R.id.uiCumulativeLoginButton;
      ImageView uiCumulativeLoginButton = rootView.findViewById(id);
      if (uiCumulativeLoginButton == null) {
        break missingId;
      }

      // The ID here is ui_cumulative_login_button_countdown, not a camel-case name derived from
      // the field.
      id = R.id.ui_cumulative_login_button_countdown;
      TextView uiCumulativeLoginCountdown = rootView.findViewById(id);
      if (uiCumulativeLoginCountdown == null) {
        break missingId;
      }

      id = R.id.uiCumulativeLoginButtonHint;
      TextView uiCumulativeLoginButtonHint = rootView.findViewById(id);
      if (uiCumulativeLoginButtonHint == null) {
        break missingId;
      }

      id = R.id.uiDebugUtilButton;
      ImageView uiDebugUtilButton = rootView.findViewById(id);
      if (uiDebugUtilButton == null) {
        break missingId;
      }

      id = R.id.uiGamesTransferButton;
      ImageView uiGamesTransferButton = rootView.findViewById(id);
      if (uiGamesTransferButton == null) {
        break missingId;
      }

      id = R.id.uiGamesTransferButtonHint;
      TextView uiGamesTransferButtonHint = rootView.findViewById(id);
      if (uiGamesTransferButtonHint == null) {
        break missingId;
      }

      id = R.id.ui_isle_v4_container;
      FrameLayout uiIsleV4Container = rootView.findViewById(id);
      if (uiIsleV4Container == null) {
        break missingId;
      }

      id = R.id.uiLuckyWheelButton;
      ImageView uiLuckyWheelButton = rootView.findViewById(id);
      if (uiLuckyWheelButton == null) {
        break missingId;
      }

      id = R.id.uiLuckyWheelHint;
      TextView uiLuckyWheelHint = rootView.findViewById(id);
      if (uiLuckyWheelHint == null) {
        break missingId;
      }

      id = R.id.uiMailButton;
      ImageView uiMailButton = rootView.findViewById(id);
      if (uiMailButton == null) {
        break missingId;
      }

      id = R.id.uiMailButtonHint;
      TextView uiMailButtonHint = rootView.findViewById(id);
      if (uiMailButtonHint == null) {
        break missingId;
      }

      id = R.id.uiMainIsle1;
      // Held as a plain View, because turning this sub-tree into typed fields is left to
      // MainIsle1Binding.bind.
      View uiMainIsle1 = rootView.findViewById(id);
      if (uiMainIsle1 == null) {
        break missingId;
      }
      // Built only after the null check, so MainIsle1Binding.bind never receives null.
      MainIsle1Binding mainIsle1 = MainIsle1Binding.bind(uiMainIsle1);

      id = R.id.uiMainIsle2;
      View uiMainIsle2 = rootView.findViewById(id);
      if (uiMainIsle2 == null) {
        break missingId;
      }
      // Same pattern as the first isle: look up, check for null, then build the child binding.
      MainIsle2Binding mainIsle2 = MainIsle2Binding.bind(uiMainIsle2);

      id = R.id.uiMainIsle3;
      View uiMainIsle3 = rootView.findViewById(id);
      if (uiMainIsle3 == null) {
        break missingId;
      }
      MainIsle3Binding mainIsle3 = MainIsle3Binding.bind(uiMainIsle3);

      id = R.id.uiMainIsleMarqueePadding;
      LinearLayout mainIsleMarqueePadding = rootView.findViewById(id);
      if (mainIsleMarqueePadding == null) {
        break missingId;
      }

      id = R.id.uiMissionChallengeButton;
      ImageView uiMissionChallengeButton = rootView.findViewById(id);
      if (uiMissionChallengeButton == null) {
        break missingId;
      }

      id = R.id.uiMissionChallengeButtonHint;
      TextView uiMissionChallengeButtonHint = rootView.findViewById(id);
      if (uiMissionChallengeButtonHint == null) {
        break missingId;
      }

      id = R.id.uiMissionChallengeCountdown;
      TextView uiMissionChallengeCountdown = rootView.findViewById(id);
      if (uiMissionChallengeCountdown == null) {
        break missingId;
      }

      id = R.id.uiMissionLayout;
      View uiMissionLayout = rootView.findViewById(id);
      if (uiMissionLayout == null) {
        break missingId;
      }
      // The mission panel is wrapped like the isles, so its inner views are read through
      // missionLayout.
      MissionLayoutBinding missionLayout = MissionLayoutBinding.bind(uiMissionLayout);

      id = R.id.ui_piggy_bank_button;
      ImageView piggyBankButton = rootView.findViewById(id);
      if (piggyBankButton == null) {
        break missingId;
      }

      id = R.id.ui_piggy_bank_hint;
      TextView piggyBankHint = rootView.findViewById(id);
      if (piggyBankHint == null) {
        break missingId;
      }

      id = R.id.uiSlotMachineButton;
      ImageView slotMachineButton = rootView.findViewById(id);
      if (slotMachineButton == null) {
        break missingId;
      }

      id = R.id.uiSlotMachineHint;
      TextView slotMachineHint = rootView.findViewById(id);
      if (slotMachineHint == null) {
        break missingId;
      }

      // Both helper frames are required; a layout without ui_space_helper or ui_space_helper_2
      // fails bind just like one without a button.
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

      id = R.id.uiSwitchIsleButton;
      ImageView uiSwitchIsleButton = rootView.findViewById(id);
      if (uiSwitchIsleButton == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. rootView is cast again here to fill the
      // private root field, next to the container value cast earlier.
      return new MainIslandBinding((ConstraintLayout) rootView, container, testButton, testButton2,
          uiBattleEntrance, uiBuildButton, uiBuildButtonArrowContainer, uiBuildButtonRedDotHint,
          uiCumulativeLoginButton, uiCumulativeLoginCountdown, uiCumulativeLoginButtonHint,
          uiDebugUtilButton, uiGamesTransferButton, uiGamesTransferButtonHint, uiIsleV4Container,
          uiLuckyWheelButton, uiLuckyWheelHint, uiMailButton, uiMailButtonHint, mainIsle1,
          mainIsle2, mainIsle3, mainIsleMarqueePadding, uiMissionChallengeButton,
          uiMissionChallengeButtonHint, uiMissionChallengeCountdown, missionLayout, piggyBankButton,
          piggyBankHint, slotMachineButton, slotMachineHint, spaceHelper, spaceHelper2,
          uiSwitchIsleButton);
    }
    // Turns the last stored ID into its full resource name, of the form package:id/entry. For
    // example, if uiMailButton is absent the message ends in id/uiMailButton. Lookups after the
    // failing one never run, so only the first missing ID is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
