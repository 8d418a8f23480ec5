package app.fennetia.sdk.tutorial

import android.content.Context
import android.util.Log
import androidx.core.content.ContextCompat
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.UiUtils
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.results.MissionBean
import app.fennetia.sdk.results.QuizGroupAdsExpBean
import app.member.center.jp.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

object TutorialManager {
    private val TAG = TutorialManager::class.java.simpleName
    private var currentStep: TutorialStep? = null
    private var missionBean: MissionBean? = null

    /**
     * The step returned by start() is the one stored as current.
     */
    fun startFirstGiftStep(mainActivity: MainActivity): TutorialStep {
        val step = FirstGiftStep(mainActivity).start()
        setCurrentStep(step)
        return step
    }

    fun getMissionBean(): MissionBean? {
        return missionBean
    }

    fun setMissionBean(missionBean: MissionBean?) {
        this.missionBean = missionBean
    }

    fun getCurrentStep(): TutorialStep? {
        return currentStep
    }

    fun setCurrentStep(currentStep: TutorialStep?) {
        this.currentStep = currentStep
    }

    fun isTutorialRunning(): Boolean {
        // Any non-null step counts, including EndStep, so this stays true until finish() or
        // stepFinishTutorial clears it.
        return currentStep != null
    }

    fun isBuildCenterTutorialPending(context: Context): Boolean {
        val accountUtils = AccountUtils
        // False only when the saved tutorial name is exactly "build_center_tutorial" and the saved
        // step name is exactly "build_center_end". Both matches are case-sensitive, and a missing
        // name or step counts as pending.
        return (accountUtils.getLastTutorialName(context)?.equals("build_center_tutorial", false) != true) || (accountUtils.getLastTutorialStepName(
            context
        )?.equals("build_center_end", false) != false)
    }

    fun startLastTutorial(context: Context) {
        Log.d(TAG, "start last tutorial")
        val accountUtils = AccountUtils
        val lastTutorialName: String =
            accountUtils.getLastTutorialName(context) ?: getDefaultTutorial(context)
        val lastTutorialStepName: String? = accountUtils.getLastTutorialStepName(context)
        // A saved step name always wins. Otherwise each named tutorial maps to its own start step,
        // and every other name falls back to "build_center_start".
        val stepName: String = lastTutorialStepName ?: when (lastTutorialName) {
            "first_gift_tutorial" -> "first_gift_tutorial_step_start"
            "first_download_house_tycoon_tutorial" -> "first_download_house_tycoon_tutorial_step_start"
            else -> "build_center_start"
        }

        startTutorial(context, lastTutorialName, stepName)
    }

    fun getDefaultTutorial(context: Context): String {
        val accountUtils = AccountUtils

        // The house-tycoon experiment takes priority over the first-gift check. Build center is
        // used only when neither applies.
        return if (accountUtils.getGcToHtExp(context) == 2 || accountUtils.getGcToHtExpV2(context) == 1) "first_download_house_tycoon_tutorial" else (if (accountUtils.hasFirstGiftTutorial(
                context
            )
        ) "first_gift_tutorial" else "build_center_tutorial")
    }

    fun startTutorial(context: Context, tutorial: String, startStep: String? = null) {
        val accountUtils = AccountUtils
        // Returning here leaves the saved tutorial name untouched.
        if (accountUtils.isPowerFailure(context)) {
            return
        }
        // The name is stored before dispatch, so startLastTutorial resumes this tutorial even if
        // it is interrupted. Unknown names are stored too, but they start nothing.
        accountUtils.setLastTutorialName(context, tutorial)
        Log.d(TAG, "start tutorial. tutorial = $tutorial, stepName = $startStep")
        // The branches that cast to MainActivity throw ClassCastException for any other Context.
        // "first_gift_tutorial" ignores startStep.
        when (tutorial) {
            "cumulative_login_tutorial" -> TutorialController.startCumulativeLogin(
                context,
                startStep
            )

            "mission_play_n_games_tutorial" -> TutorialController.startMission(
                context,
                startStep
            )

            "build_center_tutorial" -> TutorialController.startBuildCenter(
                context,
                startStep
            )

            "gift_tutorial" -> TutorialController.startGift(context, startStep)
            "slot_machine_tutorial" -> TutorialController.startSlotMachine(
                context,
                startStep
            )

            "ems_tutorial" -> TutorialController.startEms(context, startStep)
            "building_tutorial" -> TutorialController.startBuilding(context, startStep)
            "winner_and_review_page_tutorial" -> TutorialController.startWinnerAndReview(
                context as MainActivity
            )

            "collect_gems_tutorial" -> TutorialController.startCollectGems(
                context,
                startStep
            )

            "play_ht_tutorial" -> TutorialController.startPlayHtTutorial(
                context as MainActivity,
                startStep
            )

            "first_download_house_tycoon_tutorial" -> TutorialController.startFirstDownloadHouseTycoon(
                context as MainActivity,
                startStep ?: "first_download_house_tycoon_tutorial_step_start"
            )

            "first_gift_tutorial" -> TutorialController.startFirstGift(context)
        }
    }

