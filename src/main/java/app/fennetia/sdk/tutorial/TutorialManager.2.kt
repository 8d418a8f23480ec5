package app.fennetia.sdk.tutorial

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.fennetia.sdk.DialogUtils
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.email.EmailSource
import app.member.center.jp.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object TutorialManager {

    private class CumulativeLoginTutorialStartStep(
        private val context: Context,
        private val activity: MainActivity
    ) : TutorialStep {

        override fun getStepName() = "stepCumulativeLoginTutorialStart"

        override fun start() {
            // When cumulative login is unavailable the step advances at once and shows no text.
            if (!AccountUtils.isCumulativeLoginAvailable(context)) {
                proceed()
                return
            }
            // The coroutine is tied to the activity's lifecycle, so if the activity is destroyed
            // mid-sequence, proceed() is never reached.
            activity.lifecycleScope.launch {
                delay(500)
                activity.showSpotlightText(
                    "改めて…懸賞ランドへようこそ！\n" +
                        "「初心者応援ログインボーナス」を\n" +
                        "運営チームから用意したよ！",
                    R.drawable.img_kenken_happy,
                    null
                )
                // Waits for the pending job to complete, so the second message never appears
                // before the first is done.
                activity.startPendingJob().join()
                activity.showSpotlightText(
                    "これから毎日ログインすれば\n" +
                        "ボーナスが全部もらえるよ！\n" +
                        "逃さずゲットしてね！",
                    R.drawable.img_kenken_blink,
                    null
                )
                proceed()
            }
        }

        override fun saveLastTutorialStepCompletion() {
            AccountUtils.setHasFinishedCumulativeLoginTutorial(context, true)
            // The finished marker is written before the base completion logic runs.
            AccountUtils.setLastTutorialStepName(context, "tutorial_finished")
            super.saveLastTutorialStepCompletion()
        }
    }

    private class WinnerAndReviewPageTutorialStartStep(
        private val activity: MainActivity
    ) : TutorialStep {

        override fun getStepName() = "stepWinnerAndReviewPageTutorialStart"

        override fun start() {
            activity.lifecycleScope.launch {

                activity.openGiftFragment()
                activity.showSpotlightText(activity.getString(R.string.winner_and_review_tutorial_kenken_talks_0), R.drawable.img_kenken_happy, null)
                activity.showRewardAnimation(9, 0, 150f)
                activity.removeOverlay()

                activity.openWinList()
                activity.showSpotlightText(activity.getString(R.string.winner_and_review_tutorial_kenken_talks_1), R.drawable.img_kenken_happy, null)
                activity.showRewardAnimation(11, 1, 100f, null, true)
                activity.removeOverlay()

                activity.showSpotlightText(activity.getString(R.string.winner_and_review_tutorial_kenken_talks_2), R.drawable.img_kenken_happy, null)
                activity.showRewardAnimation(10, 0, 150f)
                activity.removeOverlay()

                activity.openReviewList()
                delay(200)
                // If no target is found, scrolling is skipped and the sequence still continues.
                activity.findReviewListTarget()?.scrollTo(true)
                activity.removeOverlay()
                activity.showSpotlightText(activity.getString(R.string.winner_and_review_tutorial_kenken_talks_3), R.drawable.img_kenken_happy, null)
                // Keeps the last message on screen for 3 seconds before advancing.
                delay(3000)

                proceed()
            }
        }
    }

    private class EmsTutorialDialog(
        private val context: Context,
        private val activity: MainActivity,
        private val emailRegistered: Ref.ObjectRef<Boolean>
    ) : TutorialStep {

        override fun getStepName() = "stepEmsTutorialDialog"

        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, getStepName())
            // The dialog's callback marks the registration as not done before moving on
            activity.emailDialogManager.createEmailDialog(context, EmailSource.TUTORIAL) {
                emailRegistered.element = false
                proceed()
            }.show()
        }

        /**
         * Dismissing advances without writing emailRegistered, so it keeps whatever value it
         * already had.
         */
        override fun dismissDialog() {
            proceed()
        }
    }

    private class EmsTutorialFail(
        private val context: Context
    ) : TutorialStep {

        override fun getStepName() = "stepEmsTutorialFail"

        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, getStepName())
            DialogUtils.showTutorialMessage(
                context as MainActivity,
                "メルマガ登録してもらえなくて残念…\n" +
                    "このキャンペーンは毎週実施しているから、いつでも参加してね～",
                ContextCompat.getDrawable(context, R.drawable.img_kenken_cry)
            )
        }

        /**
         * This step advances only on finish(), not when the message is shown.
         */
        override fun finish() {
            proceed()
        }
    }

    private class EmsTutorialEnd : TutorialStep {

        override fun getStepName() = "stepEmsTutorialEnd"

        override fun start() {
            // Pass-through step that advances immediately.
            proceed()
        }
    }

    // Slot Machine tutorial steps
    private class CollectGemsSwipeDialogStep(
        private val context: Context,
        private val activity: MainActivity
    ) : TutorialStep {

        override fun getStepName() = "stepCollectGemsSwipeDialog"

        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, getStepName())
            if (AccountUtils.shouldSkipSwipeDialog(context)) {
                proceed()
                return
            }

            val quizGroupAdsExp = AccountUtils.getQuizGroupAdsExp(context)
            // A null experiment leaves the news ticker untouched.
            if (quizGroupAdsExp?.buildCenterGroup == 2) {
                activity.updateNewsTicker(true)
            }

            DialogFactory.createSwipeHintDialog(activity).show()
        }

        /**
         * Retrying advances the tutorial, while dismissDialog() only closes dialogs and does not
         * advance.
         */
        override fun onRetry() {
            proceed()
        }

        override fun dismissDialog() {
            activity.dialogController.dismissAll()
        }
    }

    private class SlotMachineTutorialStartStep(
        private val context: Context
    ) : TutorialStep {

        override fun getStepName() = "stepSlotMachineTutorialStart"

        override fun start() {
            DialogFactory.createSlotMachineIntroDialog(context).show()
        }

        /**
         * The base onComplete() runs before advancing.
         */
        override fun onComplete() {
            super.onComplete()
            proceed()
        }
    }

    private class SlotMachineTutorialEndStep(
        private val context: Context
    ) : TutorialStep {

        override fun getStepName() = "stepSlotMachineTutorialEnd"

        /**
         * Only logs, and the step advances only through onSkip().
         */
        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, getStepName())
        }

        override fun onSkip() {
            proceed()
        }

        /**
         * As in the cumulative login step, the finished marker is written before the base
         * completion logic runs.
         */
        override fun saveLastTutorialStepCompletion() {
            AccountUtils.setHasFinishedSlotMachineTutorial(context, true)
            AccountUtils.setLastTutorialStepName(context, "tutorial_finished")
            super.saveLastTutorialStepCompletion()
        }
    }
}
