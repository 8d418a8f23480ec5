/*
 * Drives the modal dialog that reports how a gift entry turned out. startEntry sets state to
 * RUNNING and opens a loading phase, while markCompleted, markClosed and markFailed record the
 * outcome and the counts into shared fields. When loading ends, onDone posts EntryStartedEvent and
 * fills entryDialog's custom view according to state. The buttons in that view dismiss the dialog
 * and may post EntryConfirmedEvent or run follow-up checks. entryDialog is lateinit, so the
 * refresh methods depend on a show path having assigned it first.
 */
package app.fennetia.sdk

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.dialog.GameCenterDialog
import app.fennetia.sdk.giftlist.GiftListAdapter
import app.fennetia.sdk.giftlist.GiftListFragment
import app.fennetia.sdk.tutorial.TutorialManager
import app.member.center.jp.R
import app.res.AppResourceIds
import com.squareup.picasso.Picasso
import com.yuyashuai.frameanimation.FrameAnimationView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import java.util.Locale

class GiftEntryDialogController(private val activity: MainActivity) {

  /**
   * RUNNING is rendered the same as COMPLETED, so an entry with no outcome yet is still shown as a
   * success.
   */
  enum class DialogState {
    RUNNING, COMPLETED, CLOSED, FAILED
  }

  private var dialog: GameCenterDialog? = null
  /**
   * The mark methods write this field and the loading phase reads it, so it carries the outcome
   * into the view.
   */
  private var state: DialogState = DialogState.RUNNING
  /**
   * Assigned in both branches of showLoadingDialog before onDone is called; reading it earlier
   * throws UninitializedPropertyAccessException.
   */
  private lateinit var entryDialog: MaterialDialog
  private var ticketCount: Int = 0
  /**
   * The title shows entryCount minus baseEntryCount as extra entries; for example, 3 and 1 gives
   * 2.
   */
  private var entryCount: Int = 1
  private var baseEntryCount: Int = 1
  private var noConsumption: Boolean = false
  /**
   * Set only when the animation is off.
   */
  private var loadingTimer: CountDownTimer? = null

  fun markClosed() {
    state = DialogState.CLOSED
  }

  /**
   * These values are read later by refreshCompleted and onParticipateConfirmed, so they must be
   * stored before loading ends or earlier values are shown.
   */
  fun markCompleted(entryCount: Int, baseEntryCount: Int, ticketCount: Int, noConsumption: Boolean) {
    state = DialogState.COMPLETED
    this.entryCount = entryCount
    this.baseEntryCount = baseEntryCount
    this.ticketCount = ticketCount
    this.noConsumption = noConsumption
  }

  fun markFailed() {
    state = DialogState.FAILED
  }

  fun startAnimation() {
    dialog?.findViewById<FrameAnimationView>(R.id.animationIv)?.b()
  }

  fun stopAnimation() {
    dialog?.findViewById<FrameAnimationView>(R.id.animationIv)?.c()
  }

  /**
   * Resetting to RUNNING stops an outcome left over from a previous entry from ending the new
   * loading phase at its first tick.
   */
  fun startEntry(ticketCount: Int, newbie: Boolean) {
    state = DialogState.RUNNING
    this.ticketCount = ticketCount
    showLoadingDialog(newbie)
  }

