/*
 * Binds the lottery more-winner info dialog. Nine views of mixed types, text, image, scroll and
 * linear containers, are found by id under a ConstraintLayout root and kept as public final
 * fields. inflate creates the root detached from any parent and passes it to bind. bind checks the
 * ids in a fixed order and throws a NullPointerException naming the first absent one, so an
 * instance exists only with every view present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.member.center.jp.R;

public final class DialogLotteryMoreWinnerInfoBinding implements ViewBinding {
  /**
   * Top-level view of the layout, returned by getRoot. dialogBackground is looked up separately by
   * id, and findViewById also checks the root itself, so the two are the same object only if the
   * root carries uiDialogBackground.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout dialogBackground;

  @NonNull
  public final TextView lotteryInfoContent;

  /**
   * Held as a TextView, so the layout must place a TextView or a subclass at
   * uiLotteryInfoDialogPositiveButton. The field name differs from the id, so trace it in the
   * layout by the id.
   */
  @NonNull
  public final TextView positiveButton;

  @NonNull
  public final ImageView lotteryInfoImage;

  /**
   * Two LinearLayouts are held: this one at uiLotteryMoreWinnerListContainer and prizeContainer at
   * uiLotteryPrizeContainer, checked in that order.
   */
  @NonNull
  public final LinearLayout moreWinnerListContainer;

  @NonNull
  public final LinearLayout prizeContainer;

  @NonNull
  public final TextView winnerMorePrize;

  /**
   * ScrollView at uiLotteryWinnerMoreSv, checked after the prize text and before the title.
   */
  @NonNull
  public final ScrollView winnerMoreScrollView;

  @NonNull
  public final TextView winnerMoreTitle;

  private DialogLotteryMoreWinnerInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dialogBackground, @NonNull TextView lotteryInfoContent,
      @NonNull TextView positiveButton, @NonNull ImageView lotteryInfoImage,
      @NonNull LinearLayout moreWinnerListContainer, @NonNull LinearLayout prizeContainer,
      @NonNull TextView winnerMorePrize, @NonNull ScrollView winnerMoreScrollView,
      @NonNull TextView winnerMoreTitle) {
    this.rootView = rootView;
    this.dialogBackground = dialogBackground;
    this.lotteryInfoContent = lotteryInfoContent;
    this.positiveButton = positiveButton;
    this.lotteryInfoImage = lotteryInfoImage;
    this.moreWinnerListContainer = moreWinnerListContainer;
    this.prizeContainer = prizeContainer;
    this.winnerMorePrize = winnerMorePrize;
    this.winnerMoreScrollView = winnerMoreScrollView;
    this.winnerMoreTitle = winnerMoreTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLotteryMoreWinnerInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the dialog's own root, not parent, because attachToRoot is false; if attachToParent
    // is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.dialog_lottery_more_winner_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLotteryMoreWinnerInfoBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so the exception can name the missing one
    int id;
    // Example: if only uiLotteryWinnerMoreTitle is missing, the first eight lookups succeed, id
    // ends as R.id.uiLotteryWinnerMoreTitle, and the message names that entry.
    missingId: {
      id = R.id.uiDialogBackground;
      ConstraintLayout dialogBackground = (ConstraintLayout) rootView.findViewById(id);
      if (dialogBackground == null) {
        break missingId;
      }

      id = R.id.uiLotteryInfoContent;
      TextView lotteryInfoContent = (TextView) rootView.findViewById(id);
      if (lotteryInfoContent == null) {
        break missingId;
      }

      id = R.id.uiLotteryInfoDialogPositiveButton;
      TextView positiveButton = (TextView) rootView.findViewById(id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.uiLotteryInfoIv;
      ImageView lotteryInfoImage = (ImageView) rootView.findViewById(id);
      if (lotteryInfoImage == null) {
        break missingId;
      }

      id = R.id.uiLotteryMoreWinnerListContainer;
      // If a view of another type sits at this id, the cast throws ClassCastException straight out
      // of bind instead of the missing-view exception.
      LinearLayout moreWinnerListContainer = (LinearLayout) rootView.findViewById(id);
      if (moreWinnerListContainer == null) {
        break missingId;
      }

      id = R.id.uiLotteryPrizeContainer;
      LinearLayout prizeContainer = (LinearLayout) rootView.findViewById(id);
      if (prizeContainer == null) {
        break missingId;
      }

      id = R.id.uiLotteryWinnerMorePrizeTv;
      TextView winnerMorePrize = (TextView) rootView.findViewById(id);
      if (winnerMorePrize == null) {
        break missingId;
      }

      id = R.id.uiLotteryWinnerMoreSv;
      ScrollView winnerMoreScrollView = (ScrollView) rootView.findViewById(id);
      if (winnerMoreScrollView == null) {
        break missingId;
      }

      id = R.id.uiLotteryWinnerMoreTitle;
      TextView winnerMoreTitle = (TextView) rootView.findViewById(id);
      if (winnerMoreTitle == null) {
        break missingId;
      }

      return new DialogLotteryMoreWinnerInfoBinding((ConstraintLayout) rootView, dialogBackground,
          lotteryInfoContent, positiveButton, lotteryInfoImage, moreWinnerListContainer,
          prizeContainer, winnerMorePrize, winnerMoreScrollView, winnerMoreTitle);
    }
    // Reached only through a break, never after the return, so id holds the id of the lookup that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
