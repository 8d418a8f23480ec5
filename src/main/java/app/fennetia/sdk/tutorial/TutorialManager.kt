package app.fennetia.sdk.tutorial

import android.content.Context
import androidx.core.content.ContextCompat
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.results.MissionBean
import app.member.center.jp.R
import kotlin.jvm.internal.Ref

object TutorialManager {
    /**
     * Shared across steps: MissionTutorialStartStep sets it and KenkenEndStep reads it. If it is
     * still null when read, the template prints the literal text null.
     */
    var missionBean: MissionBean? = null

    /**
     * The defaults do nothing, so each step overrides only the callbacks it reacts to.
     */
    interface TutorialStep {
        fun start()
        fun finish() {}
        fun onSecondary() {}
        fun onNext() {}
        fun onFinish() {}
        val stepName: String
    }

    class CollectGemsStartStep(val context: Context, val activity: MainActivity) : TutorialStep {
        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, stepName)
            // When the main tab is already showing, no spotlight is needed and the step moves
            // straight on.
            if (activity.currentTab != MainActivity.Tab.MAIN) {
                activity.showTab(3, 0, 150f)
            } else {
                onNext()
            }
        }
        override fun onSecondary() {
            activity.switchTab()
            activity.removeOverlay()
            onNext()
        }

        override val stepName: String
            get() = "stepCollectGemsStart"
    }

    /**
     * stepCounter is a shared mutable Int, so start, finish and the caller all see the same count.
     * It starts at 0.
     */
    class SpotlightMissionTabStep(val context: Context, val activity: MainActivity, val stepCounter: Ref.IntRef) : TutorialStep {
        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, stepName)

            val msg = if (AccountUtils.isReviewMode(context)) {
               "『ミッション』をクリアすれば、大量の宝石をゲットすることができるんだよ！"
            } else {
                "『ミッション』をクリアすれば、大量の宝石をゲットできるから、賞品獲得の確率も一気に上がる！"
            }
            DateFormatter.showMessage(
                activity, msg,
                ContextCompat.getDrawable(context, R.drawable.img_kenken_hi)
            )

            // Raised here so finish can tell its first call from later ones.
            stepCounter.element++
        }

        override fun finish() {
            // If the counter was 0 before start, the first finish sees 1, shows the follow-up
            // message and moves it to 2. Every later finish spotlights tab 4 instead.
            if (stepCounter.element == 1) {
                DateFormatter.showMessage(
                    activity,  "今すぐミッションページへ行ってみよう！",
                    ContextCompat.getDrawable(context, R.drawable.img_kenken_blink)
                )

                stepCounter.element++
            } else {
                activity.showTab(4, 0, 150f)
            }
        }

        override fun onSecondary() {
            activity.openMissionAndR()
            activity.updatePoints(0)
            activity.removeOverlay()
            onNext()
        }

        override val stepName: String
            get() = "stepCollectGemsSpotlightMissionTab"
    }

    class SpotlightMissionStep(val context: Context, val activity: MainActivity) : TutorialStep {
        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, stepName)
            activity.showTab(8, 1, 150f)
        }

        override fun onSecondary() {
            super.onSecondary()
            activity.removeOverlay()
            onNext()
        }

        override val stepName: String
            get() = "stepMissionTutorialSpotlightMission"
    }

    class KenkenCompleteMissionStep(val context: Context, val activity: MainActivity) : TutorialStep {
        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, stepName)

            DateFormatter.showMessage(
                activity, "わぁ！すでに完了済のミッションがあるね。ボタンを押してミッション報酬の宝石を受け取ろう！",
                ContextCompat.getDrawable(
                    context,
                    R.drawable.img_kenken_happy
                )
            )
        }

        override fun finish() {
            activity.showTab(5, 1, 150f)
        }

        override fun onSecondary() {
            activity.claimFirstReadyMission()
            activity.removeOverlay()
            onNext()
        }

        override val stepName: String
            get() = "stepCollectGemsKenkenCompleteMission"
    }

    class KenkenTeachStep(val context: Context) : TutorialStep {
        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, stepName)
            DateFormatter.showMessage(
                context as MainActivity,
                "実はね…宝石を集めるには、もっと良い方法があるんだ！",
                ContextCompat.getDrawable(context, R.drawable.img_kenken_blink)
            )

        }

        override fun finish() {
            onNext()
        }

        override val stepName: String
            get() = "stepCollectGemsKenkenTeach"
    }

    class MissionStartStep(val context: Context, val activity: MainActivity) : TutorialStep {
        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, stepName)
            activity.openMissionAndR()

            val index = activity.findMissionIndex()
            activity.updateFriends(index)

            val msg =  "次はプレイミッションを完了させよう！"
            DateFormatter.showMessage(
                activity, msg,
                ContextCompat.getDrawable(context, R.drawable.img_kenken_blink)
            )

        }

        override fun finish() {
            super.finish()
            onNext()
        }

        override val stepName: String
            get() = "stepMissionTutorialMissionStart"
    }

    class KenkenEndStep(val context: Context, val activity: MainActivity) : TutorialStep {
        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, stepName)
            DateFormatter.showMessage(
                activity, "プレイすると宝石${missionBean?.rewardGems}個獲得！",
                ContextCompat.getDrawable(context, R.drawable.img_kenken_hi)
            )
        }

        override fun finish() {
            super.finish()
            onNext()
        }

        override fun onFinish() {
            super.onFinish()
            // This persists completion of the mission tutorial, so it is recorded only when this
            // step's onFinish runs.
            AccountUtils.setHasFinishedMissionTutorial(context, true)
        }

        override val stepName: String
            get() = "stepMissionTutorialKenkenEnd"
    }

    class CollectGemsEndStep(val context: Context, val activity: MainActivity, val stepCounter: Ref.IntRef) : TutorialStep {
        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, stepName)

            if (AccountUtils.isReviewMode(context)) {
                DateFormatter.showMessage(
                    activity, "ミッションをどんどんクリアして、宝石をたくさんゲットしよう！",
                    ContextCompat.getDrawable(context, R.drawable.img_kenken_blink)
                )
            } else {
                activity.showFinalMission()
                activity.updatePoints(1)
                val num = AccountUtils.getNewbieFinalMissionTargetNum(context)
                // String.format here uses the default locale when formatting the %d target number.
                val msg = String.format(
                    "ミッション『宝石収集累計%d個』を完了すれば、いろいろなミッションのロックが解除されるから、" +
                            "宝石獲得のスピードも一気に上がるよ！",
                    num
                )
                DateFormatter.showMessage(
                    activity, msg,
                    ContextCompat.getDrawable(context, R.drawable.img_kenken_blink)
                )

                // In review mode the counter is not incremented here, because no final mission is
                // shown.
                stepCounter.element++
            }
        }

        override fun finish() {
            if (AccountUtils.isReviewMode(context)) {
                onNext()
            }
            // Outside review mode, start raises the counter from 0 to 1, so the first finish
            // spotlights tab 6. Once onSecondary has bumped it to 2, finish calls onNext instead.
            if (stepCounter.element == 1) {
                activity.showTab(6, 1, 150f)
            } else {
                onNext()
            }
        }

        override fun onSecondary() {
            activity.removeOverlay()
            val newbieFinalMission = AccountUtils.getNewbieFinalMission(activity)
            // The claim button is pressed only when the final mission exists and is claimable.
            // Otherwise a closing message is shown instead.
            if (newbieFinalMission != null && newbieFinalMission.claimable(activity)) {
                activity.clickMissionButton()
            } else {
                DateFormatter.showMessage(
                    activity, "ミッションをどんどんクリアして、獲得した宝石で好きな賞品をゲットしよう！",
                    ContextCompat.getDrawable(context, R.drawable.img_kenken_happy)
                )

                // This path only increments the counter and does not advance. The next finish then
                // sees a value other than 1 and calls onNext.
                ++stepCounter.element
            }
        }

        override fun onFinish() {
            AccountUtils.setSlotMachineEnable(context, true)
            // "tutorial_finished" is stored as the last step name and marks the whole tutorial as
            // done.
            AccountUtils.setLastTutorialStepName(context, "tutorial_finished")
            super.onFinish()
        }

        override val stepName: String
            get() = "stepCollectGemsEnd"
    }

    class MissionTutorialStartStep(val context: Context, val activity: MainActivity) : TutorialStep {
        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, stepName)
            // With no special mission, the step logs and stops. It shows no message and leaves
            // missionBean at its previous value.
            val bean = AccountUtils.getSpecialMission(activity) ?: return
            missionBean = bean
            val pkg = missionBean?.packageName ?: ""
            DateFormatter.showMessage(
                activity,
                "「${GameManager.getAppName(
                    activity,
                    pkg
                )}」の建築が完成したね！\nおめでとう！",
                ContextCompat.getDrawable(context, R.drawable.img_kenken_happy)
            )
        }

        override fun finish() {
            super.finish()
            onNext()
        }

        override val stepName: String
            get() = "stepMissionTutorialStart"
    }
}