  private fun showLoadingDialog(newbie: Boolean) {
    // Posts the event on every call, then picks one of three views by the state at that moment.
    val onDone = {
      org.greenrobot.eventbus.EventBus.getDefault().post(EntryStartedEvent())
      when (state) {
        DialogState.RUNNING, DialogState.COMPLETED -> refreshCompleted(newbie)
        DialogState.CLOSED -> refreshGiftClosed()
        DialogState.FAILED -> refreshLimitReached()
      }
    }
    // The default of 1 turns the animation on when the config has no value.
    val showAnimation = AccountUtils.getRemoteConfigInt(activity, "enable_entry_animation", 1) == 1
    if (showAnimation) {
      // The result dialog is built inside the callback given to the animation dialog, so onDone
      // reads whatever state holds when that callback runs. This path shows no progress bar and
      // starts no timer.
      dialog = DialogFactory.buildEntryAnimationDialog(activity, newbie) {
        val builder = MaterialDialog(activity).cornerRadius(12f)
        builder.customView(
          R.layout.fennetia_dialog_entry_completed,
          null,
          true,
          false,
          false,
          false
        )
        builder.cancelOnTouchOutside(false)
        builder.cancelable(false)
        builder.show()
        entryDialog = builder
        onDone()
      }
      dialog?.show()
    } else {
      val builder = MaterialDialog(activity).cornerRadius(12f)
      builder.customView(
        R.layout.fennetia_dialog_entry_completed,
        null,
        true,
        false,
        false,
        false
      )
      builder.cancelOnTouchOutside(false)
      builder.cancelable(false)
      builder.show()
      entryDialog = builder
      // Shown only on this path; each refresh method hides it again.
      builder.findViewById<ProgressBar>(AppResourceIds.loadingPb).visibility = View.VISIBLE
      // checks the entry state every 100 ms and shows the result at the latest after 5 seconds
      loadingTimer = object : CountDownTimer(5000, 100) {
        override fun onTick(millisUntilFinished: Long) {
          // Any settled state ends polling. For example, markFailed at 1.3 s is seen on the next
          // tick, and calling cancel keeps onFinish from running onDone a second time.
          if (state == DialogState.FAILED || state == DialogState.CLOSED || state == DialogState.COMPLETED) {
            cancel()
            onDone()
          }
        }
        // If the state is still RUNNING after 5 s, the success view is shown.
        override fun onFinish() {
          onDone()
        }
      }.start()
    }
  }

  /**
   * Hides the title and image and leaves only the closed message with a dismiss button.
   */
  private fun refreshGiftClosed() {
    val view = entryDialog.getCustomView()
    view.findViewById<TextView>(AppResourceIds.titleTv).visibility = View.GONE
    view.findViewById<TextView>(AppResourceIds.messageTv).text = activity.getString(R.string.fennetia_dialog_gift_is_closed_message)
    view.findViewById<ImageView>(AppResourceIds.giftIv).visibility = View.GONE
    view.findViewById<ProgressBar>(AppResourceIds.loadingPb).visibility = View.GONE
    view.findViewById<RelativeLayout>(AppResourceIds.contentRl).visibility = View.VISIBLE
    view.findViewById<Button>(AppResourceIds.confirmBtn).setOnClickListener { entryDialog.dismiss() }
  }

  private fun refreshCompleted(newbie: Boolean) {
    val view = entryDialog.getCustomView()

    activity.playSound(R.raw.sound_effect_enter_gems_complete)

    // The banner is loaded only when a URL exists; otherwise the image keeps its layout content.
    val bannerUrl = GiftListAdapter.getLotteryImageUrl()
    if (bannerUrl != null) {
      Picasso.get().load(bannerUrl).fit().centerCrop().into(view.findViewById<ImageView>(AppResourceIds.giftIv))
    }
    view.findViewById<ProgressBar>(AppResourceIds.loadingPb).visibility = View.GONE
    view.findViewById<RelativeLayout>(AppResourceIds.contentRl).visibility = View.VISIBLE

    // A free entry offers another try. Yes posts EntryConfirmedEvent and No only dismisses.
    if (noConsumption) {
      // no consumption entry
      view.findViewById<TextView>(AppResourceIds.titleTv).text = activity.getString(R.string.fennetia_dialog_gift_participate_successfully_title)
      // Locale.ENGLISH fixes number formatting of ticketCount, and Html.fromHtml renders any
      // markup in the string.
      view.findViewById<TextView>(AppResourceIds.messageTv).text =
          Html.fromHtml(String.format(Locale.ENGLISH, activity.getString(R.string.fennetia_dialog_gift_participate_successfully_with_no_consumption_text), ticketCount))
      view.findViewById<Button>(AppResourceIds.confirmBtn).text = activity.getString(R.string.fennetia_dialog_enter_again_yes)
      view.findViewById<Button>(AppResourceIds.confirmBtn).setOnClickListener { onEnterAgainYes(view) }
      view.findViewById<TextView>(AppResourceIds.cancelTv).visibility = View.VISIBLE
      view.findViewById<TextView>(AppResourceIds.cancelTv).text = activity.getString(R.string.fennetia_dialog_enter_again_no)
      view.findViewById<TextView>(AppResourceIds.cancelTv).setOnClickListener { onEnterAgainNo(view) }
    } else {
      // normal entry
      if (entryCount > baseEntryCount) {
        view.findViewById<TextView>(AppResourceIds.titleTv).text =
            activity.getString(R.string.fennetia_dialog_gift_participate_successfully_with_multiple_entries_title, entryCount - baseEntryCount)
        view.findViewById<TextView>(AppResourceIds.titleTv).setTextColor(Color.parseColor("#A62608"))
      } else if (GiftListFragment.isTeachingEnabled()) {
        GiftListFragment.setTeachingEnabled(false)
        view.findViewById<TextView>(AppResourceIds.titleTv).text =
            String.format(Locale.ENGLISH, activity.getString(R.string.fennetia_dialog_gift_auto_participate_successfully_title), GiftListAdapter.getLotteryEndTime())
        view.findViewById<TextView>(AppResourceIds.titleTv).setTextColor(Color.parseColor("#A62608"))
      } else {
        view.findViewById<TextView>(AppResourceIds.titleTv).text = activity.getString(R.string.fennetia_dialog_gift_participate_successfully_title)
      }
      // New users get a different message text, but the same ticketCount is put into it.
      if (newbie) {
        view.findViewById<TextView>(AppResourceIds.messageTv).text =
            Html.fromHtml(String.format(Locale.ENGLISH, activity.getString(R.string.fennetia_participate_success_ticket), ticketCount))
      } else {
        view.findViewById<TextView>(AppResourceIds.messageTv).text =
            Html.fromHtml(String.format(Locale.ENGLISH, activity.getString(R.string.fennetia_dialog_gift_participate_successfully_text), ticketCount))
      }
      view.findViewById<Button>(AppResourceIds.confirmBtn).setOnClickListener { onParticipateConfirmed(view) }
    }
  }