    fun stepBuildCenterDollarExpV5(context: Context) {
        // Only assigns the step; start() is not called here. The message path ends by showing a
        // dialog and does not complete the step itself.
        currentStep = object : TutorialStep {
            override fun start() {
                val bean: QuizGroupAdsExpBean? = AccountUtils.getQuizGroupAdsExp(context)
                if (bean != null && bean.gcToHtExpV5 == 1) {
                    UiUtils.showKenkenMessage(
                        context as MainActivity,
                        "\u305f\u3060\u3044\u307e2024\u65b0\u6625\u5927\u62bd\u9078\u4f1a\u3092\u958b\u50ac\u4e2d\u3067\u3059\u3002\u4eca\u3059\u3050\u904b\u8a66\u3057\u3057\u3066\u307f\u3088\u3046\u3002",
                        ContextCompat.getDrawable(context, R.drawable.img_kenken_hi)
                    ) {
                        DialogFactory.createTicketNotEnoughDialog(context).show()
                    }
                } else {
                    // With no experiment bean, or gcToHtExpV5 != 1, the step completes at once.
                    // This clears currentStep and advances the controller.
                    complete()
                }
            }

            override fun getStepName(): String {
                return "stepBuildCenterDollarExpV5"
            }
        }
    }

    fun stepBuildCenterEnd(context: Context) {
        // Step setters like this one only replace currentStep. Whatever step was current is
        // dropped without finish().
        currentStep = BuildCenterEndStep(context)
    }

    fun stepBuildCenterIntro(context: Context) {
        currentStep = BuildCenterIntroStep(context)
    }

    fun stepBuildCenterStart(context: Context) {
        currentStep = BuildCenterStartStep(context)
    }

    fun stepBuildingBuild(context: Context) {
        val activity = context as MainActivity
        currentStep = BuildingBuildStep(context, activity)
    }

    fun stepBuildingEnd(context: Context) {
        val activity = context as MainActivity
        currentStep = BuildingEndStep(context, activity)
    }

    fun stepBuildingSelect(context: Context) {
        val activity = context as MainActivity
        currentStep = BuildingSelectStep(context, activity)
    }

    fun stepBuildingStart(context: Context) {
        val activity = context as MainActivity
        currentStep = BuildingStartStep(context, activity)
    }

    fun stepCollectGemsEnd(context: Context) {
        val activity = context as MainActivity
        currentStep = CollectGemsEndStep(context, activity)
    }

    fun stepCollectGemsPlay(context: Context) {
        val activity = context as MainActivity
        val stateRef = Ref.IntRef()
        currentStep = CollectGemsPlayStep(context, activity, stateRef)
    }

    fun stepCollectGemsStart(context: Context) {
        val activity = context as MainActivity
        currentStep = CollectGemsStartStep(context, activity)
    }

    fun stepCumulativeLoginEnd(context: Context) {
        currentStep = CumulativeLoginEndStep(context)
    }

    fun stepCumulativeLoginReward(context: Context) {
        val stateRef = Ref.IntRef()
        val activity = context as MainActivity
        currentStep = CumulativeLoginRewardStep(context, activity, stateRef)
    }

    fun stepCumulativeLoginStart(context: Context) {
        val activity = context as MainActivity
        currentStep = CumulativeLoginStartStep(context, activity)
    }

    fun stepEmsEnd(context: Context) {
        val activity = context as MainActivity
        currentStep = EmsEndStep(context, activity)
    }

    fun stepEmsStart(context: Context) {
        // Unlike the other step setters, a non-MainActivity context returns quietly and leaves
        // currentStep unchanged instead of throwing.
        val activity = context as? MainActivity ?: return
        currentStep = EmsStartStep(context, activity)
    }

    fun stepEmsSubmit(context: Context) {
        val activity = context as MainActivity
        // The ref's element starts as null, not false.
        val flagRef = Ref.ObjectRef<Boolean>()
        currentStep = EmsSubmitStep(context, activity, flagRef)
    }

    fun stepEnd(context: Context) {
        currentStep = EndStep()
    }

    fun stepEndDialog(context: Context) {
        currentStep = EndDialogStep(context)
    }

    fun stepEnterGame(context: Context) {
        val activity = context as MainActivity
        currentStep = EnterGameStep(context, activity)
    }

    /**
     * The activity callback runs first, then the persisted state is reset. A later
     * startLastTutorial then resolves to ("tutorial_finished", "build_center_start"), which
     * matches no branch in startTutorial and starts nothing.
     */
    fun stepFinishTutorial(context: Context) {
        (context as MainActivity).onTutorialFinished()
        val accountUtils = AccountUtils
        accountUtils.setLastTutorialName(context, "tutorial_finished")
        accountUtils.setLastTutorialStepName(context, null)
        currentStep = null
    }

    fun stepFirstGiftSpotlight(mainActivity: MainActivity): TutorialStep {
        val step = FirstGiftStep(mainActivity).spotlight()
        setCurrentStep(step)
        return step
    }

