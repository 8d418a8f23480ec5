/*
 * Wraps the mail detail screen's view tree so callers reach each child through a typed final field
 * instead of looking it up. The root is a ScrollView holding a title, sent time, content text, two
 * action buttons, back and delete icons, a progress bar, a barrier and five reward items. inflate
 * builds the tree from R.layout.fragment_mail and hands it to bind. bind resolves every child by
 * id in a fixed order and either returns a fully populated instance or throws on the first absent
 * child. No field changes after construction, and each reward field wraps its child view through
 * RewardItemBinding3.bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class MailFragmentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final TextView mailButtonNegative;

  @NonNull
  public final TextView mailButtonPositive;

  @NonNull
  public final ConstraintLayout mailContainer;

  @NonNull
  public final TextView mailContent;

  @NonNull
  public final TextView mailSentTime;

  @NonNull
  public final TextView mailTitle;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A Barrier is a ConstraintLayout helper rather than a drawn widget, but bind resolves and
   * null-checks it like any other child, so the layout must declare uiRewardBarrier or bind fails.
   */
  @NonNull
  public final Barrier rewardBarrier;

  /**
   * All five reward fields share one binding type and each wraps a different child:
   * uiRewardDollars, uiRewardGems, uiRewardGemsBack, uiRewardTickets and uiRewardWheels. Crossing
   * two of these ids would still compile and silently bind the wrong item.
   */
  @NonNull
  public final RewardItemBinding3 rewardDollars;

  @NonNull
  public final RewardItemBinding3 rewardGems;

  @NonNull
  public final RewardItemBinding3 rewardGemsBack;

  @NonNull
  public final RewardItemBinding3 rewardTickets;

  @NonNull
  public final RewardItemBinding3 rewardWheels;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null
   * before calling here.
   */
  private MailFragmentBinding(@NonNull ScrollView rootView, @NonNull ImageView backButton,
      @NonNull ImageView deleteButton, @NonNull TextView mailButtonNegative,
      @NonNull TextView mailButtonPositive, @NonNull ConstraintLayout mailContainer,
      @NonNull TextView mailContent, @NonNull TextView mailSentTime, @NonNull TextView mailTitle,
      @NonNull ProgressBar progressBar, @NonNull Barrier rewardBarrier,
      @NonNull RewardItemBinding3 rewardDollars, @NonNull RewardItemBinding3 rewardGems,
      @NonNull RewardItemBinding3 rewardGemsBack, @NonNull RewardItemBinding3 rewardTickets,
      @NonNull RewardItemBinding3 rewardWheels) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.deleteButton = deleteButton;
    this.mailButtonNegative = mailButtonNegative;
    this.mailButtonPositive = mailButtonPositive;
    this.mailContainer = mailContainer;
    this.mailContent = mailContent;
    this.mailSentTime = mailSentTime;
    this.mailTitle = mailTitle;
    this.progressBar = progressBar;
    this.rewardBarrier = rewardBarrier;
    this.rewardDollars = rewardDollars;
    this.rewardGems = rewardGems;
    this.rewardGemsBack = rewardGemsBack;
    this.rewardTickets = rewardTickets;
    this.rewardWheels = rewardWheels;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout parameters for it, but attaching is
    // deferred with false. With attachToRoot true, inflate would return the parent instead, and
    // bind would then look up ids on the wrong view and fail its ScrollView cast.
    View root = inflater.inflate(R.layout.fragment_mail, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a view inflated here or elsewhere, as long as it contains every id below and is itself
   * a ScrollView. A root of another type passes all lookups and then throws ClassCastException at
   * the final cast.
   */
  @NonNull
  public static MailFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup jumps straight past the return, with id still holding the id it failed
    // on. For example, if uiMailSentTime is absent, the six earlier checks pass, id is left at
    // R.id.uiMailSentTime, and the thrown message names that resource.
    missingId: {
      id = R.id.uiBackButton;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.uiDeleteButton;
      ImageView deleteButton = rootView.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.uiMailButtonNegative;
      TextView mailButtonNegative = rootView.findViewById(id);
      if (mailButtonNegative == null) {
        break missingId;
      }

      id = R.id.uiMailButtonPositive;
      TextView mailButtonPositive = rootView.findViewById(id);
      if (mailButtonPositive == null) {
        break missingId;
      }

      id = R.id.uiMailContainer;
      ConstraintLayout mailContainer = rootView.findViewById(id);
      if (mailContainer == null) {
        break missingId;
      }

      id = R.id.uiMailContent;
      TextView mailContent = rootView.findViewById(id);
      if (mailContent == null) {
        break missingId;
      }

      id = R.id.uiMailSentTime;
      TextView mailSentTime = rootView.findViewById(id);
      if (mailSentTime == null) {
        break missingId;
      }

      id = R.id.uiMailTitle;
      TextView mailTitle = rootView.findViewById(id);
      if (mailTitle == null) {
        break missingId;
      }

      id = R.id.uiProgressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.uiRewardBarrier;
      Barrier rewardBarrier = rootView.findViewById(id);
      if (rewardBarrier == null) {
        break missingId;
      }

      id = R.id.uiRewardDollars;
      // Reward children are fetched as plain View and null-checked before being wrapped. An absent
      // reward child is therefore reported through the same missing-id message as any other child
      // rather than inside RewardItemBinding3.bind.
      View uiRewardDollars = rootView.findViewById(id);
      if (uiRewardDollars == null) {
        break missingId;
      }
      RewardItemBinding3 rewardDollars = RewardItemBinding3.bind(uiRewardDollars);

      id = R.id.uiRewardGems;
      View uiRewardGems = rootView.findViewById(id);
      if (uiRewardGems == null) {
        break missingId;
      }
      RewardItemBinding3 rewardGems = RewardItemBinding3.bind(uiRewardGems);

      id = R.id.uiRewardGemsBack;
      View uiRewardGemsBack = rootView.findViewById(id);
      if (uiRewardGemsBack == null) {
        break missingId;
      }
      RewardItemBinding3 rewardGemsBack = RewardItemBinding3.bind(uiRewardGemsBack);

      id = R.id.uiRewardTickets;
      View uiRewardTickets = rootView.findViewById(id);
      if (uiRewardTickets == null) {
        break missingId;
      }
      RewardItemBinding3 rewardTickets = RewardItemBinding3.bind(uiRewardTickets);

      id = R.id.uiRewardWheels;
      View uiRewardWheels = rootView.findViewById(id);
      if (uiRewardWheels == null) {
        break missingId;
      }
      RewardItemBinding3 rewardWheels = RewardItemBinding3.bind(uiRewardWheels);

      // Reached only after all fifteen lookups succeed.
      return new MailFragmentBinding((ScrollView) rootView, backButton, deleteButton,
          mailButtonNegative, mailButtonPositive, mailContainer, mailContent, mailSentTime,
          mailTitle, progressBar, rewardBarrier, rewardDollars, rewardGems, rewardGemsBack,
          rewardTickets, rewardWheels);
    }
    // Turns the integer id into its full resource name of the form package:id/entry, which is
    // readable in a crash log where the raw number would not be.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
