package app.fennetia.sdk.dialog

import android.content.Context
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import app.fennetia.sdk.BattleManager
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.click.OneShotClickListener
import app.fennetia.sdk.stage.StageTracker
import app.member.center.jp.R
import kotlinx.coroutines.delay
import java.util.concurrent.TimeUnit

/** 対戦招待の残り時間を毎秒タイトルに反映. */
internal class BattleInvitationCountdown(private val deadline: Long, private val dialog: GameCenterDialog, private val context: Context) {
    suspend fun run() {
        while (true) {
            // Loops until the coroutine is cancelled, and delay() is where cancellation takes
            // effect. Clamping at 0 keeps the title at 00:00 once the deadline passes.
            val remaining = maxOf(0L, deadline - System.currentTimeMillis())
            val format = context.getString(R.string.title_dialog_battle_invitation)
            // Whole seconds, so 125,400 ms shows as "02:05".
            dialog.updateTitle(String.format(format, DateUtils.formatElapsedTime(remaining / 1000)))
            delay(1000L)
        }
    }
}

/** コラボ準備中の開催までの時間を毎秒タイトルに反映 (1日以上なら日付表示). */
internal class CollaborationCountdown(private val deadline: Long, private val dialog: GameCenterDialog, private val context: Context) {
    suspend fun run() {
        while (true) {
            val remaining = maxOf(0L, deadline - System.currentTimeMillis())
            // toDays truncates, so the date form starts at 86,400,000 ms or more. Below that, the
            // elapsed-time form is shown.
            val timeStr = if (TimeUnit.MILLISECONDS.toDays(remaining) >= 1L) {
                DateFormatter.format(deadline, "M\u6708d\u65e5(E)\u958b\u50ac")
            } else {
                DateUtils.formatElapsedTime(remaining / 1000)
            }
            dialog.updateTitle(context.getString(R.string.title_dialog_collaboration_under_preparation, timeStr))
            delay(1000L)
        }
    }
}