    fun stepFirstGiftTickets(mainActivity: MainActivity): TutorialStep {
        val step = FirstGiftStep(mainActivity).tickets()
        setCurrentStep(step)
        return step
    }

    fun stepFirstHouseTycoonDownload(context: Context) {
        currentStep = FirstHouseTycoonDownloadStep(context)
    }

    fun stepFirstHouseTycoonEnd(context: Context) {
        currentStep = FirstHouseTycoonEndStep(context)
    }

    fun stepFirstHouseTycoonStart(context: Context) {
        currentStep = FirstHouseTycoonStartStep(context)
    }

    fun stepGiftSelect(context: Context) {
        val activity = context as MainActivity
        currentStep = GiftSelectStep(context, activity)
    }

    fun stepGiftStart(context: Context) {
        currentStep = GiftStartStep(context)
    }

    fun stepGiftTutorialEnd(context: Context) {
        currentStep = object : TutorialStep {
            override fun finish() {
                // This writes "tutorial_finished" as the step name, not the tutorial name. It is
                // written before super.finish() clears the step and advances.
                AccountUtils.setLastTutorialStepName(context, "tutorial_finished")
                super.finish()
            }

            override fun start() {
                // Logs the step, then completes in the same call, so this step is never left as
                // current after start().
                AnalyticsEvents.trackTutorialStep(context, getStepName())
                complete()
            }

            override fun getStepName(): String {
                return "stepGiftTutorialEnd"
            }
        }
    }

    fun stepGiftTutorialEnterTickets(mainActivity: MainActivity, count: Int): TutorialStep {
        val step = GiftTutorialEnterTicketsStep(mainActivity, count)
        setCurrentStep(step)
        return step
    }

    /** Suspends long enough for a page scroll to settle. */
    internal val waitScrolling: suspend CoroutineScope.() -> Unit = {
        delay(200L)
    }

    fun stepMissionEnd(context: Context) {
        currentStep = MissionEndStep(context)
    }

    fun stepMissionList(mainActivity: MainActivity): TutorialStep {
        val step = MissionListStep(mainActivity)
        setCurrentStep(step)
        return step
    }

    fun stepMissionStart(context: Context) {
        currentStep = MissionStartStep(context)
    }

    fun stepPlayHtGame(mainActivity: MainActivity): TutorialStep {
        val step = PlayHtGameStep(mainActivity)
        setCurrentStep(step)
        return step
    }

    fun stepPlayHtStart(context: Context) {
        currentStep = PlayHtStartStep(context)
    }

    fun stepReview(mainActivity: MainActivity) {
        currentStep = ReviewStep(mainActivity)
    }

    fun stepSlotMachineEnd(context: Context) {
        val activity = context as MainActivity
        currentStep = SlotMachineEndStep(context, activity)
    }

    fun stepSlotMachinePlay(context: Context) {
        val activity = context as MainActivity
        currentStep = SlotMachinePlayStep(context, activity)
    }

    fun stepSlotMachineReward(context: Context) {
        val activity = context as MainActivity
        currentStep = SlotMachineRewardStep(context, activity)
    }

    fun stepSlotMachineSpin(context: Context) {
        val activity = context as MainActivity
        currentStep = SlotMachineSpinStep(context, activity)
    }

    fun stepSlotMachineStart(context: Context) {
        val activity = context as MainActivity
        currentStep = SlotMachineStartStep(context, activity)
    }

    fun stepWinnerEnd(context: Context) {
        val activity = context as MainActivity
        currentStep = WinnerEndStep(context, activity)
    }

    fun stepWinnerList(mainActivity: MainActivity, enabled: Boolean): TutorialStep {
        val step = WinnerSteps(mainActivity).list(enabled)
        setCurrentStep(step)
        return step
    }

    fun stepWinnerReview(mainActivity: MainActivity): TutorialStep {
        val step = WinnerSteps(mainActivity).review()
        setCurrentStep(step)
        return step
    }

    fun stepWinnerStart(context: Context) {
        currentStep = WinnerStartStep(context)
    }

    fun stepWinnersClose(context: Context) {
        currentStep = WinnersCloseStep(context)
    }

    fun stepWinnersPage(mainActivity: MainActivity): TutorialStep {
        val step = WinnersPageStep(mainActivity)
        setCurrentStep(step)
        return step
    }

    interface TutorialStep {
        fun onTargetClicked() {}
        fun onBackPressed() {}
        fun onDialogShown() {}
        fun onDialogDismissed() {}
        fun onPageSelected() {}
        fun onScrollFinished() {}
        /**
         * By default this is just finish(). Steps that override complete() can add work before
         * finishing or hold off finishing.
         */
        fun complete() {
            finish()
        }

        fun onResume() {}
        fun onPause() {}

        /** Clears the running step and lets the controller move on. */
        fun finish() {
            TutorialManager.setCurrentStep(null)
            TutorialController.getCurrentStep()?.next()
        }

        fun onRewardReceived() {}
        fun onGameClosed() {}
        fun getStepName(): String
        fun start()
    }
}
