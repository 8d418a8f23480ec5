/*
 * Binds one mission list item to twenty typed references: text views, images, a progress bar, two
 * Flexbox containers and six reward slots. inflate creates the item from
 * R.layout.fennetia_list_item_mission and passes its root to bind. bind resolves every child by ID
 * in a fixed order and stops at the first missing one with a NullPointerException that names it.
 * Each reward slot is wrapped in its own ImageTextItemBinding, so callers reach a reward's
 * children through that nested binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.fennetia.sdk.view.StrokedTextView;
import app.member.center.jp.R;

import com.google.android.flexbox.FlexboxLayout;

public final class MissionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView battlePointsText;

  @NonNull
  public final TextView collaborationPointsText;

  /**
   * One of six reward slots typed as ImageTextItemBinding; each is built from the view under its
   * own ID, so the slots share a binding class but are separate instances.
   */
  @NonNull
  public final ImageTextItemBinding dollarsReward;

  @NonNull
  public final ImageTextItemBinding gemsReward;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final TextView infoRedDotHint;

  @NonNull
  public final ImageTextItemBinding luckyWheelsReward;

  @NonNull
  public final StrokedTextView missionBonusBadge;

  @NonNull
  public final TextView missionButton;

  @NonNull
  public final StrokedTextView missionHint;

  @NonNull
  public final ImageView missionImage;

  @NonNull
  public final ProgressBar missionProgress;

  @NonNull
  public final TextView missionProgressText;

  @NonNull
  public final StrokedTextView missionTitle;

  @NonNull
  public final ImageView piggyBankImage;

  @NonNull
  public final ImageTextItemBinding piggyReward;

  @NonNull
  public final FlexboxLayout rewardsAndButtonContainer;

  @NonNull
  public final FlexboxLayout rewardsContainer;

  @NonNull
  public final ImageTextItemBinding screwReward;

  @NonNull
  public final ImageTextItemBinding ticketsReward;

  private MissionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView battlePointsText, @NonNull TextView collaborationPointsText,
      @NonNull ImageTextItemBinding dollarsReward, @NonNull ImageTextItemBinding gemsReward,
      @NonNull ImageView infoIcon, @NonNull TextView infoRedDotHint,
      @NonNull ImageTextItemBinding luckyWheelsReward,
      @NonNull StrokedTextView missionBonusBadge, @NonNull TextView missionButton,
      @NonNull StrokedTextView missionHint, @NonNull ImageView missionImage,
      @NonNull ProgressBar missionProgress, @NonNull TextView missionProgressText,
      @NonNull StrokedTextView missionTitle, @NonNull ImageView piggyBankImage,
      @NonNull ImageTextItemBinding piggyReward,
      @NonNull FlexboxLayout rewardsAndButtonContainer, @NonNull FlexboxLayout rewardsContainer,
      @NonNull ImageTextItemBinding screwReward, @NonNull ImageTextItemBinding ticketsReward) {
    this.rootView = rootView;
    this.battlePointsText = battlePointsText;
    this.collaborationPointsText = collaborationPointsText;
    this.dollarsReward = dollarsReward;
    this.gemsReward = gemsReward;
    this.infoIcon = infoIcon;
    this.infoRedDotHint = infoRedDotHint;
    this.luckyWheelsReward = luckyWheelsReward;
    this.missionBonusBadge = missionBonusBadge;
    this.missionButton = missionButton;
    this.missionHint = missionHint;
    this.missionImage = missionImage;
    this.missionProgress = missionProgress;
    this.missionProgressText = missionProgressText;
    this.missionTitle = missionTitle;
    this.piggyBankImage = piggyBankImage;
    this.piggyReward = piggyReward;
    this.rewardsAndButtonContainer = rewardsAndButtonContainer;
    this.rewardsContainer = rewardsContainer;
    this.screwReward = screwReward;
    this.ticketsReward = ticketsReward;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MissionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only shapes layout parameters; addView attaches when
    // requested and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fennetia_list_item_mission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MissionItemBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so on a break it names the view that was not found.
    int id;
    missingId: {
      // This order decides which ID the error reports when several are missing: if uiBattlePoints
      // and uiTicketsReward are both absent, only id/uiBattlePoints is named.
      id = R.id.uiBattlePoints;
      TextView battlePointsText = rootView.findViewById(id);
      if (battlePointsText == null) {
        break missingId;
      }

      // ID spelling mixes camelCase, as in uiBattlePoints, and snake_case, as in
      // ui_collaboration_points; each R.id constant must match the layout's spelling exactly.
      id = R.id.ui_collaboration_points;
      TextView collaborationPointsText = rootView.findViewById(id);
      if (collaborationPointsText == null) {
        break missingId;
      }

      id = R.id.uiDollarsReward;
      // Reward slots are fetched as plain View and null-checked before the nested bind, so a
      // missing slot is reported by this method's message; whatever ImageTextItemBinding.bind does
      // with an incomplete slot happens inside that call instead.
      View dollarsReward = rootView.findViewById(id);
      if (dollarsReward == null) {
        break missingId;
      }
      ImageTextItemBinding binding_dollarsReward = ImageTextItemBinding.bind(dollarsReward);

      id = R.id.uiGemsReward;
      View gemsReward = rootView.findViewById(id);
      if (gemsReward == null) {
        break missingId;
      }
      ImageTextItemBinding binding_gemsReward = ImageTextItemBinding.bind(gemsReward);

      id = R.id.ui_info_icon;
      ImageView infoIcon = rootView.findViewById(id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.ui_info_red_dot_hint;
      TextView infoRedDotHint = rootView.findViewById(id);
      if (infoRedDotHint == null) {
        break missingId;
      }

      id = R.id.uiLuckyWheelsReward;
      View luckyWheelsReward = rootView.findViewById(id);
      if (luckyWheelsReward == null) {
        break missingId;
      }
      ImageTextItemBinding binding_luckyWheelsReward = ImageTextItemBinding.bind(luckyWheelsReward);

      id = R.id.uiMissionBonusBadge;
      // findViewById is generic, so assigning to StrokedTextView inserts a cast; a view of another
      // class under uiMissionBonusBadge throws ClassCastException rather than the missing-view
      // message, and the same holds for uiMissionHint and uiMissionTitle.
      StrokedTextView missionBonusBadge = rootView.findViewById(id);
      if (missionBonusBadge == null) {
        break missingId;
      }

      id = R.id.uiMissionButton;
      TextView missionButton = rootView.findViewById(id);
      if (missionButton == null) {
        break missingId;
      }

      id = R.id.uiMissionHint;
      StrokedTextView missionHint = rootView.findViewById(id);
      if (missionHint == null) {
        break missingId;
      }

      id = R.id.uiMissionImage;
      ImageView missionImage = rootView.findViewById(id);
      if (missionImage == null) {
        break missingId;
      }

      id = R.id.uiMissionProgress;
      ProgressBar missionProgress = rootView.findViewById(id);
      if (missionProgress == null) {
        break missingId;
      }

      id = R.id.uiMissionProgressText;
      TextView missionProgressText = rootView.findViewById(id);
      if (missionProgressText == null) {
        break missingId;
      }

      id = R.id.uiMissionTitle;
      StrokedTextView missionTitle = rootView.findViewById(id);
      if (missionTitle == null) {
        break missingId;
      }

      id = R.id.ui_piggy_bank_image;
      ImageView piggyBankImage = rootView.findViewById(id);
      if (piggyBankImage == null) {
        break missingId;
      }

      id = R.id.uiPiggyReward;
      View piggyReward = rootView.findViewById(id);
      if (piggyReward == null) {
        break missingId;
      }
      ImageTextItemBinding binding_piggyReward = ImageTextItemBinding.bind(piggyReward);

      id = R.id.ui_rewards_and_button_container;
      FlexboxLayout rewardsAndButtonContainer = rootView.findViewById(id);
      if (rewardsAndButtonContainer == null) {
        break missingId;
      }

      id = R.id.uiRewardsContainer;
      FlexboxLayout rewardsContainer = rootView.findViewById(id);
      if (rewardsContainer == null) {
        break missingId;
      }

      id = R.id.uiScrewReward;
      View screwReward = rootView.findViewById(id);
      if (screwReward == null) {
        break missingId;
      }
      ImageTextItemBinding binding_screwReward = ImageTextItemBinding.bind(screwReward);

      id = R.id.uiTicketsReward;
      View ticketsReward = rootView.findViewById(id);
      if (ticketsReward == null) {
        break missingId;
      }
      ImageTextItemBinding binding_ticketsReward = ImageTextItemBinding.bind(ticketsReward);

      // Reached only after all twenty lookups and six nested binds succeed; the root must be a
      // ConstraintLayout or the cast throws.
      return new MissionItemBinding((ConstraintLayout) rootView, battlePointsText,
          collaborationPointsText, binding_dollarsReward, binding_gemsReward, infoIcon,
          infoRedDotHint, binding_luckyWheelsReward, missionBonusBadge, missionButton, missionHint,
          missionImage, missionProgress, missionProgressText, missionTitle, piggyBankImage,
          binding_piggyReward, rewardsAndButtonContainer, rewardsContainer, binding_screwReward,
          binding_ticketsReward);
    }
    // The message carries the resource name of the first missing ID, not its number, which makes a
    // mismatched layout easy to trace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