/** 対戦準備中の開催までの時間を毎秒タイトルに反映 (1日以上なら日付表示). */
internal class BattlePreparationCountdown(private val deadline: Long, private val dialog: GameCenterDialog, private val context: Context, private val count: Int) {
    /**
     * Loops until the coroutine is cancelled. Remaining time is clamped at 0, as in the other
     * countdowns.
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
            // The format string takes the count first, then the time text.
            dialog.updateTitle(String.format(format, count, timeStr))
            delay(1000L)
        }
    }
}

/** 対戦に参加し, 成功時は対戦画面を開いてダイアログを閉じる. */
internal class JoinBattleAction(private val dialog: GameCenterDialog, private val context: Context, private val battleId: Int) {
    fun join() {
        // Shown before the request so the dialog stays visible until the callback runs.
        dialog.showLoading()
        BattleManager.join(context, battleId) { success ->
            if (success) {
                // Requires the context to be a MainActivity, or the cast throws.
                val activity = context as MainActivity
                // User data and the stage are refreshed and dispatched before the battle screen
                // opens.
                activity.reloadUserData(true)
                val gameController = activity.gameController
                gameController.incrementStage()
                gameController.updateStage()
                gameController.dispatchStage()
                activity.openBattle(battleId)
                dialog.dismissWithAnimation()
            } else {
                // On failure it closes without animation and opens nothing.
                dialog.dismiss()
            }
        }
    }
}

internal class LastDismissAction(private val dialog: GameCenterDialog) { fun dismiss() { dialog.dismissWithAnimation() } }

internal class CancelAction(private val dialog: GameCenterDialog) { fun cancel() { dialog.cancel() } }

internal class CloseAction(private val dialog: GameCenterDialog) { fun dismiss() { dialog.dismissWithAnimation() } }

internal class LaterDismissAction(private val dialog: GameCenterDialog) { fun dismiss() { dialog.dismissWithAnimation() } }

/**
 * Marks the swipe hint as seen and advances the stage twice before one dispatch. The last-stage
 * update is skipped when no tracker is current.
 */
internal class LogoutDismissAction(private val activity: MainActivity, private val dialog: GameCenterDialog) { fun logoutAndDismiss() { AccountUtils.setSeenSwipeHintDialog(activity, true); val gameController = activity.gameController; gameController.incrementStage(); gameController.incrementStage(); gameController.dispatchStage(); StageTracker.current()?.updateLastStage(); dialog.dismissWithAnimation() } }

/**
 * The result is set before dismissing, so it is already in place when the dismissal runs.
 */
internal class ConfirmDismissAction(private val dialog: GameCenterDialog) { fun acceptAndDismiss() { dialog.setResultPositive(); dialog.dismissWithAnimation() } }

internal class OkDismissAction(private val dialog: GameCenterDialog) { fun dismiss() { dialog.dismissWithAnimation() } }

internal class FinishDismissAction(private val dialog: GameCenterDialog) { fun dismiss() { dialog.dismissWithAnimation() } }

/**
 * Dismisses first, then opens the bundle with the same context.
 */
internal class DismissOpenBundleAction(private val dialog: GameCenterDialog, private val context: Context, private val bundle: Bundle) { fun dismissAndOpenBundle() { dialog.dismissWithAnimation(); DateFormatter.open(context, bundle) } }

internal class NextDismissAction(private val dialog: GameCenterDialog) { fun dismiss() { dialog.dismissWithAnimation() } }

internal class SkipDismissAction(private val dialog: GameCenterDialog) { fun dismiss() { dialog.dismissWithAnimation() } }

/**
 * The result is set before dismissing, as in ConfirmDismissAction.
 */
internal class AcceptDismissAction(private val dialog: GameCenterDialog) { fun acceptAndDismiss() { dialog.setResultPositive(); dialog.dismissWithAnimation() } }

class DismissClickListener32(private val dialog: GameCenterDialog) : OneShotClickListener() { override fun onAllowedClick(view: View?) { dialog.dismissWithAnimation() } }

internal class DismissWithAnimationRef(private val dialog: GameCenterDialog) { fun dismissWithAnimation() { dialog.dismissWithAnimation() } }

internal class ReviewDismissAction(private val dialog: GameCenterDialog) { fun dismiss() { dialog.dismissWithAnimation() } }

internal class ExitDismissAction(private val dialog: GameCenterDialog) { fun dismiss() { dialog.dismissWithAnimation() } }

class DismissClickListener3(private val dialog: GameCenterDialog) : OneShotClickListener() { override fun onAllowedClick(view: View?) { dialog.dismissWithAnimation() } }

class DismissClickListener22(private val dialog: GameCenterDialog) : OneShotClickListener() { override fun onAllowedClick(view: View?) { dialog.dismissWithAnimation() } }

/**
 * The event is logged before the dialog is shown.
 */
internal class ShowDialogAction2(private val context: Context) { fun showDialog() { AnalyticsEvents.logDialogShown(context); DialogFactory.createSecondaryDialog(context).show() } }

internal class CancelDismissAction(private val dialog: GameCenterDialog) { fun dismiss() { dialog.dismissWithAnimation() } }

internal class LastAnyDismissAction(private val dialog: GameCenterDialog) { fun dismiss() { dialog.dismissWithAnimation() } }

internal class EndDismissAction(private val dialog: GameCenterDialog) { fun dismiss() { dialog.dismissWithAnimation() } }

internal class RetryDismissAction(private val dialog: GameCenterDialog) { fun dismiss() { dialog.dismissWithAnimation() } }

/**
 * When the dialog has no activity, it only dismisses.
 */
internal class DismissAndOpenMainAction(private val dialog: GameCenterDialog) { fun dismissAndOpenMain() { dialog.dismissWithAnimation(); dialog.activity?.openGameCenterFragment() } }

/**
 * The negative result is set before dismissing.
 */
internal class HideAndDismissAction(private val dialog: GameCenterDialog) { fun hideAndDismiss() { dialog.setResultNegative(); dialog.dismissWithAnimation() } }

internal class DismissAction2(private val dialog: GameCenterDialog) { fun dismiss() { dialog.dismissWithAnimation() } }
