/*
 * Runs a two-step in-app tutorial around a coin-game play mission, with the outer class building
 * each step bound to the activity and its lifecycle coroutine scope. FirstStep picks the first
 * stored coin-game mission not yet claimed, shows a series of messages, opens the mission screen
 * if needed and waits for taps on highlighted targets. BackToGcStep picks the first claimable
 * coin-game mission, selects its tab and waits for the tap and the reward claim. Each step does
 * its work in one coroutine launched on the shared scope and usually ends by calling onRetry.
 * FirstStep's onComplete passes missionOpened on to the TutorialController's current step.
 */
package app.fennetia.sdk.tutorial

import androidx.lifecycle.lifecycleScope
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.PackageLists
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.mission.MissionFragment
import app.member.center.jp.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class PlayHtTutorial(private val activity: MainActivity) {

    /**
     * lifecycleScope cancels the step coroutines when the activity is destroyed, so a tutorial
     * does not outlive its screen.
     */
    private val lifecycleOwner = activity.lifecycleScope

    fun firstStep(): FirstStep = FirstStep(activity, lifecycleOwner)

    fun backToGcStep(gcNeeded: Boolean): BackToGcStep =
        BackToGcStep(activity, lifecycleOwner, gcNeeded)

    abstract class BaseStep(
        protected val activity: MainActivity,
        protected val scope: CoroutineScope
    ) : TutorialManager.TutorialStep {

        fun logStep() {
            AnalyticsEvents.trackTutorialStep(activity, stepName)
        }

        // Suspends until the reward claim for the mission reports back.
        protected suspend fun awaitDialogResult(missionId: Int) {
            // The coroutine resumes only when the claim callback fires; if the scope is cancelled
            // first, it ends with a cancellation instead.
            suspendCancellableCoroutine<Unit> { continuation ->
                GameManager.claimMissionReward(activity, missionId) {
                    continuation.resume(Unit)
                }
            }
        }
    }

    class FirstStep(activity: MainActivity, scope: CoroutineScope) : BaseStep(activity, scope) {

        /**
         * Becomes true only when the tapped mission was not yet claimable and was opened instead,
         * so onComplete can tell the next step which path was taken.
         */
        private var missionOpened: Boolean = false
        override fun start() {
            scope.launch {
                // With no unclaimed coin-game mission, the coroutine just returns without logging,
                // showing messages or calling onRetry.
                val pack = AccountUtils.getStoredMissions(activity)
                    .firstOrNull { m -> PackageLists.isCoinGamePackage(m.packageName) && m.claimed.not() }
                    ?: return@launch
                val appName = GameManager.getAppName(activity, pack.packageName)
                logStep()
                activity.showTutorialMessage(
                    "これから、当確アップのコツを紹介します！",
                    R.drawable.img_kenken_hi
                )
                // The mission tab is awaited only when MissionFragment is not already on top; a
                // null tab target skips the wait and opens the missions at once.
                if (activity.getTopFragment() !is MissionFragment) {
                    activity.showTutorialMessage(
                        "ミッションをチェックしよう",
                        R.drawable.img_kenken_blink
                    )
                    activity.findMissionTabTarget()?.awaitClick(passThrough = true)
                    activity.openMissionAndR()
                }
                activity.updateGems(pack.missionId)
                // The 500 ms delay runs alongside the messages below, so the later join waits only
                // for whatever part of it is left.
                val waitScrollJob = async { delay(500) }
                activity.showTutorialMessage(
                    """応募回数が多ければ、当選確率上がるんだ！
                        |ゲームで遊んで、宝石と特別チケットをザクザク獲得しよう
                    """.trimMargin(),
                    R.drawable.img_kenken_hi
                )

                activity.showTutorialMessage(
                    "次はプレイミッションを完了させよう！",
                    R.drawable.img_kenken_blink
                )
                activity.showTutorialMessage(
                    String.format(
                        "プレイボタンをタップして、「%s」を一回プレイしてみて！！",
                        appName
                    ),
                    R.drawable.img_kenken_hi
                )
                activity.showTutorialMessage(
                    String.format("プレイすると宝石%d個獲得！", pack.rewardGems),
                    R.drawable.img_kenken_blink
                )
                waitScrollJob.join()
                // A null target skips the wait and goes straight to the claimable check.
                activity.findTabTarget(pack.missionId)?.awaitClick()
                // A mission that cannot be claimed yet is opened instead of waiting for a reward,
                // and the step ends through onRetry.
                if (pack.claimable(activity).not()) {
                    activity.onMissionClicked(pack)
                    missionOpened = true
                    onRetry()
                    return@launch
                }
                awaitDialogResult(pack.missionId)
                onRetry()
            }
        }

        /**
         * The manager's step is cleared before the controller's current step gets
         * next(missionOpened); with no current step, nothing more runs.
         */
        override fun onComplete() {
            TutorialManager.setCurrentStep(null)
            val controller = TutorialController
            controller.getCurrentStep()?.next(missionOpened)
        }

        override val stepName: String
            get() = "stepPlayHtTutorialStart"
    }

    class BackToGcStep(
        activity: MainActivity,
        scope: CoroutineScope,
        private val gcNeeded: Boolean
    ) : BaseStep(activity, scope) {


        override fun start() {
            scope.launch {
                logStep()
                if (gcNeeded) {
                    // The missions are read only after awaitReady returns, when gcNeeded is set.
                    activity.awaitReady()
                }
                // Unlike FirstStep, a missing claimable mission leads to onRetry instead of a
                // silent return.
                val pack = AccountUtils.getStoredMissions(activity)
                    .firstOrNull { m -> PackageLists.isCoinGamePackage(m.packageName) && m.claimable(activity) }
                    ?: return@launch onRetry()
                activity.openMissionFragment()
                activity.selectTab(pack.missionId)
                // Waits 50 ms after selectTab before looking up the target; a null target leads to
                // onRetry.
                delay(50)
                val target = activity.findTabTarget(pack.missionId)
                if (target == null) {
                    onRetry()
                    return@launch
                }
                target.awaitClick()
                awaitDialogResult(pack.missionId)
                onRetry()
            }
        }

        override fun onComplete() {
            // Records "tutorial_finished" as the last step name before complete() is called.
            AccountUtils.setLastTutorialStepName(
                activity,
                "tutorial_finished"
            )
            complete()
        }

        override val stepName: String
            get() = "stepPlayHtTutorialBackToGc"
    }
}
