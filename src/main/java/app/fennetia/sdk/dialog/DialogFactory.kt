/*
 * Builds and configures the app's dialogs, most of them GameCenterDialog instances, and returns
 * each one without calling show, so showing is left to the caller. Three countdown classes rewrite
 * a dialog's title once a second from coroutines that the builders launch on that dialog's scope.
 * A set of small action and listener classes wrap button taps: most of them close the dialog, and
 * some first record a positive or negative result or run a follow-up step. The DialogFactory
 * builders fill in images and texts, many of them read from remote strings by key with bundled
 * resources as fallback, and wire click, show, dismiss and cancel listeners through private
 * helpers grouped by dialog. Several listeners of one dialog may need the same state, such as a
 * chosen amount, running animators, a countdown timer or the selected choice. That state is held
 * in Ref objects created per call and captured by those listeners.
 */
package app.fennetia.sdk.dialog

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.format.DateUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.DisplayUtils
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.TutorialController
import app.fennetia.sdk.ViewClickUtils
import app.fennetia.sdk.ViewUtils
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.animation.ViewAnimations
import app.fennetia.sdk.battle.BattleManager
import app.fennetia.sdk.battle.applyResult
import app.fennetia.sdk.battle.bindHeader
import app.fennetia.sdk.battle.bindSimpleRow
import app.fennetia.sdk.battle.BattleRewardType
import app.fennetia.sdk.click.OneShotClickListener
import app.fennetia.sdk.cumulativelogin.CumulativeLoginRewardAdapter
import app.fennetia.sdk.fromHtml
import app.fennetia.sdk.gamecenter.GameInfoAdapter
import app.fennetia.sdk.gamecenter.SpacingItemDecoration
import app.fennetia.sdk.giftdetail.GiftDetailAdapter
import app.fennetia.sdk.loadImageResource
import app.fennetia.sdk.loadImageUrl
import app.fennetia.sdk.loadRemoteImage
import app.fennetia.sdk.mission.MissionListAdapter
import app.fennetia.sdk.results.CashOutHistoryBean
import app.fennetia.sdk.results.ContinuousLoginGc
import app.fennetia.sdk.results.GamesStatusItem
import app.fennetia.sdk.results.LotteryInfoBean
import app.fennetia.sdk.results.LotteryInfoResult
import app.fennetia.sdk.results.LotteryParticipateBean
import app.fennetia.sdk.results.LuckyWheelItemType
import app.fennetia.sdk.results.MissionBean
import app.fennetia.sdk.results.TeamCollaborationStatus
import app.fennetia.sdk.results.ThankYouCard
import app.fennetia.sdk.results.bind
import app.fennetia.sdk.setClickListenerSafe
import app.fennetia.sdk.setHtmlText
import app.fennetia.sdk.tutorial.TutorialManager
import app.member.center.jp.R
import app.res.AppResourceIds
import app.ui.ViewIds
import app.ui.binding.BattleResultDialogBinding
import app.ui.binding.CollaborationPushBinding
import app.ui.binding.CollaborationResultBinding
import app.ui.binding.CollaborationRewardBinding
import app.ui.binding.CollaborationThankYouCardBinding
import app.ui.binding.CumulativeLoginDialogBinding
import app.ui.binding.DialogAllWinnersBinding
import app.ui.binding.DialogContinuousLoginBinding
import app.ui.binding.DialogLeaveForHoursBinding
import app.ui.binding.DialogLotteryMoreWinnerInfoBinding
import app.ui.binding.DialogPowerRecoveryMissionsBinding
import app.ui.binding.GcToHtExpV5Dialog1Binding
import app.ui.binding.GcToHtExpV5Dialog2Binding
import app.ui.binding.IaaDialogBinding
import app.ui.binding.InfoDialogBinding
import app.ui.binding.LetterDialogBinding
import app.ui.binding.MissionChallengeDialogBinding
import app.ui.binding.MissionChallengeExplainBinding
import app.ui.binding.MissionChallengeRulesDialogBinding
import app.ui.binding.PiggyBankRuleDialogBinding
import app.ui.binding.SingleItemDescriptionBinding
import app.ui.binding.SolitairePromoteOtherGameBinding
import app.ui.binding.ThankYouCardBinding
import app.ui.binding.WinnerCommentDialogBinding
import com.squareup.picasso.Picasso
import com.yuyashuai.frameanimation.FrameAnimationView
import com.yuyashuai.frameanimation.c as FrameAnimationUtil
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** 対戦招待の残り時間を毎秒タイトルに反映. */
internal class BattleInvitationCountdown(private val deadline: Long, private val dialog: GameCenterDialog, private val context: Context) {
    /**
     * The loop has no exit of its own. It ends only when the coroutine running it is cancelled,
     * which delay notices at each one-second pause. Each pass works out the time left from the
     * wall clock instead of counting down, so a late tick never makes the display drift.
     */
    suspend fun run() {
        while (true) {
            // Past the deadline the value is clamped to 0 and the title shows 00:00. Example: with
            // the deadline 90,500 ms away, the division below gives 90 whole seconds, which
            // formatElapsedTime renders as 01:30.
            val remaining = maxOf(0L, deadline - System.currentTimeMillis())
            // The format resource is read on every pass and is expected to hold one placeholder,
            // which String.format fills with the elapsed-time text.
            val format = context.getString(R.string.title_dialog_battle_invitation)
            dialog.setTitleText(String.format(format, DateUtils.formatElapsedTime(remaining / 1000)))
            delay(1000L)
        }
    }
}

/** コラボ準備中の開催までの時間を毎秒タイトルに反映 (1日以上なら日付表示). */
internal class CollaborationCountdown(private val deadline: Long, private val dialog: GameCenterDialog, private val context: Context) {
    /**
     * Uses the same loop as the invitation countdown, ended only by cancelling its coroutine. Here
     * getString fills the title resource directly, and the style of the time text depends on how
     * far away the deadline is.
     */
    suspend fun run() {
        while (true) {
            val remaining = maxOf(0L, deadline - System.currentTimeMillis())
            // toDays truncates, so the date style holds only while at least 86,400,000 ms remain.
            // With 23 h 59 m left it switches to the clock style. For example, 3,600,000 ms left
            // shows 1:00:00, because formatElapsedTime adds an hours field once the value reaches
            // an hour.
            val timeStr = if (TimeUnit.MILLISECONDS.toDays(remaining) >= 1L) {
                // The date style formats the deadline itself, not the time left, with the fixed
                // pattern through DateFormatter.format. The text therefore stays the same from
                // tick to tick until the remaining time drops below one day.
                DateFormatter.format(deadline, "M\u6708d\u65e5(E)\u958b\u50ac")
            } else {
                DateUtils.formatElapsedTime(remaining / 1000)
            }
            dialog.setTitleText(context.getString(R.string.title_dialog_collaboration_under_preparation, timeStr))
            delay(1000L)
        }
    }
}

/** 対戦準備中の開催までの時間を毎秒タイトルに反映 (1日以上なら日付表示). */
internal class BattlePreparationCountdown(private val deadline: Long, private val dialog: GameCenterDialog, private val context: Context, private val count: Int) {
    /**
     * Follows the same timing rules as the collaboration countdown, including the one-day switch
     * between date and clock text. The difference is the title: String.format fills it with count
     * as the first argument and the time text as the second.
     */
    suspend fun run() {
        while (true) {
            val remaining = maxOf(0L, deadline - System.currentTimeMillis())
            val timeStr = if (TimeUnit.MILLISECONDS.toDays(remaining) >= 1L) {
                DateFormatter.format(deadline, "M\u6708d\u65e5(E)\u958b\u50ac")
            } else {
                DateUtils.formatElapsedTime(remaining / 1000)
            }
            val format = context.getString(R.string.title_dialog_battle_under_preparation)
            dialog.setTitleText(String.format(format, count, timeStr))
            delay(1000L)
        }
    }
}

internal class LastDismissAction(private val dialog: GameCenterDialog) { fun dismiss() { dialog.dismissWithAnimation() } }

internal class CancelAction(private val dialog: GameCenterDialog) { fun cancel() { dialog.cancel() } }

internal class CloseAction(private val dialog: GameCenterDialog) : () -> Unit { fun dismiss() { dialog.dismissWithAnimation() }; override fun invoke() = dismiss() }

internal class LaterDismissAction(private val dialog: GameCenterDialog) : () -> Unit { fun dismiss() { dialog.dismissWithAnimation() }; override fun invoke() = dismiss() }

/**
 * Order of steps: mark the swipe hint as seen, advance the controller's stage twice, dispatch and
 * save that stage, then close the dialog. The stored stage is therefore two steps ahead. The
 * current tutorial step, if there is one, is asked to retry only after the dismissal has started.
 */
internal class LogoutDismissAction(private val activity: MainActivity, private val dialog: GameCenterDialog) : () -> Unit { override fun invoke() = logoutAndDismiss(); fun logoutAndDismiss() { AccountUtils.setSeenSwipeHintDialog(activity, true); val gameController = activity.gameController; gameController.incrementStage(); gameController.incrementStage(); gameController.dispatchStage(); gameController.saveStage(); dialog.dismissWithAnimation(); TutorialManager.getCurrentStep()?.onRetry() } }

/**
 * Records the positive result before the dismissal starts, so the result is already set by the
 * time the dialog begins closing.
 */
internal class ConfirmDismissAction(private val dialog: GameCenterDialog) : () -> Unit { fun acceptAndDismiss() { dialog.setResultPositive(); dialog.dismissWithAnimation() }; override fun invoke() = acceptAndDismiss() }

internal class OkDismissAction(private val dialog: GameCenterDialog) : () -> Unit { fun dismiss() { dialog.dismissWithAnimation() }; override fun invoke() = dismiss() }

internal class FinishDismissAction(private val dialog: GameCenterDialog) : () -> Unit { fun dismiss() { dialog.dismissWithAnimation() }; override fun invoke() = dismiss() }

/**
 * Closes first, then passes the bundle stored at construction to DateFormatter.open with the same
 * context. createThirdPartyFailDialog supplies it, and there it defaults to an empty Bundle made
 * per call.
 */
internal class DismissOpenBundleAction(private val dialog: GameCenterDialog, private val context: Context, private val bundle: Bundle) : () -> Unit { fun dismissAndOpenBundle() { dialog.dismissWithAnimation(); DateFormatter.open(context, bundle) }; override fun invoke() = dismissAndOpenBundle() }

internal class NextDismissAction(private val dialog: GameCenterDialog) : () -> Unit { fun dismiss() { dialog.dismissWithAnimation() }; override fun invoke() = dismiss() }

internal class SkipDismissAction(private val dialog: GameCenterDialog) : () -> Unit { fun dismiss() { dialog.dismissWithAnimation() }; override fun invoke() = dismiss() }

/**
 * Uses the same positive-then-dismiss order as ConfirmDismissAction. The gem-shortage dialog pairs
 * it with HideAndDismissAction on its other button, so callers can tell the two buttons apart by
 * result.
 */
internal class AcceptDismissAction(private val dialog: GameCenterDialog) : () -> Unit { fun acceptAndDismiss() { dialog.setResultPositive(); dialog.dismissWithAnimation() }; override fun invoke() = acceptAndDismiss() }

class DismissClickListener32(private val dialog: GameCenterDialog) : OneShotClickListener() { override fun onAllowedClick(view: View) { dialog.dismissWithAnimation() } }

internal class DismissWithAnimationRef(private val dialog: GameCenterDialog) { fun dismissWithAnimation() { dialog.dismissWithAnimation() } }

internal class ReviewDismissAction(private val dialog: GameCenterDialog) : () -> Unit { fun dismiss() { dialog.dismissWithAnimation() }; override fun invoke() = dismiss() }

internal class ExitDismissAction(private val dialog: GameCenterDialog) { fun dismiss() { dialog.dismissWithAnimation() } }

class DismissClickListener3(private val dialog: GameCenterDialog) : OneShotClickListener() { override fun onAllowedClick(view: View) { dialog.dismissWithAnimation() } }

class DismissClickListener22(private val dialog: GameCenterDialog) : OneShotClickListener() { override fun onAllowedClick(view: View) { dialog.dismissWithAnimation() } }

/**
 * Each tap records the rule-button analytics event, then builds a new rules dialog with
 * createSecondaryDialog and shows it. No instance is reused, so every tap opens a fresh dialog.
 */
internal class ShowDialogAction2(private val context: Context) : () -> Unit { fun showDialog() { AnalyticsEvents.trackMissionChallengeInfoClick(context); DialogFactory.createSecondaryDialog(context).show() }; override fun invoke() = showDialog() }

internal class CancelDismissAction(private val dialog: GameCenterDialog) { fun dismiss() { dialog.dismissWithAnimation() } }

internal class LastAnyDismissAction(private val dialog: GameCenterDialog) { fun dismiss() { dialog.dismissWithAnimation() } }

internal class EndDismissAction(private val dialog: GameCenterDialog) : () -> Unit { fun dismiss() { dialog.dismissWithAnimation() }; override fun invoke() = dismiss() }

internal class RetryDismissAction(private val dialog: GameCenterDialog) : () -> Unit { fun dismiss() { dialog.dismissWithAnimation() }; override fun invoke() = dismiss() }

/**
 * The activity lookup is a safe call. When the dialog has no activity, the game center fragment is
 * not opened, but the dismissal has already started either way.
 */
internal class DismissAndOpenMainAction(private val dialog: GameCenterDialog) { fun dismissAndOpenMain() { dialog.dismissWithAnimation(); dialog.activity?.openGameCenterFragment() } }

/**
 * Counterpart of AcceptDismissAction: it records a negative result before the dismissal starts.
 */
internal class HideAndDismissAction(private val dialog: GameCenterDialog) : () -> Unit { fun hideAndDismiss() { dialog.setResultNegative(); dialog.dismissWithAnimation() }; override fun invoke() = hideAndDismiss() }

internal class DismissAction2(private val dialog: GameCenterDialog) : () -> Unit { fun dismiss() { dialog.dismissWithAnimation() }; override fun invoke() = dismiss() }

/**
 * The object holds builder functions only and no fields. Every call therefore creates and wires a
 * new dialog, and any state that listeners of one dialog share lives in local Ref holders that
 * those listeners capture.
 */
object DialogFactory {
    //------------------------子功能--------------------------
    // region ─── Dialog Behavior Splits ────────────────────────────────────────────

    // region ─── Secondary Dialog Splits ───────────────────────────────────────────

    private fun onClickSpinCoinGame(context: Context, dialog: GameCenterDialog, customView: View) {
        // The tap is tracked and the dialog closed before the game is opened. The cast makes
        // MainActivity a precondition: any other context throws ClassCastException here, after the
        // dismissal has already begun.
        AnalyticsEvents.trackMissionChallengePositiveButton(context)
        dialog.dismissWithAnimation()
        val activity = context as MainActivity
        activity.dialogController.openGameByPackage(context, "spin.coin.game")
    }

    /**
     * Negative button of the mission challenge dialog. It only records the tap and closes,
     * starting no game, and like the positive path it leaves the builder's onResult uncalled.
     */
    private fun onClickLaunchAction(context: Context, dialog: GameCenterDialog, customView: View) {
        AnalyticsEvents.trackMissionChallengeNegativeButton(context)
        dialog.dismissWithAnimation()
    }

    // endregion

    // region ─── Primary Dialog Splits ─────────────────────────────────────────────

    private fun onCloseClick(dialog: GameCenterDialog, view: View) {
        // Shared close handler for many of the builders below. It starts the dialog's animated
        // dismissal and triggers nothing else.
        dialog.dismissWithAnimation()
    }

    private fun onClaimRewardClick(dialog: GameCenterDialog, onClaimReward: () -> Unit, view: View) {
        // The dismissal is requested before the reward callback runs, so the claim logic always
        // follows the close request, never the other way round.
        dialog.dismissWithAnimation()
        onClaimReward()
    }

    // endregion

    // region ─── Settings Dialog Splits ────────────────────────────────────────────

    // Volumes are stored as the seek bar's progress relative to its maximum
    private fun saveSoundSettings(context: Context, customView: View, dialog: GameCenterDialog, v: View) {
        // Values reach AccountUtils only when this close handler runs. The BGM switch listener
        // changes playback at once but stores nothing itself, so this is where both switches and
        // both volumes get saved together.
        AccountUtils.setSoundEffectEnabled(context, customView.findViewById<CheckBox>(R.id.uiSoundSettingsDialogSfxSwitch).isChecked)
        AccountUtils.setBackGroundSound(context, customView.findViewById<CheckBox>(R.id.uiSoundSettingsDialogBgmSwitch).isChecked)
        // Example: progress 35 on a bar with max 100 is stored as 0.35. The toFloat call keeps the
        // division from being integer division, which would give 0 for every position below the
        // maximum.
        AccountUtils.setBackgroundSoundVolume(
            context,
            customView.findViewById<SeekBar>(R.id.uiSoundSettingsDialogBgmSeekBar).progress.toFloat() /
                customView.findViewById<SeekBar>(R.id.uiSoundSettingsDialogBgmSeekBar).max
        )
        AccountUtils.setSoundEffectVolume(
            context,
            customView.findViewById<SeekBar>(R.id.uiSoundSettingsDialogSfxSeekBar).progress.toFloat() /
                customView.findViewById<SeekBar>(R.id.uiSoundSettingsDialogSfxSeekBar).max
        )
        // The dismissal comes last, after all four values have been written.
        dialog.dismissWithAnimation()
    }