  private fun onEnterAgainYes(view: View) {
    entryDialog.dismiss()
    org.greenrobot.eventbus.EventBus.getDefault().post(EntryConfirmedEvent())
  }

  private fun onEnterAgainNo(view: View) {
    entryDialog.dismiss()
  }

  /**
   * The dialog is dismissed before any promote dialog opens. A game is promoted only when island
   * status is 1, entryCount exceeds getGems2, no push is recorded, the user is not a newbie and a
   * game is found. The current time is then stored, which feeds that push check.
   */
  private fun onParticipateConfirmed(view: View) {
    entryDialog.dismiss()
    if (AccountUtils.getIslandStatus(view.context) == 1) {
      if (entryCount > AccountUtils.getGems2(view.context) &&
          !AccountUtils.isGamePushOnEnterGems(view.context) &&
          !AccountUtils.isNewbie(view.context)) {
        val game = GameManager.getRecommendedGame(view.context)
        if (game != null) {
          val bundle = Bundle().apply { putString("package_name", game.packageName) }
          AppUtils.logEvent(view.context, "gift_promote_dialog_show", bundle)
          AccountUtils.setGamePushOnEnterGems(view.context, AppUtils.getCurrentTime())
          val promoteDialog = DialogFactory.createGamePromoteDialog(view.context, game)
          promoteDialog.show()
        }
      }
    }
    // Runs for a newbie whose stored entry count is exactly 1.
    if (AccountUtils.isNewbie(view.context) && AccountUtils.getGiftEnterTimes(view.context) == 1) {
      activity.getGameController().onFirstGiftEntry()
    }
    // The current tutorial step, if there is one, advances on every confirmation.
    TutorialManager.getCurrentStep()?.proceed()
  }

  /**
   * Uses the same layout changes as refreshGiftClosed, but with the limit message.
   */
  private fun refreshLimitReached() {
    val view = entryDialog.getCustomView()
    view.findViewById<TextView>(AppResourceIds.titleTv).visibility = View.GONE
    view.findViewById<TextView>(AppResourceIds.messageTv).text = activity.getString(R.string.fennetia_fragment_gift_reached_limit)
    view.findViewById<ImageView>(AppResourceIds.giftIv).visibility = View.GONE
    view.findViewById<ProgressBar>(AppResourceIds.loadingPb).visibility = View.GONE
    view.findViewById<RelativeLayout>(AppResourceIds.contentRl).visibility = View.VISIBLE
    view.findViewById<Button>(AppResourceIds.confirmBtn).setOnClickListener { onLimitDismissed(view) }
  }

  private fun onLimitDismissed(view: View) {
    entryDialog.dismiss()
  }

  companion object

  class EntryStartedEvent
  class EntryConfirmedEvent
}
