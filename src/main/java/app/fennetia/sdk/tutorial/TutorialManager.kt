/*
 * Runs the app's guided tutorials as one step at a time, with the single running step held in
 * currentStep. startLastTutorial and startTutorial resolve which tutorial to run from saved names
 * and hand it to TutorialController. The controller then calls the create* methods, which build a
 * TutorialStep, store it as current and leave starting it to the caller. A step shows kenken
 * talks, spotlights or dialogs, and it advances through one of its move-on verbs. Every verb ends
 * in moveOn, which acts only for the step still stored as current: it runs its completion hooks,
 * clears it and asks the controller for the next step, optionally passing a Boolean result.
 */
package app.fennetia.sdk.tutorial

import android.content.Context
import android.util.Log
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.email.EmailLoginManager
import app.fennetia.sdk.email.EmailSource
import app.fennetia.sdk.email.SubscriptionType
import app.fennetia.sdk.results.MissionBean
import app.fennetia.sdk.results.QuizGroupAdsExpBean
import app.member.center.jp.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object TutorialManager {
    private val TAG = TutorialManager::class.java.simpleName
    /**
     * The property's own JVM accessors would be named getCurrentStep/setCurrentStep and clash with
     * the explicit functions of those names below, so the annotations rename them for the JVM.
     */
    @get:JvmName("currentStepValue") @set:JvmName("currentStepSet")
    var currentStep: TutorialStep? = null

    /**
     * The first-download claim step, stored as current and started here; it returns null so the
     * caller's ?.start() does not start it twice.
     */
    fun startFirstGiftStep(mainActivity: MainActivity): TutorialStep? {
        val step = FirstInstallTutorialSteps(mainActivity).claimMissionStep()
        // The step is stored before start() because a step that finishes inside start() reaches
        // moveOn, and moveOn ignores any step that is not the stored one.
        setCurrentStep(step)
        step.start()
        return null
    }

    /** Stores [step] as the current one and returns it. */
    private fun use(step: TutorialStep): TutorialStep = step.also { setCurrentStep(it) }

    /** An unknown step name (e.g. "tutorial_finished"): no step runs; the saved names stay. */
    fun clearTutorial(context: Context) {
        // Only the in-memory step is dropped: no onFinish hooks run and TutorialController is not
        // asked for a next step.
        setCurrentStep(null)
    }

    /**
     * Each create* only builds and stores the step, leaving start() to the caller; the `context as
     * MainActivity` casts throw ClassCastException for any other Context.
     */
    fun createFirstGiftStartTutorial(context: Context) = use(StepFirstGiftStart(context, context as MainActivity))
    fun createFirstGiftSpotlightTutorial(context: Context) = use(StepFirstGiftSpotlightNewbieGift(context))
    fun createFirstGiftKenkenSeriesTalkTutorial(context: Context) = use(StepFirstGiftKenkenSeriesTalk(context))
    fun createFirstGiftEndTutorial(context: Context) = use(StepFirstGiftTutorialEnd(context))
    fun createPlayHtBackToGcTutorial(mainActivity: MainActivity, gcNeeded: Boolean) = use(PlayHtTutorial(mainActivity).backToGcStep(gcNeeded))
    fun createCollectGemsKenkenTeachTutorial(context: Context) = use(KenkenTeachStep(context))
    /**
     * A fresh IntRef starts at 0, and the step uses it to count its own talks; see
     * SpotlightMissionTabStep.
     */
    fun createCollectGemsSpotlightMissionTabTutorial(context: Context) = use(SpotlightMissionTabStep(context, context as MainActivity, Ref.IntRef()))
    fun createCollectGemsKenkenCompleteMissionTutorial(context: Context) = use(KenkenCompleteMissionStep(context, context as MainActivity))
    fun createCollectGemsSwipeDialogTutorial(context: Context) = use(CollectGemsSwipeDialogStep(context, context as MainActivity))
    fun createBuildingSpotlightBuildButtonTutorial(context: Context) = use(BuildingSpotlightBuildButtonStep(context, context as MainActivity))
    fun createBuildingGameCenterFragmentKenkenTutorial(context: Context) = use(BuildingGameCenterStep(context, context as MainActivity))
    fun createBuildingSpotlightHouseTycoonTutorial(context: Context) = use(HouseTycoonSpotlightStep(context, context as MainActivity))
    fun createBuildCenterSpotlightCenterWindowTutorial(context: Context) = use(SpotlightCenterWindowStep(context))
    fun createBuildCenterGetRewardTutorial(context: Context) = use(BuildCenterRewardStep(context))
    fun createGiftSpotlightGiftTabTutorial(context: Context) = use(GiftSpotlightGiftTabStep(context))
    fun createGiftFragmentKenkenTutorial(context: Context) = use(GiftFragmentKenkenStep(context))
    fun createGiftSpotlightNewbieGiftTutorial(mainActivity: MainActivity) = use(NewbieGiftSpotlightStep(mainActivity))
    fun createGiftGetTicketsTutorial(mainActivity: MainActivity) = use(GetGiftTicketsStep(mainActivity))
    fun createGiftPageScrollingTutorial(mainActivity: MainActivity) = use(PageScrollingStep(mainActivity))
    fun createGiftEmailSimpleSubTutorial(context: Context) = use(StepGiftEmailSimpleSub(context))
    fun createGiftFinishEnterKenkenSeriesTalkTutorial(context: Context) = use(GiftFinishEnterKenkenStep(context))
    fun createMissionMissionStartTutorial(context: Context) = use(MissionTutorialStartStep(context, context as MainActivity))
    fun createMissionClickGoTutorial(context: Context) = use(MissionTutorialClickStep(context, context as MainActivity))
    fun createEmsNegativeTutorial(context: Context) = use(EmsTutorialFail(context))

    fun getCurrentStep(): TutorialStep? {
        return currentStep
    }

    fun setCurrentStep(currentStep: TutorialStep?) {
        this.currentStep = currentStep
    }

    /**
     * True from any store until moveOn, clearTutorial or stepFinishTutorial clears the step.
     */
    fun isTutorialRunning(): Boolean {
        return currentStep != null
    }

    /**
     * Pending unless both saved names match exactly and case-sensitively: name
     * "build_center_tutorial" with step "build_center_end" gives false, while a null or different
     * name or step gives true.
     */
    fun isBuildCenterTutorialPending(context: Context): Boolean {
        return (AccountUtils.getLastTutorialName(context)?.equals("build_center_tutorial", false) != true) || (AccountUtils.getLastTutorialStepName(
            context
        )?.equals("build_center_end", false) != true)
    }

    fun startLastTutorial(context: Context) {
        Log.d(TAG, "start last tutorial")
        val lastTutorialName: String =
            AccountUtils.getLastTutorialName(context) ?: getDefaultTutorial(context)
        val lastTutorialStepName: String? = AccountUtils.getLastTutorialStepName(context)
        // A saved step name always wins. Without one, for example, "first_gift_tutorial" maps to
        // "first_gift_tutorial_step_start", and any name other than the two listed gets
        // "build_center_start".
        val stepName: String = lastTutorialStepName ?: when (lastTutorialName) {
            "first_gift_tutorial" -> "first_gift_tutorial_step_start"
            "first_download_house_tycoon_tutorial" -> "first_download_house_tycoon_tutorial_step_start"
            else -> "build_center_start"
        }

        startTutorial(context, lastTutorialName, stepName)
    }

    fun getDefaultTutorial(context: Context): String {
        // The checks run in order: getGcToHtExp == 2 or getGcToHtExpV2 == 1 picks the house tycoon
        // tutorial first, then the first-gift flag, and "build_center_tutorial" is the fallback.
        return if (AccountUtils.getGcToHtExp(context) == 2 || AccountUtils.getGcToHtExpV2(context) == 1) "first_download_house_tycoon_tutorial" else (if (AccountUtils.hasFirstGiftTutorial(
                context
            )
        ) "first_gift_tutorial" else "build_center_tutorial")
    }

    fun startTutorial(context: Context, tutorial: String, startStep: String? = null) {
        // In this state the call returns before anything runs and before the tutorial name is
        // saved.
        if (AccountUtils.isPowerFailure(context)) {
            return
        }
        // The name is saved before dispatch, so a name with no branch below is still saved and is
        // what startLastTutorial reads next time.
        AccountUtils.setLastTutorialName(context, tutorial)
        Log.d(TAG, "start tutorial. tutorial = $tutorial, stepName = $startStep")
        // A name with no matching branch starts nothing. Only play_ht and
        // first_download_house_tycoon supply their own start step when startStep is null, and
        // first_gift_tutorial ignores startStep.
        when (tutorial) {
            "cumulative_login_tutorial" -> TutorialController.startCumulativeLoginTutorial(
                context,
                startStep
            )

            "mission_play_n_games_tutorial" -> TutorialController.startMissionTutorial(
                context,
                startStep
            )

            "build_center_tutorial" -> TutorialController.startBuildCenterTutorial(
                context,
                startStep
            )

            "gift_tutorial" -> TutorialController.startGiftTutorial(context, startStep)
            "slot_machine_tutorial" -> TutorialController.startSlotMachineTutorial(
                context,
                startStep
            )

            "ems_tutorial" -> TutorialController.startEmsTutorial(context, startStep)
            "building_tutorial" -> TutorialController.startBuildingTutorial(context, startStep)
            "winner_and_review_page_tutorial" -> TutorialController.startWinnerAndReviewTutorial(
                context as MainActivity
            )

            "collect_gems_tutorial" -> TutorialController.startCollectGemsTutorial(
                context,
                startStep
            )

            "play_ht_tutorial" -> TutorialController.startPlayHtTutorial(
                context as MainActivity,
                startStep ?: "play_ht_tutorial_step_start"
            )

            "first_download_house_tycoon_tutorial" -> TutorialController.startFirstDownloadHouseTycoonTutorial(
                context as MainActivity,
                startStep ?: "first_download_house_tycoon_tutorial_step_start"
            )

            "first_gift_tutorial" -> TutorialController.startFirstGiftTutorial(context)
        }
    }

    fun createBuildCenterDollarExpV5Tutorial(context: Context) {
        // Assigned directly, with the same effect as setCurrentStep, and not through use(), so
        // this function returns Unit rather than the step.
        currentStep = object : TutorialStep {
            override fun start() {
                val bean: QuizGroupAdsExpBean? = AccountUtils.getQuizGroupAdsExp(context)
                // A missing bean or a flag other than 1 skips the talk, and complete() runs
                // finish(), which moves on at once.
                if (bean != null && bean.gcToHtExpV5 == 1) {
                    showTalk(
                        context as MainActivity,
                        "\u305f\u3060\u3044\u307e2024\u65b0\u6625\u5927\u62bd\u9078\u4f1a\u3092\u958b\u50ac\u4e2d\u3067\u3059\u3002\u4eca\u3059\u3050\u904b\u8a66\u3057\u3057\u3066\u307f\u3088\u3046\u3002",
                        R.drawable.img_kenken_hi
                    ) {
                        // This tap handler replaces the default finish(), so after the talk the
                        // ticket dialog opens while this step stays current.
                        DialogFactory.createTicketNotEnoughDialog(context).show()
                    }
                } else {
                    complete()
                }
            }

            override val stepName: String
                get() = "stepBuildCenterDollarExpV5"
        }
    }

    fun createBuildCenterEndTutorial(context: Context) {
        use(BuildCenterEndStep(context))
    }

    fun createBuildCenterStartTutorial(context: Context) {
        use(BuildCenterStartStep(context, context as MainActivity))
    }

    fun createBuildingStartTutorial(context: Context) {
        val activity = context as MainActivity
        use(BuildingTutorialStartStep(context, activity))
    }

    fun createCollectGemsEndTutorial(context: Context) {
        val activity = context as MainActivity
        use(CollectGemsEndStep(context, activity, Ref.IntRef()))
    }

    fun createCollectGemsStartTutorial(context: Context) {
        val activity = context as MainActivity
        use(CollectGemsStartStep(context, activity))
    }

    fun createCumulativeLoginStartTutorial(context: Context) {
        val activity = context as MainActivity
        use(CumulativeLoginTutorialStartStep(context, activity))
    }

    fun createEmsEndTutorial(context: Context) {
        val activity = context as MainActivity
        use(EmsTutorialEnd())
    }

    fun createEmsStartTutorial(context: Context) {
        val activity = context as? MainActivity ?: return
        use(StepEmsTutorialStart(context, activity))
    }

    fun createEmsDialogTutorial(context: Context) {
        val activity = context as MainActivity
        val flagRef = Ref.ObjectRef<Boolean>()
        use(EmsTutorialDialog(context, activity, flagRef))
    }

    fun stepFinishTutorial(context: Context) {
        (context as MainActivity).onTutorialFinished()
        // The "tutorial_finished" name has no branch in startTutorial, so a later
        // startLastTutorial starts nothing, and the step name is cleared as well.
        AccountUtils.setLastTutorialName(context, "tutorial_finished")
        AccountUtils.setLastTutorialStepName(context, null)
        // Cleared directly, not through moveOn, so no completion hooks run and the controller is
        // not asked for a next step.
        currentStep = null
    }

    fun createFirstDownloadHouseTycoonDialogTutorial(context: Context) =
        use(FirstInstallTutorialSteps(context as MainActivity).dialogStep())

    fun createFirstDownloadHouseTycoonStartTutorial(context: Context) =
        use(FirstInstallTutorialSteps(context as MainActivity).firstStep())

    fun createGiftStartTutorial(context: Context) {
        use(GiftTutorialStartStep(context, context as MainActivity))
    }

    /**
     * start() runs complete(), which calls this finish(), so the step ends as soon as it starts.
     */
    fun createGiftEndTutorial(context: Context) = use(object : TutorialStep {
            override fun finish() {
                // Written before super.finish() so that the finished step name is saved before
                // moveOn asks the controller for the next step.
                AccountUtils.setLastTutorialStepName(context, "tutorial_finished")
                super.finish()
            }

            override fun start() {
                AnalyticsEvents.trackTutorialStep(context, stepName)
                complete()
            }

            override val stepName: String
                get() = "stepGiftTutorialEnd"
        })

    /**
     * Does what use() does, but states TutorialStep as the return type.
     */
    fun createGiftEnterTicketsTutorial(mainActivity: MainActivity, count: Int): TutorialStep {
        val step = EnterGiftTicketsStep(mainActivity, count)
        setCurrentStep(step)
        return step
    }

    /** The kenken talk after the entered tickets; its tap moves on (to page scrolling). */
    fun createGiftKenkenAfterTicketsTutorial(mainActivity: MainActivity) = use(object : TutorialStep {
            override fun start() {
                AnalyticsEvents.trackTutorialStep(mainActivity, stepName)
                showTalk(mainActivity, mainActivity.getString(R.string.enter_gems_multiple_times_kenken_talks_5), R.drawable.img_kenken_happy)
            }

            override val stepName: String
                get() = "stepGiftTutorialKenkenAfterTickets"
        })

    /**
     * The kenken talk of a step, through MainActivity's talk. The tap that closes it runs [onTap],
     * by default the current step's finish().
     */
    fun showTalk(activity: MainActivity, text: String, @DrawableRes img: Int, onTap: () -> Unit = { getCurrentStep()?.finish() }) {
        // The talk runs in the activity's lifecycleScope, so it is cancelled with the activity and
        // onTap then never runs. The default onTap looks up the current step at tap time, not when
        // the talk opens.
        activity.lifecycleScope.launch { activity.showTalk(text, img); onTap() }
    }

    /** Suspends long enough for a page scroll to settle. */
    internal val waitScrolling: suspend CoroutineScope.() -> Unit = {
        delay(200L)
    }

    fun createMissionKenkenEndTutorial(context: Context) {
        use(KenkenEndStep(context, context as MainActivity))
    }

    fun createMissionSpotlightMissionTutorial(context: Context): TutorialStep {
        // Same as use(), with an explicit TutorialStep return type.
        val step = SpotlightMissionStep(context, context as MainActivity)
        setCurrentStep(step)
        return step
    }

    fun createMissionStartTutorial(context: Context) {
        use(MissionStartStep(context, context as MainActivity))
    }

    fun createPlayHtStartTutorial(context: Context) =
        use(PlayHtTutorial(context as MainActivity).firstStep())

    fun createSlotMachineEndTutorial(context: Context) {
        val activity = context as MainActivity
        use(SlotMachineTutorialEndStep(activity))
    }

    fun createSlotMachineStartTutorial(context: Context) {
        val activity = context as MainActivity
        use(SlotMachineTutorialStartStep(activity))
    }

    fun createWinnerAndReviewTutorial(context: Context) =
        use(WinnerAndReviewPageTutorialStartStep(context as MainActivity))


    /**
     * Shared between steps: MissionTutorialStartStep stores the special mission here, and
     * KenkenEndStep reads its rewardGems for the talk text. It keeps its value across tutorials
     * until it is overwritten.
     */
    var missionBean: MissionBean? = null

    /**
     * Advances at once if the main tab is showing. Otherwise it calls showTab(3, 0, 150f) and
     * waits for onSecondary, which switches tabs, removes the overlay and moves on.
     */
    class CollectGemsStartStep(val context: Context, val activity: MainActivity) : TutorialStep {
        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, stepName)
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
     * Trace with the counter starting at 0: start() shows the first talk and sets it to 1. That
     * tap's finish() shows the second talk and sets it to 2, and the next tap's finish() calls
     * showTab(4, 0, 150f). onSecondary() then opens the mission page and moves on.
     */
    class SpotlightMissionTabStep(val context: Context, val activity: MainActivity, val stepCounter: Ref.IntRef) : TutorialStep {
        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, stepName)

            val msg = if (AccountUtils.isReviewMode(context)) {
               "『ミッション』をクリアすれば、大量の宝石をゲットすることができるんだよ！"
            } else {
                "『ミッション』をクリアすれば、大量の宝石をゲットできるから、賞品獲得の確率も一気に上がる！"
            }
            showTalk(
                activity, msg,
                R.drawable.img_kenken_hi
            )

            stepCounter.element++
        }

        override fun finish() {
            // The counter tells the first tap, which brings the follow-up talk, apart from the
            // second, which shows the tab.
            if (stepCounter.element == 1) {
                showTalk(
                    activity,  "今すぐミッションページへ行ってみよう！",
                    R.drawable.img_kenken_blink
                )

                stepCounter.element++
            } else {
                activity.showTab(4, 0, 150f)
            }
        }

        override fun onSecondary() {
            // Opens the mission page and calls updatePoints(0) before removing the overlay, so the
            // next step starts on that page.
            activity.openMissionAndR()
            activity.updatePoints(0)
            activity.removeOverlay()
            onNext()
        }

        override val stepName: String
            get() = "stepCollectGemsSpotlightMissionTab"
    }

    /**
     * Shows no talk: start() only calls showTab(8, 1, 150f), and the step waits for onSecondary()
     * to move on.
     */
    class SpotlightMissionStep(val context: Context, val activity: MainActivity) : TutorialStep {
        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, stepName)
            activity.showTab(8, 1, 150f)
        }

        override fun onSecondary() {
            // The interface's default onSecondary() does nothing, so this step adds its own
            // overlay removal and advance.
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

            showTalk(
                activity, "わぁ！すでに完了済のミッションがあるね。ボタンを押してミッション報酬の宝石を受け取ろう！",
                R.drawable.img_kenken_happy
            )
        }

        /**
         * The talk's tap calls showTab(5, 1, 150f) instead of moving on, and only onSecondary()
         * advances.
         */
        override fun finish() {
            activity.showTab(5, 1, 150f)
        }

        override fun onSecondary() {
            // claimFirstReadyMission runs before the overlay is removed and the step moves on.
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
            showTalk(
                context as MainActivity,
                "実はね…宝石を集めるには、もっと良い方法があるんだ！",
                R.drawable.img_kenken_blink
            )

        }

        /**
         * The talk's tap lands here, so this step ends with its one talk.
         */
        override fun finish() {
            onNext()
        }

        override val stepName: String
            get() = "stepCollectGemsKenkenTeach"
    }

    class MissionStartStep(val context: Context, val activity: MainActivity) : TutorialStep {
        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, stepName)
            // The mission page is opened first, so findMissionIndex and updateFriends act on that
            // page before the talk shows.
            activity.openMissionAndR()

            val index = activity.findMissionIndex()
            activity.updateFriends(index)

            val msg =  "次はプレイミッションを完了させよう！"
            showTalk(
                activity, msg,
                R.drawable.img_kenken_blink
            )

        }

        override fun finish() {
            super.finish()
            onNext()
        }

        override val stepName: String
            get() = "stepMissionTutorialMissionStart"
    }

    /**
     * Its talk includes the reward count from missionBean, as MissionTutorialStartStep left it.
     */
    class KenkenEndStep(val context: Context, val activity: MainActivity) : TutorialStep {
        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, stepName)
            showTalk(
                activity, "プレイすると宝石${missionBean?.rewardGems}個獲得！",
                R.drawable.img_kenken_hi
            )
        }

        override fun finish() {
            super.finish()
            onNext()
        }

        /**
         * super.onFinish() saves the step completion first, then the mission tutorial is marked
         * finished; moveOn runs this once as the step moves on.
         */
        override fun onFinish() {
            super.onFinish()
            AccountUtils.setHasFinishedMissionTutorial(context, true)
        }

        override val stepName: String
            get() = "stepMissionTutorialKenkenEnd"
    }

    /**
     * In review mode only one talk runs, and its tap ends the step. Otherwise, with the counter at
     * 0, start() shows the final mission and sets it to 1, and that talk's tap calls showTab(6, 1,
     * 150f). onSecondary() then either clicks a claimable final mission or shows a closing talk
     * and sets the counter to 2, and that talk's tap moves on.
     */
    class CollectGemsEndStep(val context: Context, val activity: MainActivity, val stepCounter: Ref.IntRef) : TutorialStep {
        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, stepName)

            if (AccountUtils.isReviewMode(context)) {
                showTalk(
                    activity, "ミッションをどんどんクリアして、宝石をたくさんゲットしよう！",
                    R.drawable.img_kenken_blink
                )
            } else {
                activity.showFinalMission()
                activity.updatePoints(1)
                // The target count fills the %d in the message.
                val num = AccountUtils.getNewbieFinalMissionTargetNum(context)
                val msg = String.format(
                    "ミッション『宝石収集累計%d個』を完了すれば、いろいろなミッションのロックが解除されるから、" +
                            "宝石獲得のスピードも一気に上がるよ！",
                    num
                )
                showTalk(
                    activity, msg,
                    R.drawable.img_kenken_blink
                )

                stepCounter.element++
            }
        }

        override fun finish() {
            if (AccountUtils.isReviewMode(context)) {
                onNext()
            }
            // The counter is 1 only after the non-review start(), so the first tap shows the tab;
            // from 2 on, the tap moves on.
            if (stepCounter.element == 1) {
                activity.showTab(6, 1, 150f)
            } else {
                onNext()
            }
        }

        override fun onSecondary() {
            activity.removeOverlay()
            val newbieFinalMission = AccountUtils.getNewbieFinalMission(activity)
            // The mission is clicked only if it exists and is claimable now; in every other case
            // the closing talk runs.
            if (newbieFinalMission != null && newbieFinalMission.claimable(activity)) {
                activity.clickMissionButton()
            } else {
                showTalk(
                    activity, "ミッションをどんどんクリアして、獲得した宝石で好きな賞品をゲットしよう！",
                    R.drawable.img_kenken_happy
                )

                ++stepCounter.element
            }
        }

        override fun onFinish() {
            // Enables the slot machine and saves the tutorial as finished before the inherited
            // completion hook runs.
            AccountUtils.setSlotMachineEnable(context, true)
            AccountUtils.setLastTutorialStepName(context, "tutorial_finished")
            super.onFinish()
        }

        override val stepName: String
            get() = "stepCollectGemsEnd"
    }

    class MissionTutorialStartStep(val context: Context, val activity: MainActivity) : TutorialStep {
        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, stepName)
            // Without a special mission the step returns early: it shows no talk, leaves
            // missionBean as it was, and stays current.
            val bean = AccountUtils.getSpecialMission(activity) ?: return
            missionBean = bean
            val pkg = missionBean?.packageName ?: ""
            showTalk(
                activity,
                "「${GameManager.getAppName(
                    activity,
                    pkg
                )}」の建築が完成したね！\nおめでとう！",
                R.drawable.img_kenken_happy
            )
        }

        override fun finish() {
            super.finish()
            onNext()
        }

        override val stepName: String
            get() = "stepMissionTutorialStart"
    }


    private class CumulativeLoginTutorialStartStep(
        private val context: Context,
        private val activity: MainActivity
    ) : TutorialStep {

        override val stepName get() = "stepCumulativeLoginTutorialStart"

        override fun start() {
            // When cumulative login is unavailable the step moves on at once, and moveOn's hooks
            // still mark this tutorial as finished.
            if (!AccountUtils.isCumulativeLoginAvailable(context)) {
                proceed()
                return
            }
            activity.lifecycleScope.launch {
                // A 500 ms pause comes before the first spotlight.
                delay(500)
                activity.showSpotlightText(
                    "改めて…懸賞ランドへようこそ！\n" +
                        "「初心者応援ログインボーナス」を\n" +
                        "運営チームから用意したよ！",
                    R.drawable.img_kenken_happy,
                    null
                )
                // The second text waits until the activity's pending job has finished.
                activity.startPendingJob().join()
                activity.showSpotlightText(
                    "これから毎日ログインすれば\n" +
                        "ボーナスが全部もらえるよ！\n" +
                        "逃さずゲットしてね！",
                    R.drawable.img_kenken_blink,
                    null
                )
                // Moves on only after both texts, from inside the coroutine; if the activity's
                // scope is cancelled first, the step stays current.
                proceed()
            }
        }

        /**
         * Reached through onFinish() when the step moves on. It saves the finished flag and step
         * name, then runs the default onStepEnd().
         */
        override fun saveLastTutorialStepCompletion() {
            AccountUtils.setHasFinishedCumulativeLoginTutorial(context, true)
            AccountUtils.setLastTutorialStepName(context, "tutorial_finished")
            super.saveLastTutorialStepCompletion()
        }
    }

    private class WinnerAndReviewPageTutorialStartStep(
        private val activity: MainActivity
    ) : TutorialStep {

        override val stepName get() = "stepWinnerAndReviewPageTutorialStart"

        /**
         * The whole tour runs as one coroutine in the activity's lifecycleScope: gift page, win
         * list, then review list, each with a spotlight text, an animation and an overlay removal,
         * in that fixed order.
         */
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
                // The 200 ms pause comes between opening the review list and looking up the target
                // to scroll to; if no target is found, the scroll is skipped.
                delay(200)
                activity.findReviewListTarget()?.scrollTo(true)
                activity.removeOverlay()
                activity.showSpotlightText(activity.getString(R.string.winner_and_review_tutorial_kenken_talks_3), R.drawable.img_kenken_happy, null)
                // The last text stays for 3000 ms before the step moves on.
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

        override val stepName get() = "stepEmsTutorialDialog"

        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, stepName)
            // The dialog's callback marks the registration as not done before moving on
            activity.emailDialogManager.buildPromoteEmailDialog(context, EmailSource.TUTORIAL) {
                // The flag is written just before it is read, so proceed() passes false, and
                // moveOn hands it to the controller's next(result).
                emailRegistered.element = false
                proceed(emailRegistered.element)
            }.show()
        }

        /**
         * Dismissing the dialog moves on with a null result, unlike the callback's false.
         */
        override fun dismissDialog() {
            proceed()
        }
    }

    private class EmsTutorialFail(
        private val context: Context
    ) : TutorialStep {

        override val stepName get() = "stepEmsTutorialFail"

        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, stepName)
            showTalk(
                context as MainActivity,
                "メルマガ登録してもらえなくて残念…\n" +
                    "このキャンペーンは毎週実施しているから、いつでも参加してね～",
                R.drawable.img_kenken_cry
            )
        }

        /**
         * Reached by the default tap of the sad talk, so the talk's close ends the step.
         */
        override fun finish() {
            proceed()
        }
    }

    private class EmsTutorialEnd : TutorialStep {

        override val stepName get() = "stepEmsTutorialEnd"

        /**
         * This step has no UI and moves on as soon as it starts.
         */
        override fun start() {
            proceed()
        }
    }

    // Slot Machine tutorial steps
    private class CollectGemsSwipeDialogStep(
        private val context: Context,
        private val activity: MainActivity
    ) : TutorialStep {

        override val stepName get() = "stepCollectGemsSwipeDialog"

        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, stepName)
            // When the dialog is to be skipped, the step moves on right after being tracked.
            if (AccountUtils.shouldSkipSwipeDialog(context)) {
                proceed()
                return
            }

            val quizGroupAdsExp = AccountUtils.getQuizGroupAdsExp(context)
            // Only buildCenterGroup == 2 turns the news ticker on; a null experiment leaves it as
            // it is.
            if (quizGroupAdsExp?.buildCenterGroup == 2) {
                activity.updateNewsTicker(true)
            }

            DialogFactory.createSwipeHintDialog(activity).show()
        }

        /**
         * Overrides the default onRetry(), which would only call onComplete(), so a retry here
         * moves on.
         */
        override fun onRetry() {
            proceed()
        }

        override fun dismissDialog() {
            // Closes every dialog the controller holds without moving on, so the step stays
            // current.
            activity.dialogController.dismissAll()
        }
    }

    /**
     * Shows the intro dialog with no analytics event, and waits for onComplete() to move on.
     */
    private class SlotMachineTutorialStartStep(
        private val context: Context
    ) : TutorialStep {

        override val stepName get() = "stepSlotMachineTutorialStart"

        override fun start() {
            DialogFactory.createSlotMachineIntroDialog(context).show()
        }

        override fun onComplete() {
            super.onComplete()
            // super.onComplete() is the no-op default, so the only effect here is moving on.
            proceed()
        }
    }

    private class SlotMachineTutorialEndStep(
        private val context: Context
    ) : TutorialStep {

        override val stepName get() = "stepSlotMachineTutorialEnd"

        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, stepName)
        }

        /**
         * start() only tracks the step, so a skip is what ends it.
         */
        override fun onSkip() {
            proceed()
        }

        /**
         * Marks the slot machine tutorial and the step name as finished before the default end
         * hook runs.
         */
        override fun saveLastTutorialStepCompletion() {
            AccountUtils.setHasFinishedSlotMachineTutorial(context, true)
            AccountUtils.setLastTutorialStepName(context, "tutorial_finished")
            super.saveLastTutorialStepCompletion()
        }
    }


    class StepFirstGiftStart(private val context: Context, private val activity: MainActivity) :
        TutorialStep {
        override val stepName: String
            get() = "stepFirstGiftTutorialStart"

        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, this.stepName)
            //start tutorial
            activity.openGiftFragment()

            showTalk(
                activity,
                "懸賞ランドへようこそ！\n歓迎の気持ちを込めて宝石50個分をお送りしました\n宝石を使って懸賞に応募してみましょう",
                R.drawable.img_kenken_hi
            )
        }

        override fun finish() {
            // The welcome talk's tap reaches finish(), and next() moves on.
            next()
        }

        /**
         * This and the overrides after it only forward to the interface defaults, so behavior
         * matches a step without them.
         */
        override fun reset() {
            super.reset()
        }

        override fun pause() {
            super.pause()
        }

        override fun resume() {
            super.resume()
        }

        override fun skip() {
            super.skip()
        }

        override fun enter() {
            super.enter()
        }

        override fun next() {
            super.next()
        }

        override fun exit() {
            super.exit()
        }

        override fun back() {
            super.back()
        }

        override fun complete() {
            super.complete()
        }

        override fun save() {
            super.save()
        }

        override fun dismiss() {
            super.dismiss()
        }

    }

    class StepFirstGiftKenkenSeriesTalk(private val context: Context) : TutorialStep {
        /**
         * Which talk the next tap shows: it starts at 1, and each finish() either shows the next
         * talk and adds 1 or moves on.
         */
        private var stepIndex = 1

        /**
         * Trace: start() shows the first talk. Taps with stepIndex 1 and 2 show two more talks. At
         * 3, a getGcToHtExp of 1 moves on at once; otherwise a third talk shows and the index
         * becomes 4, where the next tap moves on.
         */
        override fun finish() {
            when (stepIndex) {
                1 -> {
                    showTalk(
                        context as MainActivity,
                        "応募に宝石1個を使用することは、あなたの名前が書かれた抽選券1枚を抽選箱に入れるのと同じだよ。",
                        R.drawable.img_kenken_hi
                    )
                    stepIndex++
                }
                2 -> {
                    showTalk(
                        context as MainActivity,
                        "つまり、宝石数が多ければ、当選確率も上がるんだ！",
                        R.drawable.img_kenken_blink
                    )
                    stepIndex++
                }
                3 -> {
                    if (AccountUtils.getGcToHtExp(context) == 1) {
                        next()
                        return
                    }
                    showTalk(
                        context as MainActivity,
                        "さあ、宝石をもっとたくさん集めよう！",
                        R.drawable.img_kenken_happy
                    )
                    stepIndex++
                }
                4 -> {
                    next()
                }

            }
        }

        override fun reset() {
            super.reset()
        }

        override fun pause() {
            super.pause()
        }

        override fun resume() {
            super.resume()
        }

        override fun skip() {
            super.skip()
        }

        override fun enter() {
            super.enter()
        }

        override fun next() {
            super.next()
        }

        override fun exit() {
            super.exit()
        }

        override fun back() {
            super.back()
        }

        override fun complete() {
            super.complete()
        }

        override fun save() {
            super.save()
        }

        override fun dismiss() {
            super.dismiss()
        }

        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, this.stepName)
            //start tutorial
            showTalk(
                context as MainActivity,
                "やった！初めて応募ができたよ！",
                R.drawable.img_kenken_happy
            )
        }

        override val stepName: String
            get() = "stepFirstGiftTutorialKenkenSeriesTalk"
    }

    class StepFirstGiftSpotlightNewbieGift(private val context: Context) : TutorialStep {
        override fun finish() {
            super.finish()
        }

        /**
         * Reached through the default onTargetClicked(): a spotlight tap reopens the gift list and
         * removes the overlay once that list is ready.
         */
        override fun reset() {
            super.reset()
            val activity = context as MainActivity
            activity.openGiftList {
                activity.removeOverlay()
            }
        }

        override fun pause() {
            super.pause()
        }

        override fun resume() {
            super.resume()
        }

        override fun skip() {
            super.skip()
        }

        override fun enter() {
            super.enter()
        }

        override fun next() {
            super.next()
        }

        /**
         * super.exit() is the no-op default, so exiting this step moves on.
         */
        override fun exit() {
            super.exit()
            this.next()
        }

        override val stepName: String
            get() = "stepFirstGiftTutorialSpotlightNewbieGift"

        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, this.stepName)
            // The cast throws for a Context that is not a MainActivity, so the null check only
            // covers a null context.
            val activity = context as MainActivity?
            activity?.showGiftReward(1, 1, 150f)
        }

        override fun back() {
            super.back()
        }

        override fun complete() {
            super.complete()
        }

        /**
         * Saves the next step's name, so startLastTutorial resumes this tutorial at the series
         * talk.
         */
        override fun save() {
            AccountUtils.setLastTutorialStepName(
                context,
                "first_gift_tutorial_step_kenken_series_talk"
            )
        }

        override fun dismiss() {
            super.dismiss()
        }
    }

    class StepFirstGiftTutorialEnd(private val context: Context) : TutorialStep {
        override val stepName: String
            get() = "stepFirstGiftTutorialEnd"

        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, this.stepName)
            // complete() runs at once, so this step only records the finished state and moves on.
            complete()
        }

        override fun finish() {
            super.finish()
        }

        override fun reset() {
            super.reset()
        }

        override fun pause() {
            super.pause()
        }

        override fun resume() {
            super.resume()
        }

        override fun skip() {
            super.skip()
        }

        override fun enter() {
            super.enter()
        }

        override fun next() {
            super.next()
        }

        override fun exit() {
            super.exit()
        }

        override fun back() {
            super.back()
        }

        override fun complete() {
            // The finished name is saved before super.complete() calls finish() and moveOn.
            AccountUtils.setLastTutorialStepName(context, "tutorial_finished")
            super.complete()
        }

        override fun save() {
            super.save()
        }

        override fun dismiss() {
            super.dismiss()
        }
    }

    class StepEmsTutorialStart(private val context: Context, private val activity: MainActivity) :
        TutorialStep {
        override val stepName: String
            get() = "stepEmsTutorialStart"

        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, this.stepName)
            showTalk(
                activity,
                "現在、Amazonギフト券プレゼントキャンペーンを実施中。懸賞ランドのメルマガ登録をすると毎週抽選で1,000円分のAmazonギフト券が当たるよ！",
                R.drawable.img_kenken_happy
            )
        }

        override fun finish() {
            // The campaign talk's tap moves straight to the next step.
            next()
        }

        override fun reset() {
            super.reset()
        }

        override fun pause() {
            super.pause()
        }

        override fun resume() {
            super.resume()
        }

        override fun skip() {
            super.skip()
        }

        override fun enter() {
            super.enter()
        }

        override fun next() {
            super.next()
        }

        override fun exit() {
            super.exit()
        }

        override fun back() {
            super.back()
        }

        override fun complete() {
            super.complete()
        }

        override fun save() {
            super.save()
        }

        override fun dismiss() {
            super.dismiss()
        }
    }

    class StepGiftEmailSimpleSub(private val context: Context) : TutorialStep {
        override val stepName: String
            get() = "stepGiftTutorialEmailSimpleSub"

        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, this.stepName)
            // For a Context that is not a MainActivity, nothing is shown and the step stays
            // current.
            val activity = context as? MainActivity
            activity?.let {
                it.selectTab()
                it.getMailRepository().buildSimpleEmailDialog(
                    context, "",
                    SubscriptionType.GIFT_TUTORIAL_EMAIL_SIMPLE_SUB,
                    EmailLoginManager.EmailAction.BOTH
                ).show()
            }
        }

        override fun finish() {
            super.finish()
        }

        override fun reset() {
            super.reset()
        }

        override fun pause() {
            super.pause()
        }

        override fun resume() {
            super.resume()
        }

        override fun skip() {
            super.skip()
        }

        override fun enter() {
            super.enter()
        }

        override fun next() {
            super.next()
        }

        override fun exit() {
            super.exit()
        }

        override fun back() {
            // Backing out of the e-mail dialog counts as moving on, not as cancelling.
            next()
        }

        override fun complete() {
            super.complete()
        }

        override fun save() {
            super.save()
        }

        override fun dismiss() {
            super.dismiss()
        }
    }

    /**
     * The contract a tutorial step follows: start() shows its UI, and the controller and activity
     * then call the hooks below. Most hooks do nothing by default, and all advance verbs go
     * through moveOn, so only the current step can advance, and only once.
     */
    interface TutorialStep {
        /** A spotlight tap: a step built on the reset() hook (first gift) reopens its page there. */
        fun onTargetClicked() = reset()
        fun onBackPressed() {}
        fun onDialogShown() {}
        fun onDialogDismissed() {}
        fun onPageSelected() {}
        fun onScrollFinished() {}
        /**
         * By default, completing is the same as finishing.
         */
        fun complete() {
            finish()
        }

        fun onResume() {}
        fun onPause() {}

        /** Clears the running step and lets the controller move on. */
        fun finish() {
            moveOn(this)
        }

        fun onRewardReceived() {}
        fun onGameClosed() {}
        val stepName: String
        fun start()
        // Advance verbs of the step classes: each moves on like finish().
        fun onNext() = moveOn(this)
        /** [result] goes on to the controller's next(isClaimed), e.g. the e-mail tutorial's answer. */
        fun proceed(result: Boolean? = null) = moveOn(this, result)
        /**
         * next(), nextStep(), advance(), onEnter() and end() are the same move-on under different
         * names.
         */
        fun next() = moveOn(this)
        fun nextStep() = moveOn(this)
        fun advance() = moveOn(this)
        fun onEnter() = moveOn(this)
        fun end() = moveOn(this)
        // Completion hooks, run once as the step moves on.
        fun onFinish() = saveLastTutorialStepCompletion()
        /**
         * The default chain runs onFinish() → saveLastTutorialStepCompletion() → onStepEnd(), so a
         * step may override at any level and call super to keep the rest.
         */
        fun saveLastTutorialStepCompletion() = onStepEnd()
        fun onStepEnd() {}
        fun onSpotlightEnd() {}
        // Callbacks a step reacts to; the defaults do nothing.
        fun onSecondary() {}
        fun refresh() {}
        fun onComplete() {}
        fun onSpotlightClick() {}
        fun onSkip() {}
        fun cancel() {}
        /** A step's own retry (the swipe dialog's OK, a claim ended) ends in onComplete() unless it says otherwise. */
        fun onRetry() = onComplete()
        fun dismissDialog() {}
        fun reset() {}
        fun pause() {}
        fun resume() {}
        fun skip() {}
        fun enter() {}
        fun exit() {}
        fun back() {}
        fun save() {}
        fun dismiss() {}
    }

    /** Only the current step moves on, once: its hooks run, then the controller's next step. */
    private fun moveOn(step: TutorialStep, result: Boolean? = null) {
        // Identity, not equality: a call from a step that is no longer stored returns here,
        // whether it was already moved on, cleared or replaced.
        if (currentStep !== step) return
        // The hooks run while the step is still current, so the saved flags and names are written
        // before the controller builds the next step.
        step.onFinish()
        // Cleared before the controller runs, so a step stored by the next create* call is not
        // overwritten afterward.
        setCurrentStep(null)
        // The controller's current step, if any, gets result: null from most verbs, or the Boolean
        // passed to proceed().
        TutorialController.getCurrentStep()?.next(result)
    }
}