    /**
     * Applies the BGM switch at once by starting or stopping the activity's music. The context
     * must be a MainActivity, otherwise the cast throws.
     */
    private fun onMusicToggled(context: Context, button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            (context as MainActivity).startBackgroundMusic()
        } else {
            (context as MainActivity).stopBackgroundMusic()
        }
    }

    // endregion

    // region ─── Dismiss Handlers ──────────────────────────────────────────────────

    private fun savePromptShownTime(context: Context, dialog1: DialogInterface) {
        // Attached as a show listener in createSlotMachinePromoteDialog, so the stored timestamp
        // is the moment of the latest showing, not of a dismissal.
        AccountUtils.setShowSlotMachinePromoteDialogTimestamp(context, System.currentTimeMillis())
    }

    private fun saveNoticeShownTime(context: Context, dialog1: DialogInterface) {
        // Show listener of buildingComparisonDialog: each time that dialog appears, the current
        // time is saved as its last-shown timestamp.
        AccountUtils.setHtBuildingComparisonDialogTimestamp(context, System.currentTimeMillis())
    }

    private fun increaseIaaCountOnDismiss(context: Context, iaa: String, dialog1: DialogInterface) {
        // Attached with setOnShowListener in createIaaDialogUrl, so the counter kept for this iaa
        // string rises by 1 on every showing rather than on dismissal.
        AccountUtils.addRemoteIaa(context, iaa, 1)
    }

    private fun increaseShownCountOnDismiss(context: Context, dialog1: DialogInterface) {
        // Show listener of createPiggyBankRuleDialog: each showing adds 1 to the stored display
        // count of the piggy bank rule.
        AccountUtils.addShowPiggyBankRuleDialogTimes(context, 1)
    }

    private fun increaseViewCountOnDismiss(context: Context, dialog1: DialogInterface) {
        // Show listener of createTcRuleDialog: each showing of the collaboration rule adds 1 to
        // its stored view count.
        AccountUtils.addShowCollaborationRuleTimes(context, 1)
    }

    private fun clearPendingNoticeOnDismiss(context: Context, dialog1: DialogInterface) {
        // Clears the stored pending notice by writing null through AccountUtils.
        AccountUtils.setPendingNotice(context, null)
    }

    private fun invokeOnDismiss(onDismiss: () -> Unit, dialog1: DialogInterface) {
        onDismiss()
    }

    /**
     * The optional variant does nothing when no callback was given, so builders can accept a null
     * onDismiss.
     */
    private fun invokeOptionalOnDismiss(onDismiss: (() -> Unit)?, dialog1: DialogInterface) {
        onDismiss?.invoke()
    }

    private fun invokeOnCancel(onCancel: () -> Unit, dialog1: DialogInterface) {
        onCancel()
    }

    /**
     * Reports 0 as the result, the same value the cancel path of buildEnterGemsDialog passes to
     * its onResult.
     */
    private fun cancelWithZeroResult(onResult: (Int) -> Unit, dialog1: DialogInterface) {
        onResult(0)
    }

    private fun onTutorialDismiss(activity: MainActivity, dialog1: DialogInterface) {
        // Tells the activity first, then the current tutorial step if one exists. With no current
        // step, only the activity is notified.
        activity.onTutorialDialogClosed()
        TutorialManager.getCurrentStep()?.onDialogDismissed()
    }

    private fun onDismissStopVideo(activity: MainActivity, dialog1: DialogInterface) {
        // Dismiss listener of the slot machine intro: it stops the activity's media player however
        // the dialog closed.
        activity.stopMediaPlayer()
    }

    private fun logInviteWinnerReviewShown(context: Context, dialog1: DialogInterface) {
        // Show listener of createInviteReviewDialog: it logs a fixed event name through
        // DateFormatter.logEvent each time the dialog appears.
        DateFormatter.logEvent(context, "dialog_invite_winner_review_shown")
    }

    private fun onInviteReviewDismiss(context: Context, onDismiss: (() -> Unit)?, dialog1: DialogInterface) {
        // Marks the invite as reviewed on every dismissal, whichever button closed the dialog,
        // then runs the caller's callback if there is one.
        AccountUtils.markInviteWinnerReviewed(context)
        onDismiss?.invoke()
    }

    // endregion

    // region ─── Entry Animation Handlers ──────────────────────────────────────────

    private fun playRecoverAnimation(customView: View, context: Context, dialog1: DialogInterface) {
        // Runs from the show listener of createPowerRecoverDialog. The frame view must exist in
        // customView under uiPowerRecoverFrameAnimationView, because the lookup result is used
        // without a null check.
        customView.findViewById<FrameAnimationView>(R.id.uiPowerRecoverFrameAnimationView).d(
            FrameAnimationUtil.a(context, "power_recover_new_screw")
        )
    }

    /**
     * Picks the frame set by the running app's package name. The .us package always gets the plain
     * entry set. Every other package chooses between the ticket set and the jp set by
     * hasCoverImage.
     */
    private fun playEntryAnimation(context: Context, customView: View, hasCoverImage: Boolean, dialog1: DialogInterface) {
        val packageName = context.packageName
        if (packageName == "app.member.center.us") {
            customView.findViewById<FrameAnimationView>(AppResourceIds.uiEntryAnimationView).e("entry_animation")
        } else if (packageName == "app.member.center.jp"){
            // buildEntryAnimationDialog passes its shouldSurfacePPC flag as hasCoverImage, so true
            // there selects the ticket frames.
            if (hasCoverImage) {
                customView.findViewById<FrameAnimationView>(AppResourceIds.uiEntryAnimationView).e("entry_animation_ticket")
            } else customView.findViewById<FrameAnimationView>(AppResourceIds.uiEntryAnimationView).e("entry_animation_jp")
        } else {
            if (hasCoverImage) {
                customView.findViewById<FrameAnimationView>(AppResourceIds.uiEntryAnimationView).e("entry_animation_ticket")
            } else customView.findViewById<FrameAnimationView>(AppResourceIds.uiEntryAnimationView).e("entry_animation_jp")
        }
    }

    // endregion
    private fun ballColorToDrawable(color: String): Int = when (color) {
        "skyblue" -> R.drawable.lottery_ball_skyblue_jp
        "matcha"  -> R.drawable.lottery_ball_matcha_jp
        "pink"    -> R.drawable.lottery_ball_pink_jp
        "yellow"  -> R.drawable.lottery_ball_yellow_jp
        "orange"  -> R.drawable.lottery_ball_orange_jp
        "brown"   -> R.drawable.lottery_ball_brown_jp
        "purple"  -> R.drawable.lottery_ball_purple_jp
        "black"   -> R.drawable.lottery_ball_black_jp
        "blue"    -> R.drawable.lottery_ball_blue_jp
        "scarlet" -> R.drawable.lottery_ball_scarlet_jp
        "cyan"    -> R.drawable.lottery_ball_cyan_jp
        "green"   -> R.drawable.lottery_ball_green_jp
        "red"     -> R.drawable.lottery_ball_red_jp
        else      -> R.drawable.lottery_ball_white_jp
    }
    // region ─── Entry Animation Splits ─────────────────────────────────────────────

    private fun startFingerSlideOnShow(show: Boolean, context: Context, fingerSlideAnim: Ref.ObjectRef<ObjectAnimator?>, btnPositive: android.widget.ImageView, dialog1: DialogInterface) {
        // Only when show is true is a horizontal loop created over 280 dp, converted to pixels by
        // DateFormatter.dpToPx. It is stored in the Ref before starting, so any holder of the same
        // Ref can cancel it later. When show is false, the Ref keeps whatever it held before.
        if (show) {
            val slideDistance = DateFormatter.dpToPx(context, 280f)
            fingerSlideAnim.element = ViewAnimations.createHorizontalLoop(btnPositive, slideDistance)
            fingerSlideAnim.element?.start()
        }
    }

    fun startFingerSlideOnShowCount(
        shouldAnimate: Boolean,
        showCount: Int,
        context: Context,
        fingerSlideAnim: Ref.ObjectRef<ObjectAnimator?>,
        btnPositive: android.widget.ImageView,
        dialog1: DialogInterface
    ) {
        // Both conditions must hold. A showCount of zero or below leaves the finger still even
        // when shouldAnimate is true, and the Ref is left untouched.
        if (shouldAnimate && showCount > 0) {
            val slideDistance = DateFormatter.dpToPx(context, 280f)
            fingerSlideAnim.element = ViewAnimations.createHorizontalLoop(btnPositive, slideDistance)
            fingerSlideAnim.element?.start()
        }
    }

    // endregion

    // region ─── Keyboard Focus Helpers ────────────────────────────────────────────

    private fun focusAndShowKeyboard(customView: View, dialog: GameCenterDialog, v: View) {
        // Targets the uiGems field of the convert-gems layout. selectAll makes the next digit
        // typed replace the current amount instead of being appended to it. The safe cast skips
        // the keyboard request when the input service is not available.
        val editText = customView.findViewById<EditText>(R.id.uiGems)
        if (editText != null) {
            editText.requestFocus()
            editText.selectAll()
            val imm = dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    private fun onFocusEditClick(customView: View, dialog: GameCenterDialog, v: View) {
        // Performs the same focus, select-all and keyboard steps as focusAndShowKeyboard, but for
        // the valueEditText id. In a layout without that id the whole click does nothing.
        val editText = customView.findViewById<EditText>(app.res.AppResourceIds.valueEditText)
        if (editText != null) {
            editText.requestFocus()
            editText.selectAll()
            val imm = dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    // Clipboard helpers
    private fun copyUserCodeToClipboard(context: Context, clipboard: ClipboardManager, v: View) {
        // The clip's label is the fixed string UserCode. The text is the friend code as
        // AccountUtils returns it at tap time, not when the dialog was built.
        clipboard.setPrimaryClip(ClipData.newPlainText("UserCode", AccountUtils.getFriendCode(context)))
    }

    private fun pasteIntoCodeField(clipboard: ClipboardManager, customView: View, v: View) {
        // Returns silently when the clipboard holds no clip. Only the first item is read, and
        // surrounding whitespace is trimmed, so a code copied with a trailing newline or spaces
        // still fits the field as the bare code.
        val clip = clipboard.primaryClip ?: return
        val text = clip.getItemAt(0).text.toString().trim()
        customView.findViewById<EditText>(ViewIds.uiInputText).setText(text)
    }

    // endregion

    // region ─── Countdown Timer Splits ────────────────────────────────────────────

    private fun startCountdownTimer(
        context: Context,
        mCountDownTimer: Ref.ObjectRef<android.os.CountDownTimer?>,
        binding: MissionChallengeDialogBinding,
        dialog: GameCenterDialog,
        onResult: ((Boolean) -> Unit)?,
        dialog1: DialogInterface
    ) {
        // Runs as the show listener of buildMissionDialog. The end time is read fresh at each
        // showing, and the new timer is stored in the shared Ref so the dismiss listener can stop
        // it.
        AnalyticsEvents.trackMissionChallengeDialogShow(context)
        val endTime = AccountUtils.getMissionChallengeEndTime(context)
        // remainingMs can be zero or negative once the challenge has ended. The platform
        // CountDownTimer then calls onFinish straight from start, which closes the dialog and
        // reports false at once.
        val remainingMs = endTime - System.currentTimeMillis()

        // Ticks every 1,000 ms. onTick refreshes the label, and onFinish both closes the dialog
        // and reports false through onResult when the time runs out.
        mCountDownTimer.element = object : CountDownTimer(remainingMs, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                updateTimerText(binding, millisUntilFinished)
            }

            override fun onFinish() {
                dialog.dismissWithAnimation()
                onResult?.invoke(false)
            }
        }.start()
    }

    // Shows the remaining time as mm:ss
    private fun updateTimerText(binding: MissionChallengeDialogBinding, millisUntilFinished: Long) {
        // The hour part is dropped. Example: 3,725,000 ms (1 h 2 min 5 s) modulo one hour is
        // 125,000 ms, or 2 minutes. Modulo one minute it is 5,000 ms, or 5 seconds. The label
        // therefore reads 02:05.
        binding.missionChallengeCountdownBg.text = String.format(
            Locale.getDefault(),
            "%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished % (60 * 60 * 1000)),
            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished % (60 * 1000))
        )
    }

    private fun cancelCountdownTimer(mCountDownTimer: Ref.ObjectRef<android.os.CountDownTimer?>, dialog1: DialogInterface) {
        // If the dialog is dismissed before its first showing, the Ref is still null and this does
        // nothing. Otherwise it stops the timer, so onFinish cannot dismiss again or report false
        // after the user has closed the dialog.
        mCountDownTimer.element?.cancel()
    }

    // endregion

    // region ─── Survey Dialog Splits ──────────────────────────────────────────────

    // On the first choice, swaps the negative button for the positive one
    private fun bindChoiceButtons(
        lastChoose: Ref.ObjectRef<TextView?>,
        binding: app.ui.binding.CollaborationThankYouCardBinding,
        dialog: GameCenterDialog,
        context: Context
    ) {
        // Runs only for the first choice: once lastChoose holds a view, the buttons are already
        // swapped and this returns. The negative button loses its listener and is hidden, so after
        // any choice the dialog can close only through the positive button.
        if (lastChoose.element != null) return
        binding.negativeButton.apply {
            setOnClickListener(null)
            visibility = View.GONE
        }
        binding.positiveButton.apply {
            // The listener reads lastChoose when tapped, not when bound, so the text tracked is
            // that of the latest choice.
            setOnClickListener { copyChoiceText(lastChoose, dialog, context, it) }
            visibility = View.VISIBLE
        }
    }

    private fun copyChoiceText(lastChoose: Ref.ObjectRef<TextView?>, dialog: GameCenterDialog, context: Context, v: View) {
        // Sends the chosen text to analytics, skipping the event when nothing is chosen or the
        // view's text is null. It closes the dialog in either case.
        lastChoose.element?.text?.let { choiceText ->
            AnalyticsEvents.trackCollaborationCreateTyCard(context, choiceText.toString())
        }
        dialog.dismissWithAnimation()
    }

    private fun onChoiceSelected(
        textView: TextView,
        lastChoose: Ref.ObjectRef<TextView?>,
        binding: app.ui.binding.CollaborationThankYouCardBinding,
        dialog: GameCenterDialog,
        context: Context,
        v: View
    ) {
        // Tapping the choice that is already selected does nothing. Otherwise the button swap runs
        // first, while lastChoose still holds the previous value. This is why bindChoiceButtons
        // can detect the first choice by a null Ref.
        if (textView.isSelected) return
        bindChoiceButtons(lastChoose, binding, dialog, context)
        textView.isSelected = true
        // At most one choice is selected at any time. The previous one is deselected and its
        // background removed before the new view is stored and given the red background.
        lastChoose.element?.apply {
            isSelected = false
            background = null
        }
        lastChoose.element = textView
        textView.setBackgroundResource(R.color.red)
    }

    // endregion

    // region ─── Secondary Dialog ────────────────────────────────────────────────

    /** Mission challenge rules, opened from the rule button of the mission challenge dialog. */
    fun createSecondaryDialog(context: Context): GameCenterDialog {
        // All content comes from the inflated rules layout. Its negative button is the only close
        // control wired here.
        val dialog = GameCenterDialog(context)
        val binding = MissionChallengeRulesDialogBinding.inflate(dialog.layoutInflater, null, false)
        binding.dialogButtonNegative.setOnClickListener { onCloseClick(dialog, it) }
        dialog.setCustomView(binding.root)
        return dialog
    }

    /** Build-center reward of the tutorial: its dismissal moves the tutorial step on. */
    fun createBuildRewardDialog(context: Context): GameCenterDialog {
        // The got-it label sits on the cancel-button slot. The dismiss listener casts the context
        // only when it runs, so a context other than MainActivity fails at dismissal time, and the
        // tutorial is moved on however the dialog closes.
        return GameCenterDialog(context).apply {
            setImageRes(R.drawable.ic_build)
            setTitleText(String.format(context.getString(R.string.building_finished), context.getString(R.string.name_game_center_main_building)))
            setCancelButtonRes(R.string.common_got_it)
            setCancelButtonClickListener(DismissOnlyDAction(this))
            setOnDismissListener { onTutorialDismiss(context as MainActivity, it) }
        }
    }

    // endregion

    // region ─── Lottery Info Dialog ───────────────────────────────────────────────

    fun buildLotteryInfoDialog(context: Context, lotteryInfo: LotteryInfoBean): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        val binding = DialogLotteryMoreWinnerInfoBinding.inflate(dialog.layoutInflater, null, false)

        // Category and name are parsed as HTML in compact mode, so any tags they contain render as
        // formatting rather than as text.
        binding.winnerMorePrize.text = HtmlCompat.fromHtml(lotteryInfo.category, HtmlCompat.FROM_HTML_MODE_COMPACT)
        // The ball color string is mapped to a drawable by ballColorToDrawable, which falls back
        // to the white ball for any unrecognised color.
        Picasso.get().load(ballColorToDrawable(lotteryInfo.color)).fit().into(binding.lotteryInfoImage)
        binding.lotteryInfoContent.text = HtmlCompat.fromHtml(lotteryInfo.name, HtmlCompat.FROM_HTML_MODE_COMPACT)

        Log.d("lotteryDebug","winnerNickname list = ${lotteryInfo.winnerNicknameList}")
        // zip pairs nicknames with ids by position and stops at the shorter list. Three nicknames
        // and two ids yield two rows, and the third nickname is left out.
        for (pair in lotteryInfo.winnerNicknameList.zip(lotteryInfo.winnerIdList)) {
            Log.d("lotteryDebug","pair = $pair")
            // Each row is inflated without a parent and appended to the container in list order,
            // with the nickname and id placed in their own text views.
            LayoutInflater.from(context).inflate(R.layout.lottery_more_winner_info, null).apply {
                findViewById<TextView>(app.res.AppResourceIds.winnerNicknameText).text = pair.first
                findViewById<TextView>(app.res.AppResourceIds.winnerIdText).text = pair.second
                binding.moreWinnerListContainer.addView(this)
            }
        }

        // The positive button is the only control wired here, and it just closes the dialog.
        binding.positiveButton.setOnClickListener { onCloseClick(dialog, it) }

        dialog.setCustomView(binding.root)
        return dialog
    }

    // endregion

    // Part of the DialogFactory object. This part builds the image, IAA, lottery,
    // game-promote, collaboration, cash-out and friend-removal dialogs, with their
    // click and dismiss handlers.
    private fun dismissAndNotify(dialog: GameCenterDialog, callback: ((Boolean) -> Unit)?, view: View) {
        // Always reports true, after the dismissal has started. The mission reward dialog's
        // positive button uses this.
        dialog.dismissWithAnimation()
        callback?.invoke(true)
    }

    /**
     * Only an exactly empty field is rejected, so text of spaces alone still goes to
     * GameManager.submitInput. The dialog closes only when the callback reports success, so after
     * a failed submission it stays open for another try.
     */
    private fun onSubmitInputClick(dialogView: View, context: Context, dialog: GameCenterDialog, view: View) {
        val input = dialogView.findViewById<EditText>(ViewIds.uiInputText).text.toString()
        if (input == "") {
            return
        }
        GameManager.submitInput(context, input) { success ->
            if (success) {
                dialog.dismissWithAnimation()
            }
        }
    }

    /**
     * Runs on every dismissal of the five-stars dialog. The current rating goes to analytics and
     * the rating timestamp is stored, whatever rating was chosen, including none.
     */
    private fun onDismissSaveState(context: Context, dialog: FiveStarsDialog, dialogInterface: DialogInterface?) {
        AnalyticsEvents.trackFiveStarsDismiss(context, dialog.rating)
        AccountUtils.setInviteRatingTimeStamp(context)
    }

    /**
     * When AccountUtils returns no user info, the text view keeps its layout text. The dialog is
     * cancelable, so the back key closes it as well as the close button.
     */
    private fun createUserInfoDialog(context: Context): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        val dialogBinding = InfoDialogBinding.inflate(dialog.layoutInflater, null, false)
        AccountUtils.getUserInfo(context)?.let { info ->
            dialogBinding.uiInfoText.text = info.value.toString()
        }
        dialogBinding.uiCloseButton.setOnClickListener { onCloseClick(dialog, it) }
        dialog.setCustomView(dialogBinding.root)
        dialog.setCancelable(true)
        return dialog
    }

    /**
     * Views are matched by position. The ball image comes first, then the view that receives the
     * category, the one that receives the name, and the one that receives the winners text.
     */
    private fun bindLotteryInfo(context: Context, lotteryBallImage: ImageView, lotteryCategory: TextView, lotteryTitle: TextView, lotteryWinners: TextView, leftCoins: TextView, lotteryInfoBean: LotteryInfoBean) {
        Picasso.get().load(ballColorToDrawable(lotteryInfoBean.color)).fit().into(lotteryBallImage)
        // A white ball shows a fixed label instead of a number. Any other color formats
        // remainWinners into the resource string using the default locale.
        lotteryWinners.text = if (lotteryInfoBean.color == "white") "全員" else String.format(java.util.Locale.getDefault(), context.getString(R.string.lottery_remain_winners), lotteryInfoBean.remainWinners)
        lotteryCategory.text = HtmlCompat.fromHtml(lotteryInfoBean.category, 63)
        lotteryTitle.text = HtmlCompat.fromHtml(lotteryInfoBean.name, 63)
    }

    /**
     * Logs the positive tap before anything else. A null link only closes the dialog, without
     * trying to open anything.
     */
    private fun openYoutubeLink(context: Context, link: String?, dialog: GameCenterDialog, view: View) {
        AnalyticsEvents.logEvent(context, "stream_push_positive", Bundle())
        if (link == null) {
            dialog.dismissWithAnimation()
            return
        }
        // The first attempt is pinned to the YouTube app's package. FLAG_ACTIVITY_NEW_TASK lets
        // startActivity succeed even when the context is not an Activity.
        val youtubeIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            `package` = "com.google.android.youtube"
        }
        try {
            context.startActivity(youtubeIntent)
        } catch (e: ActivityNotFoundException) {
            // YouTube app missing: let any other app open the link
            try {
                // The second attempt drops the package, so any installed app that handles the link
                // may open it. A failure here is caught and ignored, and the dialog still closes
                // below.
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(browserIntent)
            } catch (e: Exception) {
            }
        }
        // Reached after either attempt, whether or not it succeeded, so the dialog always closes.
        dialog.dismissWithAnimation()
    }

    private fun openMainActivity(context: Context, dialog: GameCenterDialog, view: View) {
        // REORDER_TO_FRONT brings an existing MainActivity instance forward instead of stacking a
        // new one, and NEW_TASK allows the start from a context that is not an Activity.
        AnalyticsEvents.logEvent(context, "stream_push_negative", Bundle())
        val mainIntent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        }
        context.startActivity(mainIntent)
        dialog.dismissWithAnimation()
    }

    /**
     * Second step of the two-step flow begun by createGcToHtExpDialog, which builds this dialog up
     * front. Closing it by any route triggers the character talk in onGiftDialogDismissed.
     */
    private fun createGcToHtExpNextDialog(context: Context): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        dialog.setTag("GcToHtExpV52")
        dialog.setDismissible(true)
        val dialogBinding = GcToHtExpV5Dialog2Binding.inflate(dialog.layoutInflater)
        dialogBinding.button.setClickListenerSafe { dialog.dismissWithAnimation() }
        dialog.setCustomView(dialogBinding.root)
        dialog.setOnDismissListener { onGiftDialogDismissed(context, it) }
        return dialog
    }

    /**
     * Requires a MainActivity context. The fixed message and the character drawable are handed to
     * the game controller's talk display after the second step closes.
     */
    private fun onGiftDialogDismissed(context: Context, dialogInterface: DialogInterface?) {
        (context as MainActivity).gameController.showTalk("なんと特賞が大当たり！誠におめでとうございます当選が続くのでは？！懸賞ランドで賞品をたくさん当てちゃおう！", ContextCompat.getDrawable(context, R.drawable.img_kenken_hi))
    }

    private fun onDismissMarkShown(context: Context, dialogInterface: DialogInterface?) {
        // Show listener of createBsMovedDialog, so the flag becomes true as soon as the dialog is
        // first displayed.
        AccountUtils.setShowBsMovedDialog(context, true)
    }

    private fun onDismissUpdateState(context: Context, dialogInterface: DialogInterface?) {
        AccountUtils.updateDialogState(context, 1)
    }

    /**
     * Both the Japan server and the center test server get the happy character icon; every other
     * server gets the blinking icon.
     */
    private fun getHappyIconRes(): Int {
        return (if (AccountUtils.isJapanServer() || AccountUtils.isCenterTestServer())
            app.member.center.jp.R.drawable.img_kenken_happy
        else
            app.member.center.jp.R.drawable.ic_tora_blink)
    }

    /**
     * Show listener of powerRecoverDialog. Unlike playRecoverAnimation, it passes the same
     * animation name to all four arguments of FrameAnimationUtil.b.
     */
    private fun startRecoverAnimation(view: View, context: Context, dialog: DialogInterface?) {
        val recoverIv = view.findViewById<FrameAnimationView>(R.id.uiPowerRecoverFrameAnimationView)
        val recoverAnimator = FrameAnimationUtil.b(
            context,
            "power_recover_animation",
            "power_recover_animation",
            "power_recover_animation",
            "power_recover_animation"
        )
        recoverIv.d(recoverAnimator)
    }

    /**
     * Chooses one of three setups by install and connection state, checked in order: not
     * installed; installed with gameConnectStatus 1 or 2; and any other installed case, which
     * promotes building instead. Outside taps never close the result.
     */
    fun createGamePromoteDialog(context: Context, item: GamesStatusItem): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        if (!GameManager.isGameInstalled(context, item.packageName)) {
            dialog.setTitleText(String.format(context.getString(R.string.game_promote_download_title), item.appName))
            dialog.setCancelButtonRes(R.string.game_promote_download_positive)
            dialog.setButtonTextRes(R.string.game_promote_download_negative)
            // Icon key: spin.coin.game with the v3 building active becomes spin.coin.game.v3, and
            // any other package name is used unchanged. A null icon leaves the dialog without one.
            GameManager.getPackageIcon(if (item.packageName == "spin.coin.game" && AccountUtils.isBuildingV3Active(context)) "${item.packageName}.v3" else item.packageName)
                ?.let { dialog.loadIconImage(it) }
            dialog.setCancelButtonClickListener(GiftPromotePositiveAction(context, item, dialog))
            dialog.setButtonClickListener(GiftPromoteNegativeAction(context, dialog))
        } else if (item.gameConnectStatus == 2 || item.gameConnectStatus == 1) {
            dialog.setTitleText(context.getString(R.string.game_promote_play_title))
            dialog.setCancelButtonText(context.getString(R.string.game_promote_play_positive))
            dialog.setButtonText(context.getString(R.string.game_promote_play_negative))
            // This branch reads the icon from the package icon map rather than through
            // getPackageIcon. A key missing from the map likewise skips the icon.
            GameManager.getPackageIconMap()[if (item.packageName == "spin.coin.game" && AccountUtils.isBuildingV3Active(context)) "${item.packageName}.v3" else item.packageName]
                ?.let { dialog.loadIconImage(it) }
            dialog.setCancelButtonClickListener(GameStatusAction(context, item, dialog))
            dialog.setButtonClickListener(GiftPromoteNegativeAction(context, dialog))
        } else {
            // A missing mission is turned into -1, so both "no mission" and a zero reward fall to
            // the no-reward title. A reward of 300 gems puts 300 into the promotion title instead.
            val gem: Int = AccountUtils.getMinTargetMission(context, 7)?.rewardGems ?: -1
            if (gem > 0)
                dialog.setTitleText(String.format(java.util.Locale.getDefault(), context.getString(R.string.build_promote_content), gem))
            else
                dialog.setTitle(R.string.build_promote_content_no_reward)
            dialog.setImageRes(GameManager.getNormalBuildingId(context, item.packageName))
            dialog.setImageBackgroundColor(R.color.building_background_color)
            dialog.setCancelButtonRes(R.string.button_list_item_game_info_build)
            dialog.setButtonTextRes(R.string.button_list_item_game_info_build_later)
            dialog.setCancelButtonClickListener(MissionPromotePositiveAction(context, item, dialog))
            dialog.setButtonClickListener(MissionPromoteNegativeAction(context, dialog))
        }
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    /**
     * Shared by the lucky wheel rule and come-back dialogs, which add their own listeners to the
     * dialog returned here. The drawable is fitted inside the image view, and the close icon is
     * the only control.
     */
    fun buildImageDialog(context: Context, imageDrawable: Int): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_iaa, null)
        val playClickAnim = view.findViewById<ImageView>(R.id.uiIAAIv)
        val closeWindowIcon = view.findViewById<ImageView>(R.id.uiIAADismissButton)
        closeWindowIcon.setOnClickListener { onCloseClick(dialog, it) }
        Picasso.get().load(imageDrawable).fit().centerInside().into(playClickAnim)
        dialog.setCustomView(view)
        return dialog
    }

    /**
     * Loads the image from the given URL. The iaa string is also the key of the display counter,
     * which rises through the show listener on every showing.
     */
    fun createIaaDialogUrl(context: Context, iaa: String): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        val dialogBinding = IaaDialogBinding.inflate(dialog.layoutInflater)
        dialogBinding.iaaImage.loadImageUrl(iaa)
        dialogBinding.dismissButton.setOnClickListener { dialog.dismissWithAnimation() }
        dialog.setOnShowListener { increaseIaaCountOnDismiss(context, iaa, it) }
        dialog.setCustomView(dialogBinding.root)
        return dialog
    }

    /**
     * When failedClaimDollar is true, only the second button's text is set and no click listener
     * is attached here. Otherwise the first button closes the dialog and then runs
     * onClickClaimDollar.
     */
    fun createClaimDollarDialog(
        context: Context,
        value: Float,
        days: Int,
        failedClaimDollar: Boolean,
        onClickClaimDollar: () -> Unit
    ): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        // Outside taps cannot close this dialog. The close icon shown below provides another way
        // out besides the buttons.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setTitle(R.string.title_dialog_claim_in_app_dollar_gift)
        // The format string takes the amount first, then the cash-out minimum twice.
        val content = String.format(java.util.Locale.getDefault(), context.getString(R.string.content_dialog_claim_in_app_dollar_gift), value, days, days)
        dialog.setContent(content)
        dialog.showCloseIcon()
        if (failedClaimDollar) {
            dialog.setButtonTextRes(R.string.button_dialog_claim_in_app_dollar_negative)
        } else if (!failedClaimDollar) {
            dialog.setCancelButtonRes(R.string.button_dialog_claim_in_app_dollar_positive)
            dialog.setCancelButtonClickListener {
                dialog.dismissWithAnimation()
                onClickClaimDollar()
            }
        }
        return dialog
    }

    /**
     * Tagged and dismissible like the other tagged dialogs. Title, partner message and content
     * come from remote strings with bundled fallbacks and are parsed as HTML.
     */
    fun createCollaborationPushDialog(context: Context): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        dialog.setTag("CollaborationPushDialog")
        dialog.setDismissible(true)

        val dialogBinding = CollaborationPushBinding.inflate(dialog.layoutInflater)
        dialogBinding.dialogTitle.text = AccountUtils.getRemoteStringWithDefaultRes(context, "title_dialog_collaboration_push", R.string.title_dialog_collaboration_push).fromHtml()
        dialogBinding.partnerMessage.text = AccountUtils.getRemoteStringWithDefaultRes(context, "text_dialog_collaboration_push_partner_message", R.string.text_dialog_collaboration_push_partner_message).fromHtml()
        dialogBinding.partnerAvatar.loadImageResource(R.drawable.img_collaboration_avatar_teammate_0)
        dialogBinding.dialogContent.text = AccountUtils.getRemoteStringWithDefaultRes(
            context,
            "content_dialog_collaboration_push",
            R.string.content_dialog_collaboration_push
        ).fromHtml()
        // Only the positive button records a positive result. The negative one closes without
        // touching the result, so it keeps whatever value it had.
        dialogBinding.positiveButton.setOnClickListener { dialog.setResultPositive(); dialog.dismissWithAnimation() }
        dialogBinding.negativeButton.setOnClickListener { dialog.dismissWithAnimation() }

        dialog.setCanceledOnTouchOutside(false)
        dialog.setCustomView(dialogBinding.root)
        return dialog
    }

    /**
     * Not cancelable, so the back key does not close it and the got-it button is the way out.
     */
    fun createCashOutHistoryDialog(context: Context): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        dialog.showGoodImage()
        dialog.setTitle(R.string.inform_cash_out_history_message)
        dialog.setCancelButtonRes(R.string.common_got_it)
        dialog.setCancelButtonClickListener { dialog.dismissWithAnimation() }
        dialog.setCancelable(false)
        return dialog
    }

    /**
     * The first button, labelled OK, hands friendUserId to GrantAndDismissAction. The second,
     * labelled cancel, only closes the dialog.
     */
    fun createRemoveFriendDialog(context: Context, nickname: String, friendUserId: Int): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        dialog.setTitleText(context.getString(R.string.friend_remove_friend_title))
        dialog.setContent(String.format(context.getString(R.string.friend_remove_friend_content), nickname))
        dialog.setCancelButtonText(context.getString(R.string.fennetia_button_ok))
        dialog.setButtonText(context.getString(R.string.button_cancel))
        dialog.setButtonClickListener { dialog.dismissWithAnimation() }
        dialog.setCancelButtonClickListener(GrantAndDismissAction(context, friendUserId, dialog))
        return dialog
    }

    // The builders for the collaboration,
    // invite, power recovery and rule dialogs.
    fun createTcRemindSuccessDialog(context: Context): GameCenterDialog {
        // Each of the four texts is looked up through getRemoteStringWithDefaultRes by its own
        // key, with the matching bundled resource as the default. Both buttons carry their own
        // actions, and back does not cancel.
        return GameCenterDialog(context).apply {
            tag = "TCRemindSuccessDialog"
            isDismissible = true
            setImageRes(app.member.center.jp.R.drawable.ic_kenken_collaboration)
            setImageSizeDp(150f, 150f)
            setTitleText(
                AccountUtils.getRemoteStringWithDefaultRes(
                    context,
                    "title_dialog_collaboration_remind_success",
                    app.member.center.jp.R.string.title_dialog_collaboration_remind_success
                )
            )
            setContent(
                AccountUtils.getRemoteStringWithDefaultRes(
                    context,
                    "content_dialog_collaboration_remind_success",
                    app.member.center.jp.R.string.content_dialog_collaboration_remind_success
                )
            )
            setCancelButtonText(
                AccountUtils.getRemoteStringWithDefaultRes(
                    context,
                    "button_dialog_collaboration_remind_success_positive",
                    app.member.center.jp.R.string.button_dialog_collaboration_remind_success_positive
                )
            )
            setButtonText(
                AccountUtils.getRemoteStringWithDefaultRes(
                    context,
                    "button_dialog_collaboration_remind_success_negative",
                    app.member.center.jp.R.string.button_dialog_collaboration_remind_success_negative
                )
            )
            setCancelButtonClickListener(ResetAndDismissAction(this))
            setButtonClickListener(ResetDialogAction(this))
            setCancelable(false)
        }
    }

    fun createInformWinnerDialog(context: Context): GameCenterDialog {
        // Not cancelable, so only the confirm button, through DismissOnRetryAction, ends it. The
        // icon follows the server rule in getHappyIconRes.
        return GameCenterDialog(context).apply {
            setCancelable(false)
            setImageRes(getHappyIconRes())
            setTitle(app.member.center.jp.R.string.fennetia_dialog_inform_winner_title_text)
            setContent(context.getString(app.member.center.jp.R.string.fennetia_dialog_inform_winner_content_text))
            setCancelButtonText(context.getString(app.member.center.jp.R.string.fennetia_dialog_inform_winner_confirm_text))
            setCancelButtonClickListener(DismissOnRetryAction(this))
        }
    }

    fun createPowerRecoverDialog(context: Context): GameCenterDialog {
        // The frame view is scaled by the screen density, for example 3.0 on a 480 dpi screen, so
        // it draws at three times its laid-out size. The animation starts from the show listener,
        // and LawDialogAnimationListener receives its events.
        return GameCenterDialog(context).apply {
            val view = LayoutInflater.from(context).inflate(app.member.center.jp.R.layout.power_recover_animation, null)
            val frameAnimation = view.findViewById<FrameAnimationView>(app.member.center.jp.R.id.uiPowerRecoverFrameAnimationView)
            frameAnimation.scaleX = context.resources.displayMetrics.density
            frameAnimation.scaleY = context.resources.displayMetrics.density
            frameAnimation.setFrameInterval(30)
            frameAnimation.setAnimationListener(LawDialogAnimationListener(this, context))
            setCancelable(false)
            setCustomView(view)
            setOnShowListener { playRecoverAnimation(view, context, it) }
        }
    }

    fun createCollaborationResultDialog(
        context: Context,
        percent: Float?,
        tcStatus: TeamCollaborationStatus,
    ): GameCenterDialog {
        return GameCenterDialog(context).apply {
            // Tagged and dismissible. Back does not cancel, and the only button hands on to
            // ShowThankYouCardClickListener.
            tag = "CollaborationResultDialog"
            isDismissible = true
            val binding = CollaborationResultBinding.inflate(layoutInflater)
            binding.image.loadRemoteImage("img_title_collaboration", app.member.center.jp.R.drawable.img_title_collaboration)
            binding.title.text = context.getString(app.member.center.jp.R.string.title_dialog_collaboration_result).fromHtml()
            binding.positiveButton.setOnClickListener(ShowThankYouCardClickListener(this, context))
            binding.userDashboard.bind(
                "あなた", app.member.center.jp.R.drawable.img_collaboration_avatar_user, tcStatus.self.points
            )
            binding.teammateDashboard.bind(
                tcStatus.teammate.nickname,
                app.member.center.jp.R.drawable.img_collaboration_avatar_teammate_0,
                tcStatus.teammate.points,
                binding.root.context.resources.getColor(app.member.center.jp.R.color.collaboration_partner)
            )
            // With a null percent, the rank text keeps its layout content. DecimalFormat("#.#")
            // keeps at most one decimal, so 12.34 becomes 12.3 and 5.0 becomes 5.
            percent?.let { p ->
                binding.rank.text = context.getString(
                        app.member.center.jp.R.string.text_dialog_collaboration_result_rank,
                        tcStatus.totalPoints,
                        DecimalFormat("#.#").format(p),
                    ).fromHtml()
            }
            // reachRewardsCount feeds two numbers: the count capped at 4, and the count divided by
            // 5 with integer division. So 7 gives 4 and 1, and 3 gives 3 and 0.
            val count = tcStatus.reachRewardsCount
            binding.treasureCount.text = context.getString(
                app.member.center.jp.R.string.text_dialog_collaboration_result_treasure_count,
                count.coerceAtMost(4),
                count / 5,
            )
            // 0 selects the first text, 1 to 4 the second with the count inserted, and anything
            // else, meaning 5 and above or a negative count, the third.
            binding.content.text = when (count) {
                    0 -> context.getString(app.member.center.jp.R.string.content_dialog_collaboration_result_0)
                    1, 2, 3, 4 -> context.getString(app.member.center.jp.R.string.content_dialog_collaboration_result_1, count)
                    else -> context.getString(app.member.center.jp.R.string.content_dialog_collaboration_result_2)
                }.fromHtml()
            setCustomView(binding.root)
            setCancelable(false)
        }
    }

    fun createInviteBuildingDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setImageRes(app.member.center.jp.R.drawable.ic_build)
            setTitle(app.member.center.jp.R.string.title_dialog_invite_building_page)
            setCancelButtonRes(app.member.center.jp.R.string.common_got_it)
            setCancelButtonClickListener(DismissOnlyAction3(this))
        }
    }

    fun createCollaborationRewardDialog(
        context: Context,
        canClaim: Boolean,
        iconRes: Int,
        status: Int,
        points: Int,
        gems: Int,
        tickets: Int,
        multiplier: Float,
    ): GameCenterDialog {
        // Each of the three reward tiles appears only when its amount is above zero. Status 2 puts
        // a mask and a claim button on every tile shown, and each tile opens its own detail
        // listener when tapped.
        return GameCenterDialog(context).apply {
            tag = "CollaborationRewardDialog"
            isDismissible = true
            val binding = CollaborationRewardBinding.inflate(layoutInflater)
            binding.image.loadImageResource(iconRes)
            binding.points.text = context.getString(app.member.center.jp.R.string.text_dialog_collaboration_reward_points, points)
            binding.dismissButton.setOnClickListener(DismissClickListenerC(this))
            if (gems > 0) {
                binding.gemsReward.root.run {
                    visibility = View.VISIBLE
                    binding.gemsReward.image.setImageResource(app.member.center.jp.R.drawable.ic_gem)
                    binding.gemsReward.countText.text = gems.toString()
                    binding.gemsReward.mask.visibility = if (status == 2) View.VISIBLE else View.GONE
                    binding.gemsReward.claimButton.visibility = if (status == 2) View.VISIBLE else View.GONE
                    setOnClickListener(ShowGemDialogClickListener(context))
                }
            }
            if (tickets > 0) {
                binding.ticketReward.root.run {
                    visibility = View.VISIBLE
                    binding.ticketReward.image.setImageResource(app.member.center.jp.R.drawable.ic_ticket)
                    binding.ticketReward.countText.text = tickets.toString()
                    binding.ticketReward.mask.visibility = if (status == 2) View.VISIBLE else View.GONE
                    binding.ticketReward.claimButton.visibility = if (status == 2) View.VISIBLE else View.GONE
                    setOnClickListener(SpecialChestButtonListener(context))
                }
            }
            if (multiplier > 0f) {
                binding.multiplierReward.root.run {
                    visibility = View.VISIBLE
                    binding.multiplierReward.image.visibility = View.INVISIBLE
                    binding.multiplierReward.claimBadge.visibility = View.VISIBLE
                    // x#.## gives x1.5 for 1.5 and x2 for 2.0. The second pattern wraps the same
                    // number, with up to two decimals, in literal characters.
                    binding.multiplierReward.claimBadge.text = DecimalFormat("x#.##").format(multiplier)
                    binding.multiplierReward.countText.text = DecimalFormat("報酬#.##倍").format(multiplier)
                    binding.multiplierReward.mask.visibility = if (status == 2) View.VISIBLE else View.GONE
                    binding.multiplierReward.claimButton.visibility = if (status == 2) View.VISIBLE else View.GONE
                    setOnClickListener(ShowRateDialogListener(context, multiplier))
                }
            }
            binding.positiveButton.run {
                // Button by status: 0 points to the missions and shows the locked hint; 1 claims
                // only when canClaim is true and is otherwise grey with no listener set here; 2
                // shows a pressed grey style. Any other status keeps the layout's text and style.
                when (status) {
                    0 -> {
                        setText(app.member.center.jp.R.string.button_dialog_collaboration_reward_go_to_mission)
                        setBackgroundResource(app.member.center.jp.R.drawable.shape_button_secondary)
                        binding.lockedHint.visibility = View.VISIBLE
                        setOnClickListener(MissionButtonListener(this@apply))
                    }
                    1 -> {
                        if (canClaim) {
                            setText(app.member.center.jp.R.string.button_dialog_collaboration_reward_positive)
                            setOnClickListener(SaveMissionListener(this@apply))
                        } else {
                            setText(app.member.center.jp.R.string.button_dialog_collaboration_reward_positive)
                            setBackgroundResource(app.member.center.jp.R.drawable.shape_button_default_gray)
                        }
                    }
                    2 -> {
                        setText(app.member.center.jp.R.string.button_dialog_collaboration_reward_negative)
                        setBackgroundResource(app.member.center.jp.R.drawable.shape_button_default_gray_pressed)
                        setTextColor(context.resources.getColor(app.member.center.jp.R.color.text_primary))
                    }
                }
                // The padding is applied after the background on every path, because setting a
                // background drawable can replace the view's padding with the drawable's own.
                setPadding(
                    DisplayUtils.dpToPx(context, 20f).toInt(),
                    context.resources.getDimensionPixelSize(app.member.center.jp.R.dimen.button_padding_top),
                    DisplayUtils.dpToPx(context, 20f).toInt(),
                    context.resources.getDimensionPixelSize(app.member.center.jp.R.dimen.button_padding_bottom)
                )
            }

            setCustomView(binding.root)
            setCanceledOnTouchOutside(false)
        }
    }

    fun createInviteClickBuildingDialog(context: Context, icon: Int): GameCenterDialog {
        return GameCenterDialog(context).apply {
            loadImageDrawableByPicasso(icon, roundCorner = true)
            setTitle(app.member.center.jp.R.string.title_dialog_invite_click_building)
            setCancelButtonRes(app.member.center.jp.R.string.common_got_it)
            setCancelButtonClickListener(DismissAction3(this))
        }
    }

    /**
     * Constructs the share dialog directly with the given arguments; nothing else is configured
     * here.
     */
    fun createDialogItemHolder(
        activity: MainActivity,
        message: String?,
        appPathUri: Uri?,
        iconId: Int?,
        snsType: Int,
    ): ShareSnsDialog {
        return ShareSnsDialog(activity, message, appPathUri, iconId, snsType)
    }

    fun createTcRuleDialog(context: Context, endTime: Long): GameCenterDialog {
        return GameCenterDialog(context).apply {
            // The image URL is read by key with an empty default, and the bundled drawable is
            // passed as the resource. The countdown updates the title while the dialog's scope
            // runs, and each showing raises the rule view counter.
            tag = "TCRuleDialog"
            isDismissible = true
            setImageSizeDp(-1f, 88f)
            loadImageDrawableByPicasso(
                app.member.center.jp.R.drawable.img_title_collaboration,
                roundCorner = true,
                url = AccountUtils.getRemoteString(context, "img_title_collaboration", "")
            )
            scope.launch { runCollaborationCountdown(endTime, context, this@apply) }
            setContentGravity(Gravity.START)
            setContent(
                AccountUtils.getRemoteStringWithDefaultRes(
                    context, "content_dialog_collaboration_rule",
                    app.member.center.jp.R.string.content_dialog_collaboration_rule
                )
            )
            setCancelButtonText(
                AccountUtils.getRemoteStringWithDefaultRes(
                    context, "button_dialog_collaboration_rule_positive",
                    app.member.center.jp.R.string.button_dialog_collaboration_rule_positive
                )
            )
            setCancelButtonClickListener(DismissAction2(this))
            setOnShowListener { increaseViewCountOnDismiss(context, it) }
            setCancelable(false)
        }
    }

    fun createInviteCollaborationDialog(
        mainActivity: MainActivity,
    ): GameCenterDialog {
        // Takes a MainActivity rather than a plain Context because DismissAndRefreshAction needs
        // the activity. Image and texts come from remote values with bundled fallbacks.
        return GameCenterDialog(mainActivity).apply {
            tag = "InviteCollaborationDialog"
            isDismissible = true
            loadImageDrawableByPicasso(
                app.member.center.jp.R.drawable.img_collaboration_entrance_ongoing,
                url = AccountUtils.getRemoteString(context, "img_collaboration_entrance_ongoing", "")
            )
            setTitleText(
                AccountUtils.getRemoteStringWithDefaultRes(
                    context, "title_dialog_invite_collaboration",
                    app.member.center.jp.R.string.title_dialog_invite_collaboration
                )
            )
            setContentGravity(Gravity.START)
            setContent(
                AccountUtils.getRemoteStringWithDefaultRes(
                    context, "content_dialog_invite_collaboration",
                    app.member.center.jp.R.string.content_dialog_invite_collaboration
                )
            )
            setCancelButtonText(
                AccountUtils.getRemoteStringWithDefaultRes(
                    context, "button_dialog_invite_collaboration_positive",
                    app.member.center.jp.R.string.button_dialog_invite_collaboration_positive
                )
            )
            setCancelButtonClickListener(DismissAndRefreshAction(this, mainActivity))
            setCancelable(false)
        }
    }

    fun createEnterGemsDialog(context: Context, onDismiss: () -> Unit): GameCenterDialog {
        return GameCenterDialog(context).apply {
            // 0xa3 is 163, so the image area is 163 by 100 dp. onDismiss runs on any dismissal,
            // and back does not cancel.
            setImageSizeDp(0xa3.toFloat(), 100f)
            loadImageDrawableByPicasso(app.member.center.jp.R.drawable.img_invite_enter_gems_dialog, fit = false)
            setTitleText(context.getString(app.member.center.jp.R.string.title_dialog_invite_enter_gems))
            setCancelButtonRes(app.member.center.jp.R.string.common_got_it)
            setCancelButtonClickListener(RetryDismissAction(this))
            setOnDismissListener { invokeOnDismiss(onDismiss, it) }
            setCancelable(false)
        }
    }

    fun createSingleItemDescriptionDialog(
        context: Context,
        name: String,
    ): GameCenterDialog {
        return GameCenterDialog(context).apply {
            // Looks the item up by exact name among the items of a newly built
            // CumulativeLoginRewardAdapter. With no match, the image, name and content keep their
            // layout defaults. Back and outside taps also close it.
            tag = "SingleItemDescriptionDialog"
            isDismissible = true
            val binding = SingleItemDescriptionBinding.inflate(layoutInflater)
            binding.dismissButton.setOnClickListener(DismissButtonListener(this))

            val items = CumulativeLoginRewardAdapter(context)
            val itemInfo = items.items.firstOrNull { it.name == name }
            itemInfo?.let {
                binding.image.loadImageResource(it.imgRes, vector = it.isVector)
                binding.itemName.text = it.name
                binding.content.text = it.description.fromHtml()
            }
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            setCustomView(binding.root)
        }
    }

    fun createTcUnderPreparationDialog(context: Context, endTime: Long): GameCenterDialog {
        // CollaborationCountdown rewrites the title every second, switching to a date once the
        // start is a day or more away. The image URL is read by key with an empty default, and
        // back does not cancel.
        return GameCenterDialog(context).apply {
            tag = "TCUnderPreparationDialog"
            isDismissible = true
            loadImageDrawableByPicasso(
                app.member.center.jp.R.drawable.img_collaboration_entrance_preparing,
                url = AccountUtils.getRemoteString(context, "img_collaboration_entrance_preparing", "")
            )
            scope.launch { CollaborationCountdown(endTime, this@apply, context).run() }
            setContentGravity(Gravity.START)
            setContent(
                AccountUtils.getRemoteStringWithDefaultRes(
                    context, "content_dialog_collaboration_under_preparation",
                    app.member.center.jp.R.string.content_dialog_collaboration_under_preparation
                )
            )
            setCancelButtonText(
                AccountUtils.getRemoteStringWithDefaultRes(
                    context, "button_dialog_collaboration_under_preparation_positive",
                    app.member.center.jp.R.string.button_dialog_collaboration_under_preparation_positive
                )
            )
            setCancelButtonClickListener(DismissFunction(this))
            setCancelable(false)
        }
    }

    // region Slot Machine Dialog

    /**
     * Slot machine campaign intro dialog for new users.
     */
    fun createSlotMachineIntroDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            // The cast runs while the dialog is being built, so a context other than MainActivity
            // throws before the dialog exists. The captured activity is what the dismiss listener
            // later uses to stop the video.
            val capturedActivity = context as MainActivity
            setImageRes(R.drawable.img_slot_machine_intro)
            setTitleText("新規ユーザー限定")
            setContentText(
                "勝って勝って勝ちまくるスロットキャンペーン！\n"
                        + "今から２週間だけのスペシャルボーナス！\n"
                        + "今すぐ挑戦してみよう！"
            )
            setCancelButtonText("スロット！")
            // The button completes the intro step; the dialog closing ends the tutorial's last step.
            setCancelButtonClickListener { dismissWithAnimation(); TutorialManager.getCurrentStep()?.onComplete() }
            setOnDismissListener { onDismissStopVideo(capturedActivity, it); TutorialManager.getCurrentStep()?.onSkip() }
            setCancelable(false)
        }
    }

    // endregion

    // region Review Dialog

    /**
     * Asks the user to review the app.
     */
    fun createInviteReviewDialog(context: Context, onDismiss: (() -> Unit)?): GameCenterDialog {
        return GameCenterDialog(context).apply {
            // Not cancelable. The positive button goes to ReviewOkAction and the negative one to
            // DismissDialogAction, and both routes pass through the dismiss listener that marks
            // the review.
            setImageRes(getHappyIconRes())
            setTitle(R.string.title_dialog_invite_review)
            setContentFromRes(R.string.content_dialog_invite_review)
            setButtonTextRes(R.string.button_dialog_invite_review_negative)
            setCancelButtonRes(R.string.button_dialog_invite_review_positive)
            setCancelButtonClickListener(ReviewOkAction(this, context))
            setButtonClickListener(DismissDialogAction(this))
            setOnShowListener { logInviteWinnerReviewShown(context, it) }
            setOnDismissListener { onInviteReviewDismiss(context, onDismiss, it) }
            setCancelable(false)
        }
    }

    // endregion

    // region Third Party Dialog

    fun createThirdPartyFailDialog(context: Context, userBundle: Bundle = Bundle()): GameCenterDialog {
        // The default empty Bundle is created per call. It is kept in the action and opened after
        // the dismissal.
        return GameCenterDialog(context).apply {
            setTitleText(context.getString(R.string.third_party_fail_title))
            setContentText(context.getString(R.string.third_party_fail_content))
            setCancelable(true)
            setCancelButtonText(context.getString(R.string.third_party_fail_button))
            setCancelButtonClickListener(DismissOpenBundleAction(this, context, userBundle))
        }
    }

    // endregion

    // region Slot Machine Promote Dialog

    /**
     * Slot machine promotion dialog; its texts are looked up by key with a string resource as default.
     */
    fun createSlotMachinePromoteDialog(context: Context): GameCenterDialog {
        // The show listener records the time of each showing. The positive button gets a drawable
        // and SpinCoinGameAction, and the close icon is shown because outside taps are disabled.
        return GameCenterDialog(context).apply {
            tag = "SlotMachinePromoteHTDialog"
            isDismissible = true
            setImageSizeDp(
                -1f,
                100f
            )
            loadImageDrawableByPicasso(
                R.drawable.img_dialog_slot_machine_promote_ht,
                addPadding = true
            )
            setTitleText(AccountUtils.getRemoteStringWithDefaultRes(
                context,
                "title_dialog_slot_machine_promote_ht",
                R.string.title_dialog_slot_machine_promote_ht
            ))
            setContentText(AccountUtils.getRemoteStringWithDefaultRes(
                context,
                "content_dialog_slot_machine_promote_ht",
                R.string.content_dialog_slot_machine_promote_ht
            ))
            setCancelButtonText(AccountUtils.getRemoteStringWithDefaultRes(
                context,
                "button_dialog_slot_machine_promote_ht_positive",
                R.string.button_dialog_slot_machine_promote_ht_positive
            ))
            setCancelButtonClickListener(SpinCoinGameAction(this, context))
            setOnShowListener { savePromptShownTime(context, it) }
            setCancelButtonDrawable(R.drawable.ic_google_play)
            showCloseIcon()
            setCanceledOnTouchOutside(false)
        }
    }

    // endregion

    // region Third Party Success Dialog

    fun createThirdPartySuccessDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setTitleText(context.getString(R.string.third_party_success_title))
            setContentText(context.getString(R.string.third_party_success_content))
            setCancelable(true)
            // The JP package gets the got-it label; every other package gets OK.
            if (context.getPackageName() == "app.member.center.jp") {
                setCancelButtonRes(R.string.button_got_it)
            } else {
                setCancelButtonRes(R.string.fennetia_button_ok)
            }
            setCancelButtonClickListener(OkDismissAction(this))
        }
    }

    // endregion

    // region Continuous Login Dialog

    fun createContinuousLoginDialog(
        context: Context,
        isClaimable: Boolean,
        dayProgress: Int,
        rewardList: ArrayList<ContinuousLoginGc.Reward>,
        onCancel: () -> Unit,
        onClaimReward: () -> Unit,
    ): GameCenterDialog {
        // Needs at least ten rewards: the loop reads positions 0 to 9 without checking the list
        // size, so a shorter list throws IndexOutOfBoundsException, and entries after the tenth
        // are ignored.
        return GameCenterDialog(context).apply {
            val binding = DialogContinuousLoginBinding.inflate(layoutInflater, null, false)
            val rewardViews = listOf(
                binding.rewardContainer1,
                binding.rewardContainer2,
                binding.rewardContainer3,
                binding.rewardContainer4,
                binding.rewardContainer5,
                binding.rewardContainer6,
                binding.rewardContainer7,
                binding.rewardContainer8,
                binding.rewardContainer9,
                binding.rewardContainer10,
            )

            for(i in 0 until 10) {
                rewardViews[i].rewardDay.text = String.format(Locale.getDefault(), "Day %d", rewardList[i].day)
                // Dollars, ticket and wheel have their own icons, and every other reward type
                // shows the gem icon.
                val icon = when(rewardList[i].rewardType) {
                    ContinuousLoginGc.Reward.Type.DOLLARS.value -> R.drawable.ic_dollar
                    ContinuousLoginGc.Reward.Type.TICKET.value -> R.drawable.ic_ticket
                    ContinuousLoginGc.Reward.Type.WHEEL.value -> R.drawable.ic_lucky_wheel
                    else -> R.drawable.ic_gem
                }
                rewardViews[i].rewardImage.setImageResource(icon)
                // "#.#" keeps one decimal: 2.5 shows as 2.5 and 10.0 as 10.
                rewardViews[i].rewardNum.text = DecimalFormat("#.#").format(rewardList[i].num)


                // A reward counts as done for any status other than NOT_CLAIMED, and the inner
                // check mark mirrors the outer one.
                rewardViews[i].outerCheck.visibility = if(rewardList[i].status == ContinuousLoginGc.Reward.Status.NOT_CLAIMED.value) View.GONE else View.VISIBLE
                rewardViews[i].innerCheck.visibility = if(rewardViews[i].outerCheck.visibility == View.VISIBLE) View.VISIBLE else View.GONE

                // Four backgrounds: today's reward unclaimed or claimed, and other days unclaimed
                // or claimed. Today is the entry whose day equals dayProgress.
                rewardViews[i].rewardBackground.setBackgroundResource(
                    if(rewardList[i].day == dayProgress) {
                        if(rewardList[i].status == ContinuousLoginGc.Reward.Status.NOT_CLAIMED.value)
                            R.drawable.shape_background_continuous_login_reward_today_unclaimed
                        else
                            R.drawable.shape_background_continuous_login_reward_today_claimed
                    } else {
                        if(rewardList[i].status == ContinuousLoginGc.Reward.Status.NOT_CLAIMED.value)
                            R.drawable.shape_background_continuous_login_reward_unclaimed
                        else
                            R.drawable.shape_background_continuous_login_reward_claimed
                    }
                )
            }

            ViewUtils.bindClick(binding.dismissButton, DismissClickListener2(this))

            // Without isClaimable, the button keeps its layout style and no click listener is set
            // here.
            if(isClaimable) {
                binding.dialogButton.run {
                    setBackgroundResource(R.drawable.shape_button_primary)
                    setPadding(
                        context.resources.getDimensionPixelSize(R.dimen.button_padding_left),
                        context.resources.getDimensionPixelSize(R.dimen.button_padding_top),
                        context.resources.getDimensionPixelSize(R.dimen.button_padding_right),
                        context.resources.getDimensionPixelSize(R.dimen.button_padding_bottom)
                    )
                    setOnClickListener { onClaimRewardClick(this@apply, onClaimReward, it) }
                    text = "Collect"
                    setTextColor(resources.getColor(R.color.text_tertiary))
                }
            }

            // onCancel runs only through the cancel listener. Outside touches are disabled below,
            // which leaves the back key as the platform's route to cancellation.
            setOnCancelListener { invokeOnCancel(onCancel, it) }
            setCustomView(binding.root)
            setCanceledOnTouchOutside(false)
        }
    }

    // endregion

    // region Solitaire2020 PromoteOtherGame Dialog

    fun createSolitairePromoteOtherGameDialog(
        activity: Activity,
        promotePackageName: String,
        promoteIcon: Int?,
        userNickname: String
    ): GameCenterDialog {
        // Not cancelable; the dismiss button and the positive button, which opens
        // promotePackageName, are the controls. A null promoteIcon leaves the second image in its
        // layout state.
        return GameCenterDialog(activity).apply {
            tag = "Solitaire2020PromoteOtherGameDialog"
            isDismissible = true
            val binding = SolitairePromoteOtherGameBinding.inflate(layoutInflater, null, false)
            binding.image.loadImageResource(R.drawable.img_kenken_happy)
            binding.title2.text = activity.getString(R.string.title_dialog_solitaire_2020_promote_other_game_2, userNickname)
            promoteIcon?.let {
                binding.image2.loadImageResource(it)
                binding.image2.visibility = View.VISIBLE
            }
            binding.dismissButton.setOnClickListener(DismissButtonListener2(this))
            binding.positiveButton.setOnClickListener(OpenGameListener(activity, promotePackageName))
            setCancelable(false)
            setCustomView(binding.root)
        }
    }

    // endregion

    // region IAA Dialog

    fun createIaaDialog(context: Context): GameCenterDialog {
        // The Japan server gets one newbie image and every other server the other one. The close
        // icon is the only control.
        return GameCenterDialog(context).apply {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_iaa, null)
            val iaaImage = view.findViewById<ImageView>(R.id.uiIAAIv)
            val dismissButton = view.findViewById<ImageView>(R.id.uiIAADismissButton)
            dismissButton.setOnClickListener { onCloseClick(this, it) }
            Picasso.get().load(
                if (AccountUtils.isJapanServer()) R.drawable.img_isle_2_newbie_iaa
                else R.drawable.img_isle_2_newbie_iaa_us
            ).fit().centerInside().into(iaaImage)
            setCustomView(view)
        }
    }

    // endregion

    // region Solitaire2020 RewardDialog

    fun createSolitaireRewardDialog(
        activity: Activity,
        gems: Int,
        congratulation: Boolean
    ): GameCenterDialog {
        // The back key cancels the dialog only when congratulation is true. The positive button
        // records a positive result before closing.
        return GameCenterDialog(activity).apply {
            tag = "Solitaire2020RewardDialog"
            isDismissible = true
            setImageSizeDp(125f, 100f)
            loadImageDrawableByPicasso(R.drawable.img_treasure_unlock)
            val title = activity.getString(R.string.title_dialog_solitaire_2020_reward, gems)
            setTitleText(title)
            setCancelButtonRes(R.string.button_dialog_solitaire_2020_reward_positive)
            setCancelButtonClickListener(ConfirmDismissAction(this))
            setCancelable(congratulation)
        }
    }

    // endregion

    // region Convert Gems Dialog

    fun createConvertGemsDialog(
        context: Context,
        packageName: String,
        appName: String,
        oldGemCount: Int,
        isEnoughReward: Boolean,
        onTransferGems: () -> Unit
    ): GameCenterDialog {
        return GameCenterDialog(context).apply {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_convert_gems, null)
            val fingerRight = view.findViewById<ImageView>(R.id.uiFinger1)
            val fingerLeft = view.findViewById<ImageView>(R.id.uiFinger2)
            // Animator and amount holders shared with the listeners below
            val seekBarAnimator = Ref.ObjectRef<ObjectAnimator?>()
            val editTextAnimator = Ref.ObjectRef<ObjectAnimator?>()
            val titleStringId: Int
            // A zero or negative balance selects the not-enough title, starts the amount at 0 with
            // the field disabled, and greys out the confirm button. A positive balance starts the
            // amount at 1.
            if (oldGemCount <= 0) {
                titleStringId = R.string.title_dialog_convert_gems_not_enough
            } else {
                titleStringId = R.string.title_dialog_convert_gems_enough
            }
            view.findViewById<TextView>(R.id.uiTitle)?.text = String.format(Locale.getDefault(), context.getString(titleStringId), appName)
            // transferGemsCount is the single amount shared by the text watcher, the seek bar
            // listener and the confirm listener, so each of them sees changes made by the others.
            val transferGemsCount = Ref.IntRef()
            if (oldGemCount <= 0) {
                transferGemsCount.element = 0
                view.findViewById<EditText>(R.id.uiGems)?.isEnabled = false
            } else {
                transferGemsCount.element = 1
                view.findViewById<EditText>(R.id.uiGems)?.isEnabled = true
            }

            // The right finger shows only when isEnoughReward is true and at least one gem is
            // held. The left finger always starts hidden.
            fingerRight?.visibility = when(isEnoughReward) {
                true -> if(oldGemCount> 0) View.VISIBLE else View.GONE
                false -> View.GONE
            }
            fingerLeft?.visibility = View.GONE
            setOnShowListener(DialogShowListener(isEnoughReward, oldGemCount, context, seekBarAnimator, fingerRight))
            val container = view.findViewById<ConstraintLayout>(R.id.uiNumbersContainer)
            container?.setOnClickListener { focusAndShowKeyboard(view, this, it) }
            view.findViewById<TextView>(R.id.uiMaxGems)?.apply {
                // For example, a balance of 250 shows as /250.
                text = String.format(Locale.getDefault(), "/%d", oldGemCount)
            }
            view.findViewById<EditText>(R.id.uiGems)?.setText(transferGemsCount.element.toString())
            view.findViewById<EditText>(R.id.uiGems)?.addTextChangedListener(AmountTextWatcher(oldGemCount, transferGemsCount, view))

            view.findViewById<SeekBar>(R.id.uiSeekBar)?.apply {
                // The bar covers 0 to the whole balance and starts at the initial amount, 0 or 1.
                max = oldGemCount
                progress = transferGemsCount.element
                setOnSeekBarChangeListener(SeekBarSyncListener(fingerRight, seekBarAnimator, isEnoughReward, editTextAnimator, oldGemCount, fingerLeft, transferGemsCount, view))
            }
            view.findViewById<TextView>(R.id.uiConfirm)?.run {
                if (oldGemCount > 0) {
                    setOnClickListener(ConfirmRewardClickListener(oldGemCount, transferGemsCount, this@apply, context, packageName, onTransferGems))
                } else {
                    isEnabled = false
                    setBackgroundResource(R.drawable.shape_button_default_gray)
                    // The padding is set again after the grey background for the same reason as
                    // elsewhere: the new background can replace the button's padding.
                    setPadding(
                        context.resources.getDimensionPixelSize(R.dimen.button_padding_left),
                        context.resources.getDimensionPixelSize(R.dimen.button_padding_top),
                        context.resources.getDimensionPixelSize(R.dimen.button_padding_right),
                        context.resources.getDimensionPixelSize(R.dimen.button_padding_bottom)
                    )
                }
            }
            // The return button closes through ReturnClickListener, and outside taps do nothing.
            ViewUtils.bindImageClick(view.findViewById<ImageView>(R.id.uiReturnButton), ReturnClickListener(this))
            setCanceledOnTouchOutside(false)
            setCustomView(view)
        }
    }

    // endregion

    // region Kenken Video Dialog

    fun createKenkenVideoDialog(context: Context, promotePackageName: String): KenkenVideoDialog {
        return KenkenVideoDialog(context, promotePackageName)
    }

    // endregion

    fun createSpinRewardDialog(context: Context, type: LuckyWheelItemType, value: Double, dollarSymbol: String = context.getString(R.string.currency_symbol)): GameCenterDialog {
        // Each of the three reward types has its image, and the title formats the value with a
        // pattern chosen by type. Back does not cancel.
        val dialog = GameCenterDialog(context)

        when (type) {
            LuckyWheelItemType.GEMS -> {
                dialog.setImageRes(R.drawable.ic_gem)
            }

            LuckyWheelItemType.DOLLARS -> {
                dialog.setImageRes(R.drawable.ic_dollar)
            }

            LuckyWheelItemType.GIFT_GEMS_BACK -> {
                dialog.setImageRes(R.drawable.ic_gem)
            }

            else -> {}
        }

        // text
        val valueFormatPattern = when (type) {
            // GEMS 12345.0 shows 12,345. DOLLARS with symbol $ and 1234.56 shows $1,234.6, because
            // the symbol is inserted into the pattern as literal text. Grouping and decimal signs
            // follow the default locale.
            LuckyWheelItemType.GEMS -> "#,###"
            LuckyWheelItemType.DOLLARS -> "$dollarSymbol#,###.#"
            LuckyWheelItemType.GIFT_GEMS_BACK -> "#,###"
        }

        // dialog image
        dialog.setImageSizeDp(80f, 80f)

        // dialog title
        val title = String.format(
            Locale.getDefault(), context.getString(R.string.title_dialog_spin_reward),
            DecimalFormat(valueFormatPattern).format(value)
        )
        dialog.setTitleText(title)

        // dialog positive button
        dialog.setCancelButtonRes(R.string.button_dialog_spin_reward_positive)
        dialog.setCancelButtonClickListener(
            CloseDialogAction(
                dialog
            )
        )

        dialog.setCancelable(false)
        return dialog
    }

    fun createLoadingDialog(context: Context?): GameCenterDialog? {
        // A null context yields a null dialog, so callers must handle the nullable result.
        context ?: return null

        return GameCenterDialog(context).apply {
            setImageRes(R.drawable.fennetia_loading)
            setCancelable(false)
        }
    }

    fun createCumulativeLoginDialog(context: Context): GameCenterDialog {
        // The list is a CumulativeLoginRewardAdapter in a vertical layout. Outside taps close it
        // too.
        val dialog = GameCenterDialog(context)
        val tag = "CumulativeLoginInfoDialog"
        dialog.setTag(tag)
        dialog.setDismissible(true)

        val binding = CumulativeLoginDialogBinding.inflate(dialog.getLayoutInflater(), null, false)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = CumulativeLoginRewardAdapter(context)
        binding.dismissButton.setOnClickListener(
            NicknameCancelClickListener(
                dialog
            )
        )
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCustomView(binding.root)
        return dialog

    }

    fun createLotteryInfoDialog(
        context: Context,
        countResult: LotteryInfoResult?
    ): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        val view =
            LayoutInflater.from(context).inflate(R.layout.dialog_lottery_info, null)
        view.apply {
            // Tab A starts selected. Both tabs use debounced single-click handlers.
            findViewById<TextView>(R.id.uiLotteryInfoTabA).apply {
                isSelected = true
                ViewClickUtils.onDebouncedSingleClick(this, SelectFirstTabAction(view))
            }
            ViewClickUtils.onDebouncedSingleClick(
                findViewById<TextView>(R.id.uiLotteryInfoTabB),
                SelectSecondTabAction(view)
            )
            // Adds one row per gift in list order. A null result or a null gift list adds no rows.
            findViewById<LinearLayout>(R.id.uiLotteryInfoQuizLayout)?.let { layout ->
                countResult?.giftList?.forEach {
                    Log.d("lotteryDebug", "lottery info bean = $it")
                    val container =
                        LayoutInflater.from(context)
                            .inflate(R.layout.lottery_winner_info, null)
                    // joinToString separates entries with a comma and a space. A null nickname
                    // list shows the not-drawn text, while an empty list shows an empty string.
                    container.findViewById<TextView>(R.id.uiLottery1AReward).text =
                        it.winnerNicknameList?.joinToString()
                            ?: context.getString(R.string.lottery_info_winner_not_draw)
                    container.findViewById<TextView>(R.id.uiLottery1APrize).text =
                        it.winnerIdList?.joinToString() ?: ""
                    container.findViewById<TextView>(R.id.uiLottery1ATitle).text =
                        HtmlCompat.fromHtml(it.category, HtmlCompat.FROM_HTML_MODE_COMPACT)
                    Picasso.get().load(ballColorToDrawable(it.color)).fit().into(container.findViewById<ImageView>(R.id.uiLottery1AIcon))
                    ViewClickUtils.onDebouncedSingleClick(
                        container.findViewById<TextView>(R.id.uiLottery1AResultButton),
                        ShowLotteryInfoAction(context, it)
                    )
                    layout.addView(container)
                }

            }
            findViewById<LinearLayout>(R.id.uiLotteryInfoPuzzleLayout)?.let { layout ->
                countResult?.giftList?.forEachIndexed { index, dto ->
                    val container =
                        LayoutInflater.from(context)
                            .inflate(R.layout.lottery_info, null)
                    // Odd positions (1, 3, 5, ...) get a light grey background, so the rows
                    // alternate in color.
                    if (index % 2 == 1) {
                        container.findViewById<ConstraintLayout>(R.id.uiLotteryInfoBg)
                            .setBackgroundColor(Color.parseColor("#F4F4F4"))
                    }

                    // 抽選アイコン
                    val image: ImageView = container.findViewById(R.id.uiLotteryInfoIv)
                    // 商品名
                    val title: TextView = container.findViewById(R.id.uiLotteryInfoTitle)
                    val prize: TextView = container.findViewById(R.id.uiLotteryInfoContent)
                    // 残何名
                    val remain: TextView = container.findViewById(R.id.uiLotteryRemainWinners)
                    // bindLotteryInfo receives title, prize and remain as its category, name and
                    // winners views, in that order.
                    val description: TextView =
                        container.findViewById(R.id.uiLotteryInfoDescription)
                    // 値をセット
                    bindLotteryInfo(
                        context,
                        image,
                        title,
                        prize,
                        remain,
                        description,
                        dto
                    )
                    layout.addView(container)
                }
            }


        }
        dialog.setCustomView(view)

        view.findViewById<TextView>(R.id.uiLotteryInfoDialogPositiveButton)
            .setOnClickListener(DismissClickListenerD(dialog))

        // Without a result, the last-update line keeps its layout text. Otherwise it is formatted
        // with a fixed pattern in the default locale.
        countResult?.let {
            view.findViewById<TextView>(R.id.uiLotteryInfoLastUpdateTime).text = String.format(
                "最終更新日時: %s",
                SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault()).format(countResult.lastUpdateTime)
            )
        }
        return dialog
    }

    /**
     * ユーザーにスクリーンショットをswipeしてgemsを収集することを提示する
     */
    fun createSwipeHintDialog(act: MainActivity): GameCenterDialog {
        val context = act
        // Not cancelable. OK runs LogoutDismissAction, which advances and saves the game stage
        // before closing.
        val dialog = GameCenterDialog(context)
        dialog.setImageSizeDp(181f, 102f)
        dialog.loadImageDrawableByPicasso(R.drawable.img_screenshot_swipe_hint, false)
        dialog.setTitle(R.string.swipe_to_collect_gems)
        dialog.setCancelButtonText("OK")
        dialog.setCancelButtonClickListener(LogoutDismissAction(act, dialog))
        dialog.setCancelable(false)

        return dialog
    }

    /**
     * 特別チケット不足ダイアログ
     */
    fun createSpecialTicketDialog(
        context: Context,
        content: String?,
        onDismiss: (() -> Unit)?
    ): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        // Both branches end with the owned ticket count and the shortage line. A non-null content
        // replaces only the fixed title and introduction. The text holds HTML tags such as line
        // breaks.
        if (content != null) {
            dialog.setContent("$content"
                    + String.format("所有特別チケット：%s枚<br><br>", AccountUtils.getTickets(context))
                    + "<big>特別チケットが足りません</big>")
        } else {
            dialog.setTitleText("【その場で当たる】ガラポン抽選会")
            dialog.setContent("<br>特別チケット３枚で１回まわせる<br>その場で当たるガラポン抽選会！<br><br>豪華賞品盛りだくさん！<br>今すぐ賞品を手に入れよう！<br><br>１回：特別チケット３枚<br>"
                    + String.format("所有特別チケット：%s枚<br><br>", AccountUtils.getTickets(context))
                    + "<big>特別チケットが足りません</big>")
        }

        val confirmButtonText = "チケット獲得"
        dialog.setCancelButtonText(confirmButtonText)
        dialog.setCancelButtonClickListener(TicketShortagePositiveAction(context, dialog))
        dialog.setButtonText("戻る")
        dialog.setButtonClickListener(TicketShortageNegativeAction(context, dialog))
        dialog.setOnDismissListener {
            invokeOptionalOnDismiss(onDismiss, it)
        }

        return dialog
    }

    fun createSwitchIsleDialog(
        context: Context
    ): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_switch_isle, null)
        val parent = view as ViewGroup

        Picasso.get().load(R.drawable.btn_isle_switch_icon_isle_main).fit().centerInside()
            .into(parent.findViewById<ImageView>(R.id.uiIsleSwitchIsleMain))
        // Isle 2 appears only when the user has a game in group A and isle 2 is unlocked. Isle 3
        // follows the same rule with group B. Otherwise those views keep their layout visibility.
        val group1Game = AccountUtils.hasGameInGroupA(context)
        if (group1Game && AccountUtils.isIsle2Unlocked(context)) {
            Picasso.get().load(R.drawable.btn_isle_switch_icon_isle_2).fit().centerInside()
                .into(parent.findViewById<ImageView>(R.id.uiIsleSwitchIsle2))
            parent.findViewById<ImageView>(R.id.uiIsleSwitchIsle2).visibility = View.VISIBLE
            parent.findViewById<TextView>(R.id.uiIsleSwitchIsle2Text).visibility =
                View.VISIBLE
        }
        val group2Game = AccountUtils.hasGameInGroupB(context)
        if (group2Game && AccountUtils.isIsle3Unlocked(context)) {
            Picasso.get().load(R.drawable.btn_isle_switch_icon_tool).fit().centerInside()
                .into(parent.findViewById<ImageView>(R.id.uiIsleSwitchIsle3))
            parent.findViewById<ImageView>(R.id.uiIsleSwitchIsle3).visibility = View.VISIBLE
            parent.findViewById<TextView>(R.id.uiIsleSwitchIsle3Text).visibility =
                View.VISIBLE
        }

        dialog.setCustomView(parent)
        return dialog
    }

    fun createThankYouCardDialog(context: Context, titles: ArrayList<String>): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        val tag = "TCCreateThankYouCardDialog"
        dialog.setTag(tag)
        dialog.setDismissible(true)
        val binding = CollaborationThankYouCardBinding.inflate(dialog.getLayoutInflater())
        binding.negativeButton.setOnClickListener {
                onCloseClick(dialog, it)
        }
        val chooseArray = ArrayList<TextView>()
        Log.d("ThankYouCard", "title list = $titles")
        titles.forEach {
            val view =
                LayoutInflater.from(context)
                    .inflate(R.layout.dialog_create_ty_card_item, null)
            (view as TextView).text = it
            binding.titleContainer.addView(view)
            chooseArray.add(view)
        }
        // One Ref serves all choices and holds the selected view; onChoiceSelected reads and
        // updates it.
        var lastChoose = Ref.ObjectRef<TextView?>()
        chooseArray.forEach {
            it.setOnClickListener { view ->
                onChoiceSelected(
                    it,
                    lastChoose, binding, dialog, context, view
                )
            }
        }
        dialog.setCancelable(false)
        dialog.setCustomView(binding.root)
        return dialog
    }

    fun createDeleteMessageDialog(context: Context, messageId: Int, onPositiveClick: () -> Unit): GameCenterDialog {
        // The first button runs onPositiveClick through DismissThenRunAction, and the second only
        // closes.
        val dialog = GameCenterDialog(context)
        dialog.setTitleText("このメッセージを削除しますか？")
        dialog.setCancelButtonText("削除")
        dialog.setButtonText("キャンセル")

        dialog.setCancelButtonClickListener(DismissThenRunAction(dialog, onPositiveClick))
        dialog.setButtonClickListener(DismissOnlyCAction(dialog))

        return dialog
    }

    fun createNoGameDialog(context: Context): GameCenterDialog {
        // The single button goes to OpenQuizGameAction with the dialog and context.
        val dialog = GameCenterDialog(context)
        dialog.setImageSizeDp(99f, 91f)
        dialog.loadImageDrawableByPicasso(R.drawable.img_kenken_head_blink)
        dialog.setTitleText(context.getString(R.string.lottery_no_game_dialog_title))
        dialog.setContent(context.getString(R.string.lottery_no_game_content))
        dialog.setCancelButtonText(context.getString(R.string.lottery_no_game_button_positive))
        dialog.setCancelButtonClickListener(OpenQuizGameAction(dialog, context))
        return dialog
    }

    fun createPopupView(activity: MainActivity, unreceivedCount: Int, unreadCount: Int): DeliveryFormDialog {
        return DeliveryFormDialog(activity, unreceivedCount, unreadCount)
    }

    fun buildLotteryResultDialog(
        context: Context,
        result: LotteryParticipateBean,
        winCount: Int,
        onResult: ((Int) -> Unit)?
    ): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        // The main image is the ball drawable for the result color, falling back to white for
        // unknown colors.
        val img = ballColorToDrawable(result.color)

        dialog.setImageRes(img)

        // Only a white ball gets a secondary image, picked by keywords in the gift name; the first
        // match wins, and no match leaves no secondary image.
        if (result.color == "white") {
            // need fetch winning prize icon
            if (result.giftName.contains("Amazon")) {
                dialog.setSecondaryImageRes(R.drawable.lottery_amazon_gift)
            } else if (result.giftName.contains("コイン")) {
                dialog.setSecondaryImageRes(R.drawable.ic_dollar)
            } else if (result.giftName.contains("宝石")) {
                dialog.setSecondaryImageRes(R.drawable.ic_gem)
            }
        }

        dialog.setTitleText(result.giftName)
        if (result.color == "white") {
            dialog.setContent(context.getString(R.string.lottery_win_white))
        } else {
            dialog.setContent(context.getString(R.string.lottery_win_colored))
        }
        var cancelButtonText = context.getString(R.string.lottery_collect)
        dialog.setCancelButtonText(cancelButtonText)
        // The collect and spin-again buttons both receive onResult, through ChoiceCallbackAction
        // and NegativeChoiceAction respectively. Back does not cancel.
        dialog.setCancelButtonClickListener(ChoiceCallbackAction(onResult, dialog))
        var tertiaryButtonText = context.getString(R.string.lottery_spin_again)
        dialog.setTertiaryButtonText(tertiaryButtonText)

        dialog.setCancelButtonClickListenerTertiary(NegativeChoiceAction(onResult, dialog))
        dialog.setCancelable(false)
        return dialog
    }

    fun buildEnterGemsDialog(
        context: Context,
        giftName: String,
        giftIconImageUrl: String?,
        restPPCOrGem: Int,
        topLimit: Int,
        isShowFirstEnterGemsTutorial: Boolean,
        isShowSecondEnterGemsTutorial: Boolean,
        isTicket: Boolean,
        isCancelable: Boolean? = null,
        progressNumber: Int? = null,
        onResult: (Int) -> Unit
    ): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_enter_gems, null)
        /**限制可選取的數量 */
        val curMaxRestPP = if (isTicket) topLimit else restPPCOrGem
        // The selectable maximum is topLimit for tickets and restPPCOrGem otherwise. The icon and
        // the unit text follow the same flag.
        view.findViewById<ImageView>(AppResourceIds.uiGemsOrTicketIV)
            .setImageResource(if (isTicket) R.drawable.ic_ticket else R.drawable.ic_gem)
        view.findViewById<TextView>(AppResourceIds.uiContentTV)?.let {
            it.text = String.format(context.getString(R.string.content_dialog_enter_gems),
                if (isTicket) context.getString(R.string.content_dialog_enter_unit_ticket) else context.getString(R.string.content_dialog_enter_unit_gems)
            )
        }

        dialog.setCustomView(view)
        /**顯示第一次參與遊戲時的手指圖示動畫 */
        val imgFingerFirstParticipate: ImageView? = view.findViewById(R.id.uiFinger1)
        /** 第二次參與遊戲時的手指圖示動畫 */
        val imgFingerSecondParticipate: ImageView? = view.findViewById(R.id.uiFinger2)
        /** 滑動手指圖示動畫 */
        val animatorSlideFinger = Ref.ObjectRef<ObjectAnimator?>()
        /** 手指點選底下的數字動畫 */
        val animatorClickFinger = Ref.ObjectRef<ObjectAnimator?>()
        /** 獎品名稱 */
        view.findViewById<TextView>(AppResourceIds.uiProductNameTV)?.text = giftName

        /** 獎品圖示影像 */
        if (giftIconImageUrl?.isNotEmpty() == true) {
            view.findViewById<ImageView>(AppResourceIds.uiProductIconIV)
                ?.let { Picasso.get().load(giftIconImageUrl).fit().centerInside().into(it) }
        }
        /** 可選取的最大上限 */
        view.findViewById<TextView>(R.id.uiMaxGems)?.text =
            String.format(Locale.getDefault(), "/%d", curMaxRestPP)

        /** 顯示第一次參與遊戲時的手指圖示動畫 */
        if (isShowFirstEnterGemsTutorial) {
            // The first-tutorial finger gets its image and becomes visible here, but its sliding
            // starts only in the show listener below.
            imgFingerFirstParticipate?.visibility = View.VISIBLE
            imgFingerFirstParticipate?.let {
                it.loadImageResource(
                    R.drawable.img_finger
                )
            }

        } else if (!isShowFirstEnterGemsTutorial) {
            imgFingerFirstParticipate?.visibility = View.GONE
        }

        /* 第二次參與遊戲時的手指圖示動畫 */
        imgFingerSecondParticipate?.visibility = View.GONE

        // The second finger's image is loaded only when that tutorial is requested; the finger
        // itself stays hidden unless the next check passes.
        if (isShowSecondEnterGemsTutorial && imgFingerSecondParticipate != null) {
            imgFingerSecondParticipate.loadImageResource(
                R.drawable.img_finger
            )
        }
        // The click-finger bounce runs only for the second tutorial without the first, so the two
        // finger animations never run together.
        if (isShowSecondEnterGemsTutorial && !isShowFirstEnterGemsTutorial) {
            imgFingerSecondParticipate?.visibility = View.VISIBLE
            animatorClickFinger.element = TutorialController.createBounceAnimator(imgFingerSecondParticipate)
            animatorClickFinger.element?.start()
        }

        /**在dialog顯示時，執行滑動progressbar的手指圖示動畫 */
        dialog.setOnShowListener { _ ->
            if (isShowFirstEnterGemsTutorial && imgFingerFirstParticipate != null) {
                // slideDistance is the screen width divided by 3 using integer division, then by
                // density, plus 8. For example, 1080 px at density 3 gives 360 / 3 + 8 = 128,
                // which is used directly as a translationX in pixels.
                val screenWidth = context.resources.displayMetrics.widthPixels
                val density = context.resources.displayMetrics.density
                val slideDistance = (screenWidth / 3) / density + 8
                val fingerSlideXStart = imgFingerFirstParticipate.translationX
                /** 滑動手指圖示動畫 */
                animatorSlideFinger.element = ObjectAnimator.ofFloat(
                    imgFingerFirstParticipate,
                    "translationX",
                    fingerSlideXStart,
                    fingerSlideXStart + slideDistance.toFloat()
                )
                // Restarts from its start position every 1,200 ms with no end; only the dismiss
                // listener's cancel stops it.
                animatorSlideFinger.element?.duration = 1200
                animatorSlideFinger.element?.repeatCount = ValueAnimator.INFINITE
                animatorSlideFinger.element?.repeatMode = ValueAnimator.RESTART
                animatorSlideFinger.element?.start()
            }
        }

        val currentNumberTV = Ref.IntRef()
        // With no allowance (0 or less), the amount is fixed at 0 and the field disabled.
        // Otherwise progressNumber, or 1 without it, is clamped to 0 to max, so 50 with a maximum
        // of 30 becomes 30. A given progressNumber also locks the field.
        if (curMaxRestPP <= 0) {
            currentNumberTV.element = 0
            view.findViewById<EditText>(AppResourceIds.uiNumberET)
                ?.setEnabled(false)
        } else {
            var defaultFocus = progressNumber ?: 1
            defaultFocus = defaultFocus.coerceIn(0, curMaxRestPP)
            currentNumberTV.element = defaultFocus
            view.findViewById<EditText>(AppResourceIds.uiNumberET)
                ?.setEnabled(progressNumber == null)
        }
        // Tapping the number area focuses the field and asks for the keyboard. The non-safe cast
        // assumes the input service exists.
        view.findViewById<ConstraintLayout>(R.id.uiNumbersContainer)?.setOnClickListener { _: View? ->
            val numberET = view.findViewById<EditText>(AppResourceIds.uiNumberET)
            numberET?.requestFocus()
            val imm =
                dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            numberET?.let { imm.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT) }
        }


        // The text is set before the watcher is attached, so the initial value does not pass
        // through ProgressInputTextWatcher.
        view.findViewById<EditText>(AppResourceIds.uiNumberET)
            ?.setText(currentNumberTV.element.toString())
        view.findViewById<EditText>(AppResourceIds.uiNumberET)
            ?.addTextChangedListener(
                ProgressInputTextWatcher(
                    curMaxRestPP,
                    currentNumberTV,
                    view
                )
            )
        // The bar shares currentNumberTV and both animator Refs with its listener, so dragging can
        // change the amount and reach the finger animations.
        val sbProgress = view.findViewById<SeekBar>(AppResourceIds.uiProgressSB)
            ?.apply {
                max = curMaxRestPP
                progress = currentNumberTV.element
                setOnSeekBarChangeListener(
                    ProgressSeekBarListener(
                        imgFingerFirstParticipate,
                        animatorSlideFinger,
                        isShowSecondEnterGemsTutorial,
                        animatorClickFinger,
                        imgFingerSecondParticipate,
                        currentNumberTV,
                        view
                    )
                )
            }

        // A fixed progressNumber locks the slider as well as the text field, leaving the preset
        // amount unchangeable.
        if (progressNumber != null) {
            sbProgress?.isEnabled = false
        }
        /**花費確認 */
        view.findViewById<TextView>(AppResourceIds.uiCheckBtn)
            ?.setOnClickListener(
                ChooseAmountClickListener(
                    maxAmount = curMaxRestPP,
                    context = context,
                    flag = isTicket,
                    selectedRef = currentNumberTV,
                    dialog = dialog,
                    onSelected = onResult
                )
            )

        // initialise close icon listener
        val ivCancel = view.findViewById<ImageView>(AppResourceIds.uiCancelIV)
        // The close icon goes to CancelClickListener. The next check may hide it.
        DateFormatter.setImageClickAction(ivCancel, CancelClickListener(dialog))

        // Only an explicit false hides the close icon and blocks cancelling. Null, the default,
        // and true leave both as they are.
        if (isCancelable == false) {
            ivCancel?.visibility = View.GONE
            dialog.setCancelable(false)
        }

        // Any cancellation reports 0 to onResult and then dismisses.
        dialog.setOnCancelListener { dialog: DialogInterface ->
            onResult.invoke(0)
            dialog.dismiss()
        }
        // Both animators are cancelled on dismissal. The slide one repeats forever and would
        // otherwise keep running after the dialog is gone.
        dialog.setOnDismissListener { _ ->
            animatorSlideFinger.element?.cancel()
            animatorClickFinger.element?.cancel()
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCustomView(view)
        return dialog
    }

    fun buildLuckyWheelRuleDialog(
        context: Context,
        mType: Int?
    ): GameCenterDialog {

        /** 將 iaa_lucky_wheel_rule 放入dialog */
        val resLuckyWheel = when (mType) {
            // 2 selects the v2 image; null and every other value select v3.
            2 -> R.drawable.iaa_lucky_wheel_rule_v2
            else -> R.drawable.iaa_lucky_wheel_rule_v3
        }

        // Reuses buildImageDialog, whose close icon stays the way out. The image view is reached
        // through dialogView to give it a white background.
        val dialog = buildImageDialog(context, resLuckyWheel)
        val iaaIv = dialog.dialogView.findViewById<ImageView>(R.id.uiIAAIv)
        iaaIv?.setBackgroundColor(Color.WHITE)

        // On each showing, a key listener is installed that consumes the back key so back does not
        // close the dialog. Other keys are not consumed.
        dialog.setOnShowListener { _ ->
            //手機按下返回鍵時，防止dialog被關閉
            dialog.setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
        }
        return dialog
    }

    fun buildThankYouCardDialog(
        context: Context,
        card: ThankYouCard
    ): GameCenterDialog {
        val dialog = GameCenterDialog(context)

        // A background is picked at random from four drawables each time a card dialog is built.
        val bg = listOf(
            R.drawable.tc_thank_you_card_bg_1,
            R.drawable.tc_thank_you_card_bg_2,
            R.drawable.tc_thank_you_card_bg_3,
            R.drawable.tc_thank_you_card_bg_4
        ).random()

        dialog.tag = "TCThankYouCardDialog"
        dialog.setDismissible(true)

        val binding = ThankYouCardBinding.inflate(dialog.layoutInflater)
        Picasso.get()
            .load(bg)
            .fit()
            .into(binding.cardBackground)
        binding.cardTitle.text = card.title
        binding.cardContent.text = card.content
        val positiveButton = binding.positiveButton
        positiveButton.setOnClickListener(DismissClickListener32(dialog))
        dialog.setCustomView(binding.root)
        // Consumes the back key the same way as the lucky wheel rule dialog, leaving the positive
        // button as the way out.
        dialog.setOnShowListener { _ ->
            //手機按下返回鍵時，防止dialog被關閉
            dialog.setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return@setOnKeyListener true
                }
                return@setOnKeyListener false
            }
        }
        return dialog
    }

    fun buildMissionDialog(
        context: Context,
        missionAdapter: MissionListAdapter,
        onResult: ((Boolean) -> Unit)?
    ): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        val binding = MissionChallengeDialogBinding.inflate(dialog.layoutInflater, null, false)

        /** set the view according to the existence of mission challenge event */
        val missionChallengeData = AccountUtils.getMissionChallengeData(context)
        // missionFlow records the furthest claimed stage as the loop runs. It is MissionStage1 by
        // default, MissionStage2 after a claimed MissionSecond, and MissionStage3 after a claimed
        // MissionThird.
        val missionFlow = Ref.ObjectRef<String>()
        missionFlow.element = "MissionStage1"
        val challengeMissionList = missionChallengeData?.challengeMissionList
        if (challengeMissionList != null) {
            for (missionChallengeMission in challengeMissionList) {
                if (missionChallengeMission.claimed) { //已領取
                    if (missionChallengeMission.getMissionChallengeType() == "MissionSecond") {
                        binding.secondRewardGot.visibility = View.VISIBLE
                        // Progress only rises: 66 marks the second reward and 100 the third, and a
                        // lower value never overwrites a higher one.
                        if (binding.progressBar.progress < 66) {
                            binding.progressBar.progress = 66
                        }
                        missionFlow.element = "MissionStage2"
                    } else if (missionChallengeMission.getMissionChallengeType() == "MissionThird") {
                        binding.thirdRewardGot.visibility = View.VISIBLE
                        if (binding.progressBar.progress < 100) {
                            binding.progressBar.progress = 100
                        }
                        missionFlow.element = "MissionStage3"
                    }
                } else if (missionChallengeMission.isCompleted(context)) { //達成
                    if (missionChallengeMission.getMissionChallengeType() == "MissionSecond") {
                        binding.secondRewardShining.visibility = View.VISIBLE
                        binding.secondRewardShining.startAnimation(
                            ViewAnimations.createRotateAnimation()
                        )
                        DateFormatter.setClickAction(
                            binding.secondReward,
                            MissionStage2Action(
                                context,
                                missionChallengeMission,
                                binding,
                                missionFlow,
                                onResult,
                                dialog
                            )
                        )
                        if (binding.progressBar.progress < 66) {
                            binding.progressBar.progress = 66
                        }
                    } else if (missionChallengeMission.getMissionChallengeType() == "MissionThird") {
                        // The string comparison is lexicographic and works because the names
                        // differ only in the final digit, so MissionStage2 and MissionStage3 pass
                        // and MissionStage1 fails. The check reads missionFlow as it stands at
                        // this point of the loop, so only a claimed MissionSecond earlier in the
                        // list makes the third reward tappable.
                        if (binding.progressBar.progress < 100 && missionFlow.element >= "MissionStage2") {
                            binding.thirdRewardShining.visibility = View.VISIBLE
                            binding.thirdRewardShining.startAnimation(
                                ViewAnimations.createRotateAnimation()
                            )
                            DateFormatter.setClickAction(
                                binding.thirdReward,
                                MissionStage3Action(
                                    context,
                                    missionChallengeMission,
                                    binding,
                                    missionFlow,
                                    onResult,
                                    dialog
                                )
                            )
                            binding.progressBar.progress = 100
                        }
                    }
                }
            }
        }

        DateFormatter.setClickAction(
            binding.missionChallengeRule,
            ShowDialogAction2(
                context
            )
        )
        binding.dialogButtonNegative.setOnClickListener { v: View ->
            onClickLaunchAction(context, dialog, v)
        }
        binding.dialogButtonPositive.setOnClickListener { v: View ->
            onClickSpinCoinGame(context, dialog, v)
        }
        // Uses the caller's adapter as is, with a vertical layout and the default item spacing.
        binding.missionChallengeRv.run {
            layoutManager = LinearLayoutManager(context)
            adapter = missionAdapter
            addItemDecoration(
                SpacingItemDecoration(
                    resources.getDimensionPixelSize(
                        R.dimen.spacing_list_item_default
                    )
                )
            )
        }

        // One countdown Ref per dialog: the show listener fills it and the dismiss listener
        // cancels it.
        val countdown = Ref.ObjectRef<CountDownTimer?>()
        dialog.setOnShowListener { di ->
            startCountdownTimer(context, countdown, binding, dialog, onResult, di)
        }
        dialog.setOnDismissListener { di ->
            cancelCountdownTimer(countdown, di)
        }

        dialog.setCustomView(binding.root)
        dialog.setCancelable(true)
        return dialog
    }

    fun buildThirdPartyLoginDialog(context: Context): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        dialog.setTitleText(context.getString(R.string.title_third_party_login_no_email))
        dialog.setContent(context.getString(R.string.content_third_party_login_no_email))
        dialog.setCancelButtonText(context.getString(R.string.fennetia_button_ok))
        dialog.setCancelButtonClickListener(DismissOnlyDAction(dialog))
        return dialog
    }

    fun buildEntryAnimationDialog(
        context: Context,
        shouldSurfacePPC: Boolean,
        onComplete: (() -> Unit)?
    ): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.entry_animation, null)
        // Like the power recover view, the frame view is scaled by the screen density, and its
        // events go to FrameAnimationListener with onComplete.
        view.findViewById<FrameAnimationView>(AppResourceIds.uiEntryAnimationView).scaleX =
            context.resources.displayMetrics.density
        view.findViewById<FrameAnimationView>(AppResourceIds.uiEntryAnimationView).scaleY =
            context.resources.displayMetrics.density
        view.findViewById<FrameAnimationView>(AppResourceIds.uiEntryAnimationView)
            .setFrameInterval(30)
        view.findViewById<FrameAnimationView>(AppResourceIds.uiEntryAnimationView)
            .setAnimationListener(FrameAnimationListener(dialog, onComplete, context))
        dialog.setCancelable(false)
        dialog.setCustomView(view)
        // shouldSurfacePPC is passed to playEntryAnimation as hasCoverImage.
        dialog.setOnShowListener { di ->
            playEntryAnimation(context, view, shouldSurfacePPC, di)
        }
        return dialog
    }

    fun buildSpecialGiftTutorialDialog(context: Context): GameCenterDialog {
        // Cancelable; the got-it button closes through CloseAction.
        val dialog = GameCenterDialog(context)
        dialog.setImageRes(R.drawable.ic_special_gift_tutorial_jp)
        dialog.setCancelButtonRes(R.string.button_got_it)
        dialog.setCancelButtonClickListener(CloseAction(dialog))
        dialog.setContent("ゲームで遊ぶだけで特別チケットを無料で獲得できます。特別チケットを使って豪華賞品をゲットしよう！！")
        dialog.setCancelable(true)
        return dialog
    }

    fun buildCollectAllMailDialog(context: Context): GameCenterDialog {
        // Collect runs CollectAllRewardsAction; the second button only closes.
        val dialog = GameCenterDialog(context)
        dialog.setTitleText(context.getString(R.string.collect_all_mail_title))
        dialog.setContent(context.getString(R.string.collect_all_mail_reward_content))
        dialog.setCancelButtonText(context.getString(R.string.collect))
        dialog.setButtonText(context.getString(R.string.dialog_cancel))
        dialog.setCancelButtonClickListener(CollectAllRewardsAction(dialog, context))
        dialog.setButtonClickListener(DismissDialogActionC(dialog))

        return dialog
    }

    // Builds the game's dialogs, together with the click and dismiss handling they attach.
    fun createSpecialTicketIntroDialog(context: Context): GameCenterDialog {
        // Cancelable; the got-it button closes through DismissOnCancelAction.
        return GameCenterDialog(context).apply {
            loadIconImage(R.drawable.special_ticket_intro_jp)
            setContent("特別チケットを使うことで宝石では応募できない「特別チケット限定の豪華賞品」に応募できます。 " +
                            "特別チケットの獲得方法はゲームで遊ぶだけ！皆様ぜひお試しください～")
            setCancelButtonRes(R.string.button_got_it)
            setCancelButtonClickListener(DismissOnCancelAction(this))
            setCancelable(true)
        }
    }

    fun createDeleteAllMailsDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setTitleText("一括削除")
            setCancelButtonText("削除")

            // The loading dialog is built once, here. Both actions wrap that same instance, so
            // ConfirmDialogAction can show and hide it.
            val loadingDialog = createLoadingDialog(context)
            val showLoading = ShowDialogAction(loadingDialog)
            val hideLoading = DismissIfPresentAction(loadingDialog)
            setCancelButtonClickListener(ConfirmDialogAction(context, showLoading, hideLoading, this))

            setButtonText(context.getString(R.string.dialog_cancel))
            setButtonClickListener(DismissOnlyActionE(this))

            // String.format runs with no arguments, so the resource must hold no placeholders
            // other than escaped ones such as %%, which become a single %. The result is then
            // parsed as compact HTML.
            val content = String.format(Locale.getDefault(), context.getString(R.string.delete_all_mails_content))

            val htmlContent = HtmlCompat.fromHtml(
                content,
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )

            setContentText(htmlContent)
        }
    }

    fun createAnnouncementDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setTag("FirebaseAnnouncementDialog")
            setDismissible(true)

            // Without a localized entry, the dialog gets only its tag and dismissible flag.
            // Content and the non-cancelable setting apply only when an entry exists.
            AccountUtils.getLocalizedEntry(context)?.let { announcement ->
                loadImageUrlByPicasso(announcement.imgUrl, true, false, true)
                setTitleText(announcement.title)
                setContent(announcement.content)

                // An empty rightBtn text means no positive button is set up.
                if (announcement.rightBtn != "") {
                    setCancelButtonText(announcement.rightBtn)
                    setCancelButtonClickListener(LogoutAndExitAction(context, this))
                }

                setCancelable(false)
            }
        }
    }

    fun createTicketNotEnoughDialog(context: Context): GameCenterDialog {
        // Tagged and dismissible. The positive button goes to SaveAndDismissAction and the
        // negative to ClearAndDismissAction, and back does not cancel.
        return GameCenterDialog(context).apply {
            setTag("TicketNotEnoughDialog")

            setDismissible(true)
            setTitle(R.string.title_dialog_ticket_not_enough)
            setContentFromRes(R.string.content_dialog_ticket_not_enough)
            setCancelButtonRes(R.string.button_dialog_ticket_not_enough_positive)
            setButtonTextRes(R.string.button_dialog_ticket_not_enough_negative)
            setCancelButtonClickListener(SaveAndDismissAction(this))
            setButtonClickListener(ClearAndDismissAction(this))
            setCancelable(false)
        }
    }

    fun createAddFriendDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_add_friend, null)

            dialogView.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener(DismissClickListener2(this))

            dialogView.findViewById<TextView>(R.id.copy)
                .setOnClickListener { copyUserCodeToClipboard(context, clipboardManager, it) }

            dialogView.findViewById<TextView>(R.id.paste)
                .setOnClickListener { pasteIntoCodeField(clipboardManager, dialogView, it) }

            // The user's own friend code is shown once at build time; the copy button reads it
            // again on each tap.
            dialogView.findViewById<TextView>(R.id.text_code).text = AccountUtils.getFriendCode(context)

            // Confirm submits the pasted or typed code through onSubmitInputClick, which keeps the
            // dialog open unless submission succeeds.
            dialogView.findViewById<TextView>(R.id.dialog_confirm)
                .setOnClickListener { onSubmitInputClick(dialogView, context, this, it) }

            setCanceledOnTouchOutside(false)
            setCustomView(dialogView)
        }
    }

    fun createTappableDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            val dialogBinding = DialogLeaveForHoursBinding.inflate(layoutInflater, null, false)

            // The dismiss button is the only way out, since back does not cancel.
            dialogBinding.dismissButton.setOnClickListener { onCloseClick(this, it) }

            setCustomView(dialogBinding.root)
            setCancelable(false)
        }
    }

    fun createTicketRuleDialog(context: Context): GameCenterDialog {
        // Content is left-aligned under an 80 by 80 dp ticket image.
        return GameCenterDialog(context).apply {
            setTitle(R.string.title_dialog_ticket_rule_v2)
            setImageSizeDp(80f, 80f)
            setImageRes(R.drawable.ic_ticket)
            setContentGravity(Gravity.START)
            setContentFromRes(R.string.content_dialog_ticket_rule_v2)
            setCancelButtonRes(R.string.common_got_it)
            setCancelButtonClickListener(DismissOnNegativeAction(this))
        }
    }

    fun createMissionRewardDialog(
        context: Context,
        mission: MissionBean,
        onResult: ((Boolean) -> Unit)?,
    ): GameCenterDialog {
        return GameCenterDialog(context).apply {
            // The title is checked for marker strings, and the first marker found decides the
            // icon. Without one, the second image view keeps its layout content.
            val iconResId = if (mission.title.contains("#HT_SLOT_ICON")) {
                R.drawable.icon_ht_spin
            } else if (mission.title.contains("#HT_MONEY_BAG")) {
                R.drawable.icon_ht_money_bag
            } else {
                null
            }
            // Only multipliers 5 and 20 have icons; any other value leaves the third image
            // unloaded.
            val multiplierIconResId =  if (mission.rewardPassiveGemsLimitMultiplier == 5) {
                R.drawable.icon_mission_challenge_5x
            } else if (mission.rewardPassiveGemsLimitMultiplier == 20) {
                R.drawable.icon_mission_challenge_20x
            } else {
                null
            }
            val dialogBinding = MissionChallengeExplainBinding.inflate(layoutInflater, null, false)
            if (iconResId != null) {
                Picasso.get()
                    .load(iconResId)
                    .fit()
                    .centerInside()
                    .into(dialogBinding.missionChallengeExplainImg2)
            }
            if (multiplierIconResId != null) {
                Picasso.get()
                    .load(multiplierIconResId)
                    .fit()
                    .centerInside()
                    .into(dialogBinding.missionChallengeExplainImg3)
            }
            dialogBinding.missionChallengeExplainText2.text = mission.subtitle
            dialogBinding.missionChallengeExplainText3.text = "ボーナス獲得"
            dialogBinding.dialogButtonPositive.setOnClickListener { dismissAndNotify(this, onResult, it) }
            setCustomView(dialogBinding.root)
            setCancelable(true)
        }
    }

    fun createInfoDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            // Content is set only when a reply string exists. Otherwise the dialog shows just its
            // OK button.
            AccountUtils.getReplyString(context)?.let { setContent(it) }

            setCancelButtonRes(R.string.fennetia_button_ok)
            setCancelButtonClickListener(DismissOnDoneAction(this))
            setCancelable(true)
        }
    }

    fun createDismissibleDialog(context: Context): FiveStarsDialog {
        return FiveStarsDialog(context).apply {
            // Outside taps do not close it. Every dismissal runs onDismissSaveState.
            setCanceledOnTouchOutside(false)

            setOnDismissListener { di -> onDismissSaveState(context, this, di) }
        }
    }

    fun createTreeRemovedDialog(context: Context, rewardGems: Int, unused: Int): GameCenterDialog {
        return GameCenterDialog(context).apply {
            // rewardGems fills the gain text and goes to RemoveObstaclesAction2, which the collect
            // button runs. Back does not cancel.
            setImageRes(R.drawable.remove_tree)
            setTitleText(context.getString(R.string.tree_removed))
            setContent(String.format(context.getString(R.string.gain_gems), rewardGems))
            setCancelButtonText(context.getString(R.string.collect))
            setCancelButtonClickListener(RemoveObstaclesAction2(this, context, rewardGems))
            setCancelable(false)
        }
    }

    fun createTutorialFinishedDialog(context: Context, rewardGems: Int): GameCenterDialog {
        return GameCenterDialog(context).apply {
            // Same layout as the tree-removed dialog with another image and title. Collect runs
            // RemoveObstaclesRetryAction with the reward.
            setImageRes(R.drawable.ic_tora_gift)
            setTitleText(context.getString(R.string.tutorial_finished))
            setContent(String.format(context.getString(R.string.gain_gems), rewardGems))
            setCancelButtonText(context.getString(R.string.collect))
            setCancelButtonClickListener(RemoveObstaclesRetryAction(this, context, rewardGems))
            setCancelable(false)
        }
    }

    fun createErrorDialog(context: Context, message: String): GameCenterDialog {
        return GameCenterDialog(context).apply {
            // No button text is set here, so the first button shows whatever GameCenterDialog uses
            // by default.
            setImageRes(R.drawable.ic_baseline_error_outline_24)
            setContent(message)
            setCancelButtonClickListener(DismissOnlyAction(this))
            setCanceledOnTouchOutside(false)
        }
    }

    fun createTermsDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            var content = "当アプリで懸賞に応募することが完全無料。当選するために物品をご購入頂く必要はありません。<br><br>当選人数は基本的に１名とされており、１名以上の場合明記します。懸賞はそれぞれにつき別途定めた日時をもって終了します。賞品はお届け先ご記入後の営業日30日以内発送いたします。<br><br>"+context.getString(
                R.string.app_name)+"をご利用いただくには、下記内容を同意していただく必要あります。<br><br>「<a href=\"https://terms.example/KK/DOC/terms-of-use.html?app=懸賞ランド\">利用規約</a>」「<a href=\"https://terms.example/KK/DOC/Standard_Contest_Rules.html?app=懸賞ランド\">懸賞規程</a>」をご確認の上、「同意する」ボタンを押してゲームをお楽しみください。"

            if ("app.member.center.jp".endsWith(".us")) {
                content = "All giveaways are 100% free.There’s no purchase necessary.<br><br>* Each giveaway has 1 winner.<br>* If the giveaway has more than 1 winner, we’ll state it clearly.<br>* Each giveaway has a fixed closing time.<br>* Prizes will be sent within 30 business days after the address has been confirmed.<br><br>If you would like to use the app, please review and consent the following:" +
                        "<br>\"<a href=\"https://rules.example/in-app-docs/common/rules.html?app=ExampleApp\">Giveaway rules</a>\"" +
                        "     \"<a href=\"https://legal.example/terms-of-use.html\">Term of use</a>\""
            }

            // API 24 and later use FROM_HTML_MODE_LEGACY. Earlier versions fall back to the
            // one-argument form, which is deprecated from API 24 on.
            val contentText = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(content)
            }

            setContentText(contentText)
            // Accepting runs AcceptLawDialogAction. Back does not cancel, so the dialog cannot be
            // skipped.
            setCancelButtonClickListener(AcceptLawDialogAction(this, context))

            if ("app.member.center.jp".endsWith(".jp")) {
                setTitleText(context.getString(R.string.app_name)+"へようこそ！")
                setCancelButtonText("同意する")
            } else {
                setTitleText("Welcome to "+context.getString(R.string.app_name))
                setCancelButtonText("I AGREE")
            }
            setCancelable(false)
        }
    }


    fun createSpecialTicketDialog(context: Context): GameCenterDialog {
        // Overload of createSpecialTicketDialog that takes only a context: a fixed ticket image,
        // title and collect button.
        return GameCenterDialog(context).apply {
            setImageRes(R.drawable.ic_ticket)
            setTitleText("特別チケット X3")
            setCancelButtonRes(R.string.collect)
            setCancelButtonClickListener(DismissOnlyBAction(this))
        }
    }

    fun createGiftDialog(context: Context, giftName: String, gifts: List<String>?): GameCenterDialog {
        return GameCenterDialog(context).apply {
            // The winner list is cast to ArrayList, so a gifts value of another List type throws
            // ClassCastException. A null list skips the adapter setup entirely.
            DialogAllWinnersBinding.inflate(layoutInflater, null, false).also { binding ->
                setCustomView(binding.root)
                binding.dialogTitle.text = giftName
                gifts?.let { winners ->
                    binding.dialogRecyclerView.let { recyclerView ->
                        recyclerView.adapter = GiftDetailAdapter().also {adapter ->
                            adapter.setItems(winners as ArrayList<String>)
                        }
                        recyclerView.setHasFixedSize(true)
                        recyclerView.layoutManager = LinearLayoutManager(context)
                    }
                }
                binding.dialogDismissButton.setOnClickListener { onCloseClick(dialog = this, view = it) }
            }
        }
    }

    fun createBuildingFinishedDialog(context: Context, rewardGems: Int): GameCenterDialog {
        return GameCenterDialog(context).apply {
            // Same collect pattern as the tree-removed dialog, with the main building's name in
            // the title.
            setImageRes(R.drawable.ic_chest)
            setTitleText(
                String.format(
                    context.getString(R.string.building_finished),
                    context.getString(R.string.name_game_center_main_building)
                )
            )

            setContent(String.format(context.getString(R.string.gain_gems), rewardGems))
            setCancelButtonText(context.getString(R.string.collect))
            setCancelButtonClickListener(RemoveObstaclesAction(this, context, rewardGems))
            setCancelable(false)
        }
    }

    fun createMissionMultiplierDialog(
        context: Context,
        multiplier: Float
    ): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        dialog.setTag("MissionMultiplierDescription")
        dialog.setDismissible(true)
        val dialogBinding = SingleItemDescriptionBinding.inflate(dialog.getLayoutInflater())
        dialogBinding.dismissButton.setOnClickListener { v: View? -> dialog.forceDismiss() }
        // INVISIBLE, unlike GONE, keeps the image's space in the layout while the multiplier text
        // is shown.
        dialogBinding.image.setVisibility(View.INVISIBLE)
        dialogBinding.multiplierText.setVisibility(View.VISIBLE)
        // 1.25 shows x1.25 here, and 1.25 between the literal characters below; the description
        // gets the same number without the prefix.
        dialogBinding.multiplierText.text = DecimalFormat("x#.##").format(multiplier)
        dialogBinding.itemName.text = DecimalFormat("報酬#.##倍").format(multiplier)
        dialogBinding.content.text = context.getString(
            R.string.item_description_mission_multiplier,
            DecimalFormat("#.##").format(multiplier)
        ).fromHtml()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCustomView(dialogBinding.getRoot())
        return dialog
    }

    fun createGiftWinnerDialog(
        context: Context,
        image: String,
        giftName: String,
        winnerName: String,
        location: String,
        openedDateStr: String,
        deliverDateStr: String,
        comment: String,
        showOkButton: Boolean
    ): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        val dialogBinding =
            WinnerCommentDialogBinding.inflate(dialog.getLayoutInflater(), null, false)
        // An empty image string skips the load, and the image view keeps its layout content.
        if (image != "") {
            Picasso.get().load(image).centerCrop().fit().into(dialogBinding.image)
        }
        dialogBinding.giftName.text = giftName
        dialogBinding.nickname.text = winnerName
        dialogBinding.location.text = location
        dialogBinding.drawDate.text = openedDateStr
        dialogBinding.deliveryDate.text = deliverDateStr
        dialogBinding.comment.text = comment
        // The OK button is shown only on request. The dismiss button is always wired and uses
        // forceDismiss.
        dialogBinding.okButton.visibility = if (showOkButton) View.VISIBLE else View.GONE
        dialogBinding.okButton.setOnClickListener(DismissClickListener(dialog))
        dialogBinding.dismissButton.setClickListenerSafe { dialog.forceDismiss() }
        dialog.setCustomView(dialogBinding.getRoot())
        return dialog
    }

    fun createImageDialog(context: Context, urlPic: String): GameCenterDialog {
        return GameCenterDialog(context).apply {
            // Both dimensions wrap the image's content. An empty URL shows the loading drawable
            // instead.
            setImageSizePx(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (urlPic != "") {
                loadImageUrlByPicasso(urlPic, false)
            } else {
                setImageRes(R.drawable.fennetia_loading)
            }
            showCloseIcon()
        }
    }

    fun createCashOutSuccessDialog(context: Context): GameCenterDialog {
        // The single button closes through ReviewDismissAction.
        val dialog = GameCenterDialog(context)
        dialog.showGoodImage()
        dialog.setTitle(R.string.title_dialog_modify_cash_out_into_success)
        dialog.setCancelButtonRes(R.string.common_got_it)
        dialog.setCancelButtonClickListener(ReviewDismissAction(dialog))
        return dialog
    }

    // ============================  「Youtube 廣告」 =========================== //
    fun createYoutubeIaaDialog(context: Context, link: String?, imageUrl: String?): GameCenterDialog {
        val dialog = GameCenterDialog(context).apply {
            // Not cancelable, so only the two buttons close it. A null imageUrl leaves the image
            // view empty.
            setCancelable(false)
        }
        val customView =
            LayoutInflater.from(context).inflate(R.layout.dialog_iaa_youtube, null)

        customView.findViewById<TextView>(R.id.uiButtonPositive)?.setOnClickListener { v ->
            openYoutubeLink(context, link, dialog, v)
        }
        customView.findViewById<TextView>(R.id.uiButtonNegative)?.setOnClickListener { v ->
            openMainActivity(context, dialog, v)
        }
        imageUrl?.let { url ->
            customView.findViewById<ImageView>(R.id.uiIAAIv)?.let { imageView ->
                Picasso.get().load(url).fit().into(imageView)
            }
        }
        dialog.setCustomView(customView)
        return dialog
    }

    // ============================  「暱稱不合法」 ============================= //
    fun createNicknameRenameDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            // Not cancelable; its button uses forceDismiss.
            setImageRes(R.drawable.ic_baseline_error_outline_24)
            setTitle(R.string.fennetia_nickname_rename_title)
            setContentFromRes(R.string.fennetia_nickname_bad_text)
            setCancelable(false)
            setCancelButtonClickListener { forceDismiss() }
        }
    }

    fun createGameCenterDialog(
        context: Context,
        packageName: String,
        adapter: GameInfoAdapter,
        animatePopupIn: Boolean = false
    ): GameInfoDialog {
        // Returns a GameInfoDialog with the adapter set, not a GameCenterDialog.
        return GameInfoDialog(context, packageName, animatePopupIn).apply {
            setGameCenter(adapter)
        }
    }

    fun createWelcomeGiftDialog(context: Context, amount: Int): GameCenterDialog {
        // Collect runs RemoveObstaclesRetryAction with the amount. Back does not cancel.
        return GameCenterDialog(context).apply {
            setImageRes(R.drawable.ic_chest)
            setTitleText(context.getString(R.string.welcom_gift))
            setContent(String.format(context.getString(R.string.gain_gems), amount))
            setCancelButtonText(context.getString(R.string.collect))
            setCancelButtonClickListener(RemoveObstaclesRetryAction(this, context, amount))
            setCancelable(false)
        }
    }

    fun createBattleInvitationDialog(
        context: Context,
        timestamp: Long,
        imageSizeDp: Int,
        imageRes: Int
    ): GameCenterDialog {
        return GameCenterDialog(context).apply {
            // BattleInvitationCountdown keeps the title counting down to timestamp, and the dialog
            // closes through forceDismiss.
            setImageSizeDp(115f, 115f)
            loadImageDrawableByPicasso(
                R.drawable.img_kenken_head_battle_invitation,
                url = AccountUtils.getRemoteString(
                    context,
                    "img_kenken_head_battle_invitation",
                    ""
                )
            )
            scope.launch {
                BattleInvitationCountdown(timestamp, this@apply, context).run()
            }
            // "default" means no remote text is set, so the bundled text is used
            val remoteContent = AccountUtils.getRemoteString(context, "content_dialog_battle_invitation", "default")
            val content = if (remoteContent == "default") {
                context.getString(R.string.content_dialog_battle_invitation)
            } else {
                remoteContent
            }
            setContent(content)
            setCancelButtonRes(R.string.button_dialog_battle_invitation_positivie)
            setCancelButtonClickListener { forceDismiss() }
            setCanceledOnTouchOutside(false)
        }
    }

    fun createNicknameDuplicateDialog(context: Context): GameCenterDialog {
        // Same layout as the rename dialog, but its button uses dismissWithAnimation instead of
        // forceDismiss.
        return GameCenterDialog(context).apply {
            setImageRes(R.drawable.ic_baseline_error_outline_24)
            setTitle(R.string.fennetia_nickname_rename_title)
            setContentFromRes(R.string.fennetia_nickname_duplicate_text)
            setCancelable(false)
            setCancelButtonClickListener { dismissWithAnimation() }
        }
    }

    // =========================  「尚未安裝遊戲」 ========================= //
    fun createBattleNoGameDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            // The image URL is read by key with an empty default. The content's fallback is the
            // bundled text.
            setImageSizeDp(99f, 91f)
            loadImageDrawableByPicasso(
                R.drawable.img_kenken_head_blink,
                url = AccountUtils.getRemoteString(context, "img_kenken_head_blink", ""),
            )
            setTitle(R.string.title_dialog_battle_no_game_installed)
            setContent(
                AccountUtils.getRemoteString(
                    context,
                    "content_dialog_battle_no_game_installed",
                    context.getString(R.string.content_dialog_battle_no_game_installed)
                )
            )
            setCancelButtonRes(R.string.button_dialog_battle_no_game_installed_positive)
            setCancelButtonClickListener { forceDismiss() }
        }
    }

    fun createGcToHtExpDialog(context: Context): GameCenterDialog {
        val dialog = GameCenterDialog(context).apply {
            setTag("GcToHtExpV51")
            setDismissible(true)
        }
        // The next dialog is built before this one is returned, so both exist from the start.
        val nextDialog = createGcToHtExpNextDialog(context)
        val handler = Handler(Looper.getMainLooper())
        val binding = GcToHtExpV5Dialog1Binding.inflate(dialog.getLayoutInflater())
        binding.button.setClickListenerSafe {
            // dismiss() here is the plain platform dismissal. Posting show to the main looper
            // defers it until the click handling has returned, so the first dialog is gone before
            // the second opens.
            dialog.dismiss()
            handler.post { nextDialog.show() }
        }
        dialog.setCustomView(binding.getRoot())
        return dialog
    }

    fun createNoBattleDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            // Tagged and dismissible, with a sleeping-character image read by key with an empty
            // default.
            setTag("NoBattleDialog")
            setDismissible(true)
            setImageSizeDp(118f, 118f)
            loadImageDrawableByPicasso(
                R.drawable.img_kenken_head_sleep,
                url = AccountUtils.getRemoteString(context, "img_kenken_head_sleep", "")
            )
            setTitle(R.string.title_dialog_no_battle)
            setCancelButtonClickListener { forceDismiss() }
        }
    }

    fun createBattleResultDialog(
        context: Context,
        dateMillis: Long,
        isWinner: Boolean,
        isPartial: Boolean,
        winByType: Int,
        userAvatar: String,
        userName: String,
        userScore: Int,
        opponentAvatar: String,
        opponentName: String,
        opponentScore: Int,
        firstRewardAmount: Int,
        firstRewardExtra: Int,
        firstRewardStart: Long?,
        firstRewardEnd: Long?,
        secondRewardAmount: Int,
        secondRewardExtra: Int,
        secondRewardStart: Long?,
        secondRewardEnd: Long?
    ): GameCenterDialog {
        return GameCenterDialog(context).apply {
            val binding = BattleResultDialogBinding.inflate(this.getLayoutInflater(), null, false)
            // applyResult returns the binding used for all later setup. Reward rows appear only
            // for amounts above 1, so an amount of exactly 1 hides the row just like 0.
            val clear = binding.applyResult(isWinner, isPartial)
            clear.userDashboard.bindSimpleRow(userAvatar, userName, userScore, isWinner)
            clear.opponentDashboard.bindSimpleRow(opponentAvatar, opponentName, opponentScore, !isWinner)
            if (firstRewardAmount > 1) {
                clear.firstReward.root.visibility = View.VISIBLE
                clear.firstReward.bindHeader(BattleRewardType.PASSIVE_GEMS,
                    firstRewardAmount, firstRewardExtra, firstRewardStart, firstRewardEnd
                )
            }
            if (secondRewardAmount > 1) {
                clear.secondReward.root.visibility = View.VISIBLE
                clear.secondReward.bindHeader(BattleRewardType.MISSION,
                    secondRewardAmount, secondRewardExtra, secondRewardStart, secondRewardEnd
                )
            }
            clear.kenkenWord.setHtmlText(
                BattleManager.getBattleResultWords(
                    clear.getRoot().context, isWinner, isPartial, userScore, winByType
                )
            )
            clear.date.text = DateFormatter.formatDate(dateMillis, "M月d日の結果")
            clear.button.setOnClickListener { this.forceDismiss() }
            setCustomView(clear.getRoot())
            setCancelable(false)
        }
    }

    fun createBackPressDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            // The image follows the Japan server check. Outside taps do not close the dialog.
            setImageRes(if (AccountUtils.isJapanServer()) R.drawable.img_kenken_blink else R.drawable.ic_tora_blink)
            setContent(context.getString(R.string.fennetia_dialog_on_back_press))
            setCancelButtonText(context.getString(R.string.fennetia_button_ok))
            setCancelButtonClickListener(DismissOnCloseAction(this))
            setCanceledOnTouchOutside(false)
        }
    }

    fun createBattleSleepDialog(context: Context, cloneNum: Int, battleEndTime: Long): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setImageSizeDp(118f, 118f)
            loadImageDrawableByPicasso(
                R.drawable.img_kenken_head_sleep,
                url = AccountUtils.getRemoteString(context, "img_kenken_head_sleep", "")
            )
            // BattlePreparationCountdown puts cloneNum and the time left until battleEndTime into
            // the title every second.
            scope.launch {
                BattlePreparationCountdown(
                    battleEndTime,
                    this@apply,
                    context,
                    cloneNum,
                ).run()
            }
            setContentGravity(Gravity.START)
            setContent(BattleManager.getSimpleBattleRule(context))
            setCancelButtonClickListener(FinishDismissAction(this))
        }
    }

    fun createComeBackDialog(
        context: Context,
        onDismiss: () -> Unit
    ): GameCenterDialog {
        // Reuses buildImageDialog. onDismiss runs on any dismissal.
        return buildImageDialog(context, R.drawable.img_onboarding_come_back_dialog).apply {
            setOnDismissListener { di: DialogInterface -> onDismiss() }
        }
    }

    fun createBsMovedDialog(context: Context): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setImageSizeDp(200f, 85f)
            loadImageDrawableByPicasso(
                R.drawable.img_bs_moved,
                false,
            )
            showCloseIcon()
            setContentFromRes(R.string.bs_moved_notification)
            setCancelButtonRes(R.string.button_got_it)
            setCancelButtonClickListener(EndDismissAction(this))
            // The flag is stored when the dialog shows, not when it is closed.
            setOnShowListener { di: DialogInterface -> onDismissMarkShown(context, di) }
        }
    }

    fun createTicketNotEnoughDialog2(context: Context): GameCenterDialog {
        // Shares the TicketNotEnoughDialog tag with createTicketNotEnoughDialog but shows the gem
        // texts. Positive and negative results are recorded before dismissal.
        return GameCenterDialog(context).apply {
            setTag("TicketNotEnoughDialog")
            setDismissible(true)
            setTitle(R.string.title_dialog_gem_not_enough)
            setContentFromRes(R.string.content_dialog_gem_not_enough)
            setButtonTextRes(R.string.button_dialog_gem_not_enough_negative)
            setCancelButtonRes(R.string.button_dialog_gem_not_enough_positive)
            setCancelButtonClickListener(AcceptDismissAction(this))
            setButtonClickListener(HideAndDismissAction(this))
            setCancelable(false)
        }
    }

    fun createGemResultDialog(
        context: Context,
        multiplier: Double,
        probability: Int
    ): GameCenterDialog {
        return GameCenterDialog(context).apply {
            setImageRes(R.drawable.ic_gem)
            setImageSizeDp(80F, 80F)
            setTitleText("結果発表")
            // %% prints a literal percent sign. Probability 50 with 250000.0 shows 50% and
            // 250,000. DecimalFormat rounds half-even, so 1234.5 shows 1,234.
            setContent(
                String.format(
                    Locale.getDefault(),
                    "返還される宝石%d%%<br>計%s個",
                    probability,
                    DecimalFormat("#,###").format(multiplier)
                )
            )
            setCancelButtonText("受け取る")
            setCancelButtonClickListener(LaterDismissAction(this))
            setCancelable(false)
        }
    }

    fun createPiggyBankRuleDialog(context: Context, multiplier: Float): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        // Tagged and dismissible. Images load by key with bundled fallbacks, and each showing
        // raises the display count.
        dialog.setTag("PiggyBankRuleDialog")
        dialog.setDismissible(true)
        val binding = PiggyBankRuleDialogBinding.inflate(dialog.getLayoutInflater())
        binding.dialogBackground.loadRemoteImage(
            "img_piggy_bank_dialog_background",
            R.drawable.img_piggy_bank_dialog_background
        )
        binding.dialogTitle.loadRemoteImage(
            "img_piggy_bank_dialog_title",
            R.drawable.img_piggy_bank_dialog_title
        )
        binding.dialogContent.text =
            AccountUtils.getPiggyBankRule(context, multiplier).fromHtml()
        binding.pigImage.loadRemoteImage(
            "img_piggy_bank_full",
            R.drawable.img_piggy_bank_full
        )
        binding.dialogButtonPositive.setOnClickListener(BackClickListener(dialog))
        binding.dialogDismissButton.setOnClickListener(SkipClickListener(dialog))
        dialog.setOnShowListener { di: DialogInterface -> increaseShownCountOnDismiss(context, di) }
        dialog.setCustomView(binding.getRoot())
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    // Factory functions that build and configure the game dialogs (building hints,
    // gem rules, cash-out forms, sound settings and similar).
    fun buildingHintDialog(context: Context, buildingCount: Int): GameCenterDialog {
        val dialog = GameCenterDialog(context)

        dialog.setImageRes(R.drawable.ic_build)
        // buildingCount is formatted with the default locale into the title.
        dialog.setTitleText(String.format(Locale.getDefault(), context.getString(R.string.title_dialog_building_hint), buildingCount))
        dialog.setCancelButtonRes(R.string.common_got_it)
        dialog.setCancelButtonClickListener(DismissOnConfirmAction(dialog))

        return dialog
    }

    fun gemBackRuleDialog(context: Context): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        dialog.setImageRes(R.drawable.ic_gems_back_wheel)
        dialog.setTitleText("宝石バックキャンペーンのご紹介")
        // The remote value replaces the inline default text when one is set.
        val contentText = AccountUtils.getRemoteString(
            context,
            "content_gem_back_rule",
            "宝石をお戻しするキャンペーンを実施中！<br>ルーレットを回して返還率を決定。<br>返還率は最大120%！<br>使用した分より多くの宝石を手にすることもできます！<br>今すぐ運をお試しください～<br><small>（例：宝石を50万個使用し、ルーレットで50％を引き当てると、25万個の宝石が返還されます）</small>"
        )
        dialog.setContent(contentText)
        dialog.setCancelButtonRes(R.string.common_got_it)
        dialog.setCancelButtonClickListener(SkipDismissAction(dialog))
        return dialog
    }

    fun cashOutDialog(context: Context, latestCashOut: CashOutHistoryBean?, minimumValue: Int, batchSize: Int, maxNum: Float, canModifyPlayfabInfo: Boolean, defaultChoice: Int? = null): GameCenterDialog {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_cash_out, null)
        val dialog = GameCenterDialog(context)

        // The custom view is set before the fields are looked up; every field comes from
        // dialogView.
        dialog.setCustomView(dialogView)

        var amountSpinner = dialogView.findViewById<Spinner>(R.id.uiCashOutUserInfoSheetAmountSpinner)
        var fullName = dialogView.findViewById<EditText>(R.id.uiCashOutUserInfoSheetFullName)
        var phone = dialogView.findViewById<EditText>(R.id.uiCashOutUserInfoSheetPhone)
        var mail = dialogView.findViewById<EditText>(R.id.uiCashOutUserInfoSheetEmail)
        var address = dialogView.findViewById<EditText>(R.id.uiCashOutUserInfoSheetAddress)
        var zip = dialogView.findViewById<EditText>(R.id.uiCashOUtUserInfoSheetZip)
        val ok = dialogView.findViewById<TextView>(R.id.uiCashOutUserInfoSheetOkButton)
        val missInfoTips = dialogView.findViewById<TextView>(R.id.uiCashOutUserInfoSheetMissInfo)
        val confirmInfoTips = dialogView.findViewById<TextView>(R.id.uiCashOutUserInfoSheetConfirmInfo)
        val linearLayout = dialogView.findViewById<LinearLayout>(R.id.uiCashOutUserInfoSheetProgressBarContainer)
        val scrollView = dialogView.findViewById<ScrollView>(R.id.uiCashOutUserInfoSheetContainer)
        val reply = dialogView.findViewById<TextView>(R.id.uiCashOutUserInfoSheetReply)
        val cancelButton = dialogView.findViewById<TextView>(R.id.uiCashOutUserInfoSheetCancelButton)

        val cashOutNumInList = ArrayList<String>()

        // setup items
        if (latestCashOut != null) {  // modify record
            // An existing record fixes the amount list to its single amount and disables the
            // spinner.
            cashOutNumInList.add(latestCashOut.cashOutNum.toString())
            amountSpinner.setSelection(0)
            amountSpinner.isEnabled = false
        } else {    // create a new entry
            // A new entry starts with the placeholder at position 0, then lists amounts from
            // minimumValue in batchSize steps up to maxNum: 10, 5 and 27.5 give 10, 15, 20, 25.
            // batchSize must be positive, otherwise the loop never advances.
            cashOutNumInList.add("Please select")

            var i = minimumValue
            while (i <= maxNum) {
                cashOutNumInList.add(i.toString())
                i += batchSize
            }

            amountSpinner.isEnabled = true
        }

        // Creating adapter for spinner
        val dataAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, cashOutNumInList)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        amountSpinner.adapter = dataAdapter

        // automatically select their cash out amount
        if (defaultChoice != null) {
            // Index of defaultChoice: (20 - 10) / 5 + 1 = 3, the entry for 20, where +1 skips the
            // placeholder. Integer division maps an off-step 22 to the same index.
            val index = (defaultChoice - minimumValue) / batchSize + 1
            amountSpinner.setSelection(index)
        }


        if (latestCashOut != null) {
            fullName.setText(latestCashOut.fullName)
            phone.setText(latestCashOut.phone)
            mail.setText(latestCashOut.mail)
            zip.setText(latestCashOut.zip)
            address.setText(latestCashOut.streetAddress)
            reply.text = latestCashOut.reply

            // Status 1 locks every text field, so the stored details can only be viewed.
            if (latestCashOut.status == 1) {
                fullName.isEnabled = false
                phone.isEnabled = false
                mail.isEnabled = false
                zip.isEnabled = false
                address.isEnabled = false
            }
        }

        cancelButton.setOnClickListener(CancelClickListener2(dialog))

        // Status 0 relabels OK as modify and status 1 hides it. A new entry (null status) or any
        // other status keeps the layout's button.
        when (latestCashOut?.status) {
            0 -> {
                ok.setText(R.string.fennetia_delivery_button_modify)
            }
            1 -> {
                ok.visibility = View.GONE
            }
        }

        // CashOutSubmitListener receives every field, the tips and progress views, and the dialog,
        // which is not cancelable.
        ok.setOnClickListener(CashOutSubmitListener(latestCashOut,
            amountSpinner, fullName, canModifyPlayfabInfo, phone, mail, zip, address, missInfoTips, linearLayout, scrollView, context, dialog))
        dialog.setCancelable(false)
        return dialog
    }

    fun gemsRuleDialog(context: Context, doYouWantToPlayGames: Boolean, showHasGottenLuckyHammer: Boolean): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        dialog.setTitle(R.string.title_dialog_gems_rule)
        dialog.setImageSizeDp(80f, 80f)
        dialog.setImageRes(R.drawable.ic_gem)
        dialog.setContentGravity(Gravity.START)

        // gemsCount is 2, or 3 when games are enabled, plus 1 with the lucky hammer, so both true
        // gives 4. Each true flag also appends its own section to the message.
        var gemsCount = if (doYouWantToPlayGames)    3 else 2
        if (showHasGottenLuckyHammer) {
            gemsCount += 1
        }

        var message = String.format(Locale.getDefault(), context.getString(R.string.content_dialog_gems_rule), gemsCount)

        if (doYouWantToPlayGames) {
            message += context.getString(R.string.content_dialog_gems_rule_games)
        }

        if (showHasGottenLuckyHammer) {
            message += context.getString(R.string.content_dialog_gems_rule_lucky_wheel)
        }

        dialog.setContent(message)
        dialog.setCancelButtonRes(R.string.common_got_it)
        dialog.setCancelButtonClickListener(NextDismissAction(dialog))

        return dialog
    }

    fun gainGemsDialog(context: Context, amount: Int): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        dialog.setImageRes(R.drawable.ic_chest)
        // amount is formatted into the gain text used as the title.
        dialog.setTitleText(String.format(context.getString(R.string.gain_gems), amount))
        dialog.setCancelButtonRes(R.string.collect)
        dialog.setCancelButtonClickListener(CloseAction(dialog))
        return dialog
    }

    fun powerRecoverDialog(context: Context): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        // Same scaling and frame interval as createPowerRecoverDialog, but the show listener uses
        // startRecoverAnimation, and FrameAnimationCallback receives the events.
        val dialogView = LayoutInflater.from(context).inflate(R.layout.power_recover_animation, null)

        dialogView.findViewById<FrameAnimationView>(R.id.uiPowerRecoverFrameAnimationView).scaleX = context.resources.displayMetrics.density
        dialogView.findViewById<FrameAnimationView>(R.id.uiPowerRecoverFrameAnimationView).scaleY = context.resources.displayMetrics.density
        dialogView.findViewById<FrameAnimationView>(R.id.uiPowerRecoverFrameAnimationView).setFrameInterval(30)

        dialogView.findViewById<FrameAnimationView>(R.id.uiPowerRecoverFrameAnimationView).setAnimationListener(FrameAnimationCallback(dialog, context))
        dialog.setCancelable(false)
        dialog.setCustomView(dialogView)
        dialog.setOnShowListener { di -> startRecoverAnimation(dialogView, context, di) }
        return dialog
    }

    fun changeNicknameDialog(context: Context): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        dialog.setTitle(R.string.title_dialog_change_nickname)
        dialog.setContentFromRes(R.string.content_dialog_change_nickname)
        // The edit text comes from addEditText with a hint. The save button goes to
        // NicknameSaveAction, and back also closes the dialog.
        dialog.addEditText(R.string.hint_dialog_change_nickname_edit_text)
        dialog.showCloseIcon()
        dialog.setCancelable(true)
        dialog.setCancelButtonClickListener(NicknameSaveAction(dialog, context))
        return dialog
    }

    fun changeNicknameSuccessDialog(context: Context): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        // The got-it button closes through DismissOnSkipAction.
        dialog.showGoodImage()
        dialog.setTitle(R.string.title_dialog_change_nickname_success)
        dialog.setCancelButtonRes(R.string.common_got_it)
        dialog.setCancelButtonClickListener(DismissOnSkipAction(dialog))
        return dialog
    }

    fun buttonImageDialog(context: Context, buttonWord: String, imgUrl: String, destination: String): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        val binding = LetterDialogBinding.inflate(dialog.layoutInflater, null, false)

        if (imgUrl.isNotEmpty()) {
            // The width is the screen width minus 32 dp and the height 1.5 times that, so 1000 px
            // becomes 1000 by 1500. An empty URL skips the load.
            val width = DateFormatter.getScreenWidth(context) - DateFormatter.dpToPx(context, 32f)
            Picasso.get()
                    .load(imgUrl)
                    .resize(width.toInt(), (width * 1.5).toInt())
                    .into(binding.customImage, dialog.PicassoCallback())
        }

        binding.buttonText.text = buttonWord
        // The button text goes to OpenMainActivityClickListener with destination.
        binding.buttonText.setOnClickListener(OpenMainActivityClickListener(dialog, destination))

        binding.cancelButton.setOnClickListener(CloseClickListener(dialog))

        dialog.setCustomView(binding.root)
        return dialog
    }

    fun missionListDialog(context: Context, missionAdapter: MissionListAdapter): GameCenterDialog {

        val dialog = GameCenterDialog(context)
        val binding = DialogPowerRecoveryMissionsBinding.inflate(dialog.layoutInflater, null, false)

        val recyclerView = binding.missionRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)

        recyclerView.adapter = missionAdapter
        recyclerView.addItemDecoration(SpacingItemDecoration(recyclerView.resources.getDimensionPixelSize(R.dimen.spacing_list_item_default)))

        binding.dismissButton.setOnClickListener { view -> onCloseClick(dialog, view) }

        val kenken = binding.powerRecoverMissionKenken
        // pfRewardsExposed equal to 1 picks the gift banner. Any other value, or missing
        // experiment data, picks the no-content banner.
        val resId = AccountUtils.getQuizGroupAdsExp(context)?.pfRewardsExposed?.let { if (it == 1) R.drawable.img_pf_kenkengift_banner else R.drawable.img_pf_kenkengift_no_content_banner }
                ?: R.drawable.img_pf_kenkengift_no_content_banner

        kenken.visibility = View.VISIBLE
        Picasso.get()
            .load(resId)
            .fit()
            .centerInside()
            .into(kenken)

        Log.d("PowerFailure", "mission list = ${AccountUtils.getPowerFailureMissionList(context)}")
        // A null mission list is replaced by an empty one, so the adapter always receives lists.
        missionAdapter.setMissions(AccountUtils.getPowerFailureMissionList(context)?: ArrayList(), arrayListOf())
        dialog.setCustomView(binding.root)
        return dialog
    }

    fun  soundSettingDialog(context: Context) : GameCenterDialog {
        val dialog = GameCenterDialog(context)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_setting_sound, null)

        dialogView.findViewById<TextView>(R.id.uiSoundSettingDialogClose)?.setOnClickListener {
            saveSoundSettings(context, dialogView, dialog, it)
        }

        dialogView.findViewById<CheckBox>(R.id.uiSoundSettingsDialogBgmSwitch)?.isChecked = AccountUtils.isBackGroundSoundEnabled(context)
        dialogView.findViewById<CheckBox>(R.id.uiSoundSettingsDialogSfxSwitch)?.isChecked = AccountUtils.isSoundEffectEnabled(context)

        val bgmSeekBar = dialogView.findViewById<SeekBar>(R.id.uiSoundSettingsDialogBgmSeekBar)
        // Inverse of saveSoundSettings: a volume of 0.35 on a bar with max 100 gives progress 35.
        // The !! makes a stored volume a precondition, and null throws NullPointerException.
        bgmSeekBar.progress = (bgmSeekBar.max.toFloat() * AccountUtils.getBackgroundSoundVolume(context)!!).toInt()
        val sfxSeekBar = dialogView.findViewById<SeekBar>(R.id.uiSoundSettingsDialogSfxSeekBar)
        sfxSeekBar.progress = (sfxSeekBar.max.toFloat() * AccountUtils.getSoundEffectVolume(context)!!).toInt()

        dialogView.findViewById<SeekBar>(R.id.uiSoundSettingsDialogBgmSeekBar)?.setOnSeekBarChangeListener(ProgressSeekListener(context))

        // Only the BGM switch reacts at once. The effects switch is read only when the close
        // button saves.
        dialogView.findViewById<CheckBox>(R.id.uiSoundSettingsDialogBgmSwitch)
                ?.setOnCheckedChangeListener { buttonView, isChecked ->

                    onMusicToggled(context, buttonView, isChecked)

                }

        dialog.setCustomView(dialogView)
        return dialog
    }

    fun buildingComparisonDialog(context: Context): GameCenterDialog {
        val dialog = GameCenterDialog(context)
        dialog.showCloseIcon()
        dialog.tag = "HtBuildingComparisonDialog"
        dialog.isDismissible = true
        dialog.setImageSizeDp(-1f, 100f)
        dialog.loadImageDrawableByPicasso(R.drawable.img_ht_building_comparison_dialog)
        // Each showing stores the time through saveNoticeShownTime. The download button goes to
        // StoreRedirectAction.
        dialog.setOnShowListener { di ->

            saveNoticeShownTime(context, di)
        }
        dialog.setTitleText("\\建物を建設してください/")
        dialog.setContent("当選者がみんなやってる<br>大人気ゲームを今すぐ無料でダウンロード<br><br>ダウンロードすると建物が建設されます<br>建設するだけで<br>宝石を大量に獲得できます！<br>毎日遊んで、毎日抽選できるから<br>当選確率が大幅にアップ！")
        dialog.setCancelButtonText("無料でダウンロード")
        dialog.setCancelButtonClickListener(StoreRedirectAction(dialog, context))

        return dialog
    }
}
