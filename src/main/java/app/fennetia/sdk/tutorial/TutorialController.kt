/*
 * Runs the app's scripted tutorials as chains of named steps, keeping exactly one active
 * TutorialStep in the shared currentStep field. Each public start method works the same way. It
 * records progress through AccountUtils, installs the TutorialStep object that matches the step
 * name, and then asks TutorialManager to build and start the on-screen part for that name. The
 * step must be installed before the screen starts, because getCurrentStep()?.next(isClaimed) on
 * the installed object decides what follows. That call either re-enters a start method with the
 * next step name or hands off to another tutorial through TutorialManager.startTutorial. An
 * unknown step name leaves the previous step in place.
 */
package app.fennetia.sdk.tutorial

import android.content.Context
import android.util.Log
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils

object TutorialController {
    /**
     * Taken from the object's runtime class name and used as the log tag for every Log.d call in
     * this object.
     */
    private val tag = this::class.java.simpleName

    /**
     * The only mutable state here. Each transition method replaces it, and getCurrentStep exposes
     * it. It is null until a tutorial start method has run. Because it holds Context or
     * MainActivity references, the last installed step keeps them alive.
     */
    private var currentStep: TutorialStep? = null

    /**
     * Each implementation drives a single step of some tutorial. prepare runs right after the step
     * is installed, but only in the flows whose transition method calls it. next picks the
     * following step. isClaimed is read only by PlayHtStep (true) and EmsDialogStep (false); every
     * other step ignores it.
     */
    interface TutorialStep {
        /**
         * The default does nothing, so steps that need no setup can simply call super.
         */
        fun prepare() {}
        /**
         * The default does nothing. A step that keeps it ends its chain without starting anything
         * further.
         */
        fun next(isClaimed: Boolean? = null) {}
    }

    //Case 1: FirstDownloadHouseTycoonTutorialStepTransition
    fun startFirstDownloadHouseTycoonTutorial(mainActivity: MainActivity, stepName: String) {
        // Both names are persisted before anything is shown. Each call overwrites the stored step
        // name with the step being started.
        AccountUtils.setLastTutorialName(mainActivity, "first_download_house_tycoon_tutorial")
        AccountUtils.setLastTutorialStepName(mainActivity, stepName)
        // The step must be installed before the screen is started, so that next() on it matches
        // the tutorial now on screen.
        firstDownloadHouseTycoonTutorialStepTransition(mainActivity, stepName)
        startFirstDownloadHouseTycoonTutorialStep(mainActivity, stepName)
    }

    /**
     * Unlike the other transitions, this builds the same class for every step name and never calls
     * prepare. The class branches on stepName itself inside next().
     */
    private fun firstDownloadHouseTycoonTutorialStepTransition(mainActivity: MainActivity, stepName: String) {
        currentStep = FirstDownloadHouseStep(stepName, mainActivity)
    }

    private fun startFirstDownloadHouseTycoonTutorialStep(mainActivity: MainActivity, stepName: String) {
        Log.d(tag, "startFirstDownloadHouseTycoonTutorialStep, stepName = $stepName")
        // The when expression yields the created tutorial or null. Only the three known names get
        // start() called, so an unknown name shows nothing, even though currentStep was already
        // replaced.
        when (stepName) {
            "first_download_house_tycoon_tutorial_step_start" ->
                TutorialManager.createFirstDownloadHouseTycoonStartTutorial(mainActivity)
            "first_download_house_tycoon_tutorial_step_dialog" ->
                TutorialManager.createFirstDownloadHouseTycoonDialogTutorial(mainActivity)
            "first_download_house_tycoon_tutorial_step_claim_reward" ->
                TutorialManager.startFirstGiftStep(mainActivity)
            else ->
                null
        }?.start()
    }

    /** Starts the tutorial a new user gets first (see TutorialManager.getDefaultTutorial). */
    fun startDefaultTutorial(context: Context) {
        // Nothing in this method touches currentStep directly. Both which tutorial runs and where
        // it begins are left to TutorialManager.
        TutorialManager.startTutorial(context, TutorialManager.getDefaultTutorial(context))
    }

    //Case 2: First Gift
    fun startFirstGiftTutorial(context: Context, stepName: String? = null) {
        // A null stepName means "begin at first_gift_tutorial_step_start". The same default feeds
        // both calls below, so the installed step and the started screen always agree.
        Log.d(tag, "startFirstGiftTutorial, stepName($stepName)")
        // Only the tutorial name is stored here. The step name is stored only by steps whose
        // prepare records it.
        AccountUtils.setLastTutorialName(context, "first_gift_tutorial")
        setFirstGiftTutorialStepTransition(context, stepName ?: "first_gift_tutorial_step_start")
        startFirstGiftTutorialStep(context, stepName ?: "first_gift_tutorial_step_start")
    }

    private fun setFirstGiftTutorialStepTransition(context: Context, stepName: String) {
        Log.d(tag, "setFirstGiftTutorialStepTransition, stepName = $stepName")
        // Chain: start, then spotlight, then kenken_series_talk, then end. The end step hands off
        // to the build center tutorial. Any other name keeps the previous step.
        currentStep = when (stepName) {
            "first_gift_tutorial_step_start" ->
                FirstGiftStartStep(context)
            "first_gift_tutorial_step_spotlight" ->
                FirstGiftSpotlightStep(context)
            "first_gift_tutorial_step_kenken_series_talk" ->
                FirstGiftKenkenTalkStep(context, stepName)
            "first_gift_tutorial_step_end" ->
                FirstGiftEndStep(context)
            else -> {
                currentStep
            }
        }
        // For an unknown name this reruns prepare on the step that was already current.
        currentStep?.prepare()
    }

    private fun startFirstGiftTutorialStep(context: Context, stepName: String) {
        Log.d(tag, "startFirstGiftTutorialStep, stepName = $stepName")
        // The created tutorial is not used directly. After this when, whatever TutorialManager
        // reports as its current step is started, including for an unknown name, where nothing new
        // is created.
        when (stepName) {
            "first_gift_tutorial_step_start" ->
                TutorialManager.createFirstGiftStartTutorial(context)
            "first_gift_tutorial_step_spotlight" ->
                TutorialManager.createFirstGiftSpotlightTutorial(context)
            "first_gift_tutorial_step_kenken_series_talk" ->
                TutorialManager.createFirstGiftKenkenSeriesTalkTutorial(context)
            "first_gift_tutorial_step_end" ->
                TutorialManager.createFirstGiftEndTutorial(context)
            else -> {
            }
        }
        TutorialManager.getCurrentStep()?.start()
    }

    //Case: Winner And Review Tutorial
    fun startWinnerAndReviewTutorial(
        mainActivity: MainActivity
    ) {
        // This tutorial has one fixed step, so both names are written with constants and no
        // transition method is needed.
        AccountUtils.setLastTutorialName(mainActivity, "winner_and_review_page_tutorial")
        AccountUtils.setLastTutorialStepName(
            mainActivity,
            "winner_and_review_tutorial_step_start"
        )
        // WinnerReviewStep does not depend on a step name; its next() only chooses which tutorial
        // follows.
        currentStep = WinnerReviewStep(mainActivity)
        TutorialManager.createWinnerAndReviewTutorial(mainActivity).start()
    }

    /**
     * Lets the code that shows a tutorial step advance the chain by calling next() on the returned
     * step. It returns null before any start method has run.
     */
    fun getCurrentStep() = currentStep

    //Case 3: Slot Machine
    private fun startSlotMachineTutorialStep(context: Context, stepName: String) {
        // Only the start and end names build a tutorial. For any other name, this still starts
        // whatever TutorialManager currently holds.
        Log.d(tag, "startSlotMachineTutorialStep, stepName = $stepName")
        when (stepName) {
            "slot_machine_tutorial_start" ->
                TutorialManager.createSlotMachineStartTutorial(context)
            "slot_machine_tutorial_end" ->
                TutorialManager.createSlotMachineEndTutorial(context)
        }
        TutorialManager.getCurrentStep()?.start()
    }

    private fun setSlotMachineTutorialStep(context: Context, stepName: String) {
        // Chain: start, then end, then a hand-off to the cumulative login tutorial. Any other name
        // keeps the previous step.
        currentStep = when (stepName) {
            "slot_machine_tutorial_start" ->
                SlotMachineStartStep(context, stepName)
            "slot_machine_tutorial_end" ->
                SlotMachineEndStep(context, stepName)
            else -> {
                currentStep
            }
        }
    }

    /**
     * A null stepName defaults to slot_machine_tutorial_start for both the transition and the
     * screen start, which run in that order.
     */
    fun startSlotMachineTutorial(context: Context, stepName: String? = null) {
        Log.d(tag, "startSlotMachineTutorial, stepName(${stepName})")
        AccountUtils.setLastTutorialName(
            context,
            "slot_machine_tutorial"
        )
        setSlotMachineTutorialStep(context, stepName ?: "slot_machine_tutorial_start")
        startSlotMachineTutorialStep(context, stepName ?: "slot_machine_tutorial_start")
    }

    //Case 4: Cumulative Login
    private fun setCumulativeLoginTutorialTransition(context: Context, stepName: String) {
        // Only the start name installs a new step. Any other name keeps the previous one.
        currentStep = if (stepName == "cumulative_login_tutorial_start") {
            CumulativeLoginStep(context, stepName)
        } else {
            currentStep
        }
    }

    private fun startCumulativeLoginTutorialStep(context: Context, stepName: String) {
        Log.d(tag, "startCumulativeLoginTutorialStep, stepName = $stepName")
        // Without braces, this if guards only the create call. The start call below always runs.
        if (stepName == "cumulative_login_tutorial_start")
            TutorialManager.createCumulativeLoginStartTutorial(context)

        TutorialManager.getCurrentStep()?.start()
    }

    /**
     * A null stepName defaults to cumulative_login_tutorial_start. The transition runs before the
     * screen start, as in the other flows.
     */
    fun startCumulativeLoginTutorial(context: Context, stepName: String? = null) {
        Log.d(tag, "startCumulativeLoginTutorial, stepName($stepName)")
        AccountUtils.setLastTutorialName(context, "cumulative_login_tutorial")

        setCumulativeLoginTutorialTransition(
            context,
            stepName ?: "cumulative_login_tutorial_start"
        )
        startCumulativeLoginTutorialStep(
            context,
            stepName ?: "cumulative_login_tutorial_start"
        )
    }

    //Case 5 Play Ht Tutorial
    fun startPlayHtTutorial(mainActivity: MainActivity, stepName: String = "play_ht_tutorial_step_start", isAutoProgress: Boolean = false) {
        // Both the tutorial name and the given step name are stored before the step is installed.
        // Any name, including an unknown one, replaces currentStep with a PlayHtStep.
        AccountUtils.setLastTutorialName(mainActivity, "play_ht_tutorial")
        AccountUtils.setLastTutorialStepName(mainActivity, stepName)

        currentStep = PlayHtStep(stepName, mainActivity)

        // Only the two known names show a screen. isAutoProgress is passed only to the back-to-gc
        // screen, which PlayHtStep requests with true after a claim.
        if (stepName == "play_ht_tutorial_step_start") {
            TutorialManager.createPlayHtStartTutorial(mainActivity).start()
        } else if (stepName == "play_ht_tutorial_step_back_to_gc") {
            TutorialManager.createPlayHtBackToGcTutorial(mainActivity, isAutoProgress).start()
        }
    }

    //Case 6 Collect Gems Tutorial
    private fun setCollectGemsTutorialStep(context: Context, stepName: String) {
        // Chain: start, then swipe_dialog, then kenken_teach, then spotlight_mission_tab. From
        // there the chain goes to kenken_complete_mission when at least one mission is claimable
        // and straight to end otherwise. Example: a claimable count of 2 leads to complete_mission
        // and then end; a count of 0 jumps to end. Unknown names keep the previous step.
        currentStep = when (stepName) {
            "collect_gems_start" ->
                CollectGemsStartStep(context, stepName)
            "collect_gems_kenken_teach" ->
                CollectGemsTeachStep(context, stepName)
            "collect_gems_spotlight_mission_tab" ->
                CollectGemsMissionTabStep(context, stepName)
            "collect_gems_kenken_complete_mission" ->
                CollectGemsCompleteStep(context)
            "collect_gems_swipe_dialog" ->
                CollectGemsSwipeStep(context)
            "collect_gems_end" ->
                CollectGemsEndStep(context, stepName)
            else -> {
                currentStep
            }
        }
        currentStep?.prepare()
    }

    private fun startCollectGemsTutorialStep(context: Context, stepName: String) {
        Log.d(tag, "startCollectGemsTutorialStep, stepName = $stepName")
        when (stepName) {
            "collect_gems_start" ->
                TutorialManager.createCollectGemsStartTutorial(context)
            "collect_gems_kenken_teach" ->
                TutorialManager.createCollectGemsKenkenTeachTutorial(context)
            "collect_gems_spotlight_mission_tab" ->
                TutorialManager.createCollectGemsSpotlightMissionTabTutorial(context)
            "collect_gems_kenken_complete_mission" ->
                TutorialManager.createCollectGemsKenkenCompleteMissionTutorial(context)
            "collect_gems_swipe_dialog" ->
                TutorialManager.createCollectGemsSwipeDialogTutorial(context)
            "collect_gems_end" ->
                TutorialManager.createCollectGemsEndTutorial(context)
            else -> {
                // For an unknown name, the TutorialManager tutorial is cleared instead of built,
                // before the start call below runs.
                TutorialManager.clearTutorial(context)
            }
        }

        TutorialManager.getCurrentStep()?.start()
    }

    fun startCollectGemsTutorial(context: Context, stepName: String? = null) {
        Log.d(tag, "startCollectGemsTutorial, stepName = $stepName")

        // A null stepName defaults to collect_gems_start for both calls.
        setCollectGemsTutorialStep(context, stepName ?: "collect_gems_start")
        startCollectGemsTutorialStep(
            context,
            stepName ?: "collect_gems_start"
        )
    }

    //Case 7: Building
    private fun setBuildingTutorialStep(context: Context, stepName: String) {
        Log.d(tag, "setBuildingTutorialStepTransition, stepName = $stepName")
        // Chain: start, then spotlight_house_tycoon if the account has the spin coin game,
        // otherwise spotlight_build_button followed by game_center_fragment_kenken, where the
        // chain stops. From the house tycoon step, the chain continues only when the GcToHtExpV2
        // value is 1.
        currentStep = when (stepName) {
            "building_tutorial_start" ->
                BuildingStartStep(context, stepName)
            "building_tutorial_spotlight_build_button" ->
                BuildingGameCenterStep(context, stepName)
            "building_tutorial_game_center_fragment_kenken" ->
                BuildingGameCenterFragmentStep(context, stepName)
            "building_tutorial_spotlight_house_tycoon" ->
                BuildingHouseTycoonStep(context, stepName)
            else -> {
                currentStep
            }
        }
        currentStep?.prepare()
    }

    private fun startBuildingTutorialStep(context: Context, stepName: String) {
        Log.d(tag, "startBuildingTutorial, stepName = $stepName")
        // Unknown names build nothing, but the start call below still runs on whatever
        // TutorialManager holds.
        when (stepName) {
            "building_tutorial_start" ->
                TutorialManager.createBuildingStartTutorial(context)
            "building_tutorial_spotlight_build_button" ->
                TutorialManager.createBuildingSpotlightBuildButtonTutorial(context)
            "building_tutorial_game_center_fragment_kenken" ->
                TutorialManager.createBuildingGameCenterFragmentKenkenTutorial(context)
            "building_tutorial_spotlight_house_tycoon" ->
                TutorialManager.createBuildingSpotlightHouseTycoonTutorial(context)
            else -> {
            }
        }
        TutorialManager.getCurrentStep()?.start()
    }

    fun startBuildingTutorial(context: Context, stepName: String? = null) {
        Log.d(tag, "startVeteranTutorial, stepName = $stepName")
        // A null stepName defaults to building_tutorial_start; the transition runs before the
        // screen start.
        AccountUtils.setLastTutorialName(context, "building_tutorial")
        setBuildingTutorialStep(context, stepName ?: "building_tutorial_start")
        startBuildingTutorialStep(context, stepName ?: "building_tutorial_start")
    }

    //Case 8 Build Center
    private fun setBuildCenterTutorialStep(context: Context, stepName: String) {
        // Chain: start, then spotlight_center_window, then get_build_center_reward, then
        // dollar_exp_v5, then end. The end step hands off to the gift or collect gems tutorial.
        // Unknown names keep the previous step.
        currentStep = when (stepName) {
            "build_center_start" ->
                BuildCenterStartStep(context, stepName)
            "build_center_spotlight_center_window" ->
                BuildCenterSpotlightStep(context)
            "build_center_get_build_center_reward" ->
                BuildCenterRewardStep(context, stepName)
            "build_center_dollar_exp_v5" ->
                BuildCenterDollarExpStep(context, stepName)
            "build_center_end" ->
                BuildCenterEndStep(context, stepName)
            else -> {
                currentStep
            }
        }
        currentStep?.prepare()
    }

    private fun startBuildCenterTutorialStep(context: Context, stepName: String) {
        Log.d(tag, "startBuildCenterTutorialStep, stepName = $stepName")
        when (stepName) {
            "build_center_start" ->
                TutorialManager.createBuildCenterStartTutorial(context as MainActivity)
            "build_center_spotlight_center_window" ->
                TutorialManager.createBuildCenterSpotlightCenterWindowTutorial(context)
            "build_center_get_build_center_reward" ->
                TutorialManager.createBuildCenterGetRewardTutorial(context)
            "build_center_dollar_exp_v5" ->
                TutorialManager.createBuildCenterDollarExpV5Tutorial(context)
            "build_center_end" ->
                TutorialManager.createBuildCenterEndTutorial(context)
            else -> {
                // An unknown name clears the TutorialManager tutorial before the start call below.
                TutorialManager.clearTutorial(context)
            }
        }
        TutorialManager.getCurrentStep()?.start()
    }

    fun startBuildCenterTutorial(context: Context, stepName: String?) {
        Log.d(tag, "startBuildCenterTutorial, stepName = $stepName")
        // A null stepName defaults to build_center_start for both calls.
        setBuildCenterTutorialStep(
            context,
            stepName ?: "build_center_start"
        )
        startBuildCenterTutorialStep(
            context,
            stepName ?: "build_center_start"
        )
    }

    //Case 9 Gift Tutorial
    private fun setGiftTutorialStepTransition(context: Context, stepName: String) {
        Log.d(tag, "setGiftTutorialStepTransition, stepName = $stepName")
        // Main path: start, then spotlight_gift_tab, then gift_fragment_kenken, then
        // spotlight_newbie_gift, then finish_enter_kenken_series_talk. From there,
        // GiftFinishKenkenStep picks one of four branches. The first leads to page_scrolling. The
        // second runs get_tickets, then enter_tickets_1 to 3, then kenken_after_tickets, then
        // page_scrolling. The third leads to email_simple_sub. The fourth goes straight to end.
        // Every branch reaches end.
        currentStep = when (stepName) {
            "gift_tutorial_start" ->
                GiftStartStep(context, stepName)
            "gift_tutorial_spotlight_gift_tab" ->
                GiftSpotlightGiftTabStep(context)
            "gift_tutorial_gift_fragment_kenken" ->
                GiftFragmentKenkenStep(context)
            "gift_tutorial_spotlight_newbie_gift" ->
                GiftSpotlightNewbieStep(context)
            "gift_tutorial_finish_enter_kenken_series_talk" ->
                GiftFinishKenkenStep(context, stepName)
            "gift_tutorial_get_tickets" ->
                GiftGetTicketsStep(context, stepName)
            "gift_tutorial_page_scrolling" ->
                GiftPageScrollingStep(context, stepName)
            "gift_tutorial_enter_tickets_1" ->
                GiftEnterTickets1Step(context, stepName)
            "gift_tutorial_enter_tickets_2" ->
                GiftEnterTickets2Step(context, stepName)
            "gift_tutorial_enter_tickets_3" ->
                GiftEnterTickets3Step(context, stepName)
            "gift_tutorial_kenken_after_tickets" ->
                GiftKenkenAfterTicketsStep(context, stepName)
            "gift_tutorial_email_simple_sub" ->
                GiftEmailSubStep(context, stepName)
            "gift_tutorial_end" ->
                GiftEndStep(context, stepName)
            else -> {
                currentStep
            }
        }
        currentStep?.prepare()
    }

    fun startGiftTutorial(context: Context, stepName: String? = null) {
        Log.d(tag, "startGiftTutorial, stepName = $stepName")
        // A null stepName defaults to gift_tutorial_start; the transition runs before the screen
        // start.
        AccountUtils.setLastTutorialName(context, "gift_tutorial")
        setGiftTutorialStepTransition(context, stepName ?: "gift_tutorial_start")
        startGiftTutorialStep(context, stepName ?: "gift_tutorial_start")
    }

    private fun startGiftTutorialStep(context: Context, stepName: String) {
        Log.d(tag, "startGiftTutorialStep, stepName = $stepName")
        // Several branches cast context to MainActivity, so those step names must be started from
        // a MainActivity or the cast throws.
        when (stepName) {
            "gift_tutorial_start" ->
                TutorialManager.createGiftStartTutorial(context as MainActivity)
            "gift_tutorial_spotlight_gift_tab" ->
                TutorialManager.createGiftSpotlightGiftTabTutorial(context)
            "gift_tutorial_gift_fragment_kenken" ->
                TutorialManager.createGiftFragmentKenkenTutorial(context)
            "gift_tutorial_spotlight_newbie_gift" ->
                TutorialManager.createGiftSpotlightNewbieGiftTutorial(context as MainActivity)
            "gift_tutorial_get_tickets" ->
                TutorialManager.createGiftGetTicketsTutorial(context as MainActivity)
            "gift_tutorial_page_scrolling" ->
                TutorialManager.createGiftPageScrollingTutorial(context as MainActivity)
            "gift_tutorial_enter_tickets_1" ->
                TutorialManager.createGiftEnterTicketsTutorial(context as MainActivity, 0)
            "gift_tutorial_enter_tickets_2" ->
                TutorialManager.createGiftEnterTicketsTutorial(context as MainActivity, 1)
            "gift_tutorial_enter_tickets_3" ->
                TutorialManager.createGiftEnterTicketsTutorial(context as MainActivity, 2)
            "gift_tutorial_kenken_after_tickets" ->
                TutorialManager.createGiftKenkenAfterTicketsTutorial(context as MainActivity)
            "gift_tutorial_email_simple_sub" ->
                TutorialManager.createGiftEmailSimpleSubTutorial(context)
            "gift_tutorial_finish_enter_kenken_series_talk" ->
                TutorialManager.createGiftFinishEnterKenkenSeriesTalkTutorial(context)
            "gift_tutorial_end" ->
                TutorialManager.createGiftEndTutorial(context)
            else ->
                TutorialManager.clearTutorial(context)
        }
        TutorialManager.getCurrentStep()?.start()
    }

    //Mission
    fun startMissionTutorial(context: Context, stepName: String? = null) {
        Log.d(tag, "startMissionTutorial, stepName = $stepName")
        // The stored tutorial name is mission_play_n_games_tutorial, while the step names use the
        // mission_play_n_game prefix. A null stepName defaults to mission_play_n_game_start.
        AccountUtils.setLastTutorialName(context, "mission_play_n_games_tutorial")
        setMissionTutorialStepTransition(context, stepName ?: "mission_play_n_game_start")
        startMissionTutorialStep(context, stepName ?: "mission_play_n_game_start")
    }

    private fun startMissionTutorialStep(context: Context, stepName: String) {
        Log.d(tag, "startMissionTutorialStep, stepName = $stepName")

        // This when has no else branch, so an unknown name builds nothing; the start call below
        // still runs.
        when (stepName) {
            "mission_play_n_game_mission_start" ->
                TutorialManager.createMissionMissionStartTutorial(context)
            "mission_play_n_game_start" ->
                TutorialManager.createMissionStartTutorial(context)
            "mission_play_n_game_spotlight_mission" ->
                TutorialManager.createMissionSpotlightMissionTutorial(context)
            "mission_play_n_game_click_go" ->
                TutorialManager.createMissionClickGoTutorial(context)
            "mission_play_n_game_kenken_end" ->
                TutorialManager.createMissionKenkenEndTutorial(context)
        }

        TutorialManager.getCurrentStep()?.start()
    }

    private fun setMissionTutorialStepTransition(context: Context, stepName: String) {
        Log.d(tag, "setMissionTutorialStepTransition, stepName = $stepName")
        // Chain: start, then mission_start, then spotlight_mission, then click_go, then
        // kenken_end, whose next() does nothing. Unknown names keep the previous step.
        currentStep = when (stepName) {
            "mission_play_n_game_start" ->
                MissionStartStep(context)
            "mission_play_n_game_mission_start" ->
                MissionMissionStartStep(context)
            "mission_play_n_game_spotlight_mission" ->
                MissionSpotlightMissionStep(context)
            "mission_play_n_game_click_go" ->
                MissionClickGoStep(context)
            "mission_play_n_game_kenken_end" ->
                MissionKenkenEndStep()
            else -> {
                currentStep
            }
        }
        currentStep?.prepare()
    }

    //Ems Tutorial
    private fun setEmsTutorialStepTransition(context: Context, stepName: String) {
        // Chain: start, then dialog, then negative or end depending on isClaimed.
        // ems_tutorial_negative has no step class, so the dialog step stays current and its
        // prepare runs again.
        currentStep = when (stepName) {
            "ems_tutorial_start" ->
                EmsStartStep(context, stepName)
            "ems_tutorial_dialog" ->
                EmsDialogStep(context)
            "ems_tutorial_end" ->
                EmsEndStep(context, stepName)
            else -> {
                currentStep
            }
        }
        currentStep?.prepare()
    }

    private fun startEmsTutorialStep(context: Context, stepName: String) {
        Log.d(tag, "startEmsTutorial, stepName = $stepName")
        // ems_tutorial_negative is handled here even though the transition above has no step for
        // it. Any other unknown name builds nothing.
        when (stepName) {
            "ems_tutorial_start" ->
                TutorialManager.createEmsStartTutorial(context)
            "ems_tutorial_dialog" ->
                TutorialManager.createEmsDialogTutorial(context)
            "ems_tutorial_negative" ->
                TutorialManager.createEmsNegativeTutorial(context)
            "ems_tutorial_end" ->
                TutorialManager.createEmsEndTutorial(context)
        }
        TutorialManager.getCurrentStep()?.start()
    }

    fun startEmsTutorial(context: Context, stepName: String?) {
        Log.d(tag, "startEmsTutorial, stepName = $stepName")
        // A null stepName defaults to ems_tutorial_start for both calls.
        setEmsTutorialStepTransition(context, stepName ?: "ems_tutorial_start")
        startEmsTutorialStep(context, stepName ?: "ems_tutorial_start")
    }

    /**
     * A single class serves all three first-download steps. The stored stepName selects what
     * next() does.
     */
    private class FirstDownloadHouseStep(
        private val stepName: String,
        private val mainActivity: MainActivity
    ) : TutorialStep {
        override fun prepare() {
            super.prepare()
        }

        override fun next(isClaimed: Boolean?) {
            when (stepName) {
                "first_download_house_tycoon_tutorial_step_start" -> {
                    // The slot machine flag is enabled before both buttons are refreshed, so the
                    // buttons reflect the new flag, and only then does the dialog step begin.
                    AccountUtils.setSlotMachineEnable(mainActivity, true)
                    mainActivity.getDialogController().updateSlotMachineButton()
                    mainActivity.getDialogController().updateGameCenterButton()
                    startFirstDownloadHouseTycoonTutorial(mainActivity, "first_download_house_tycoon_tutorial_step_dialog")
                }
                "first_download_house_tycoon_tutorial_step_dialog" -> {
                    // The == true comparison treats a missing game, or a null isBuilt, as not
                    // installed, which sends the flow to the fallback.
                    val isHouseTycoonInstalled = AccountUtils.getGameByPackageName(mainActivity, "spin.coin.game")?.isBuilt == true
                    if (isHouseTycoonInstalled) {
                        startFirstDownloadHouseTycoonTutorial(mainActivity, "first_download_house_tycoon_tutorial_step_claim_reward")
                    } else {
                        navigateFallback()
                    }
                }
                "first_download_house_tycoon_tutorial_step_claim_reward" -> {
                    navigateFallback()
                }
            }
        }

        /**
         * Checks run in order and the first match wins. A gift enter count of zero or less starts
         * the gift tutorial; otherwise a coin spin mission starts Play Ht. If neither applies, no
         * further tutorial starts.
         */
        private fun navigateFallback() {
            when {
                AccountUtils.getGiftEnterTotalCount(mainActivity) <= 0 -> {
                    startGiftTutorial(mainActivity)
                }
                AccountUtils.hasCoinSpinMission(mainActivity) -> {
                    startPlayHtTutorial(mainActivity)
                }
            }
        }
    }

    /**
     * next() enables the slot machine and then picks the first tutorial that applies: Play Ht,
     * then the slot machine, then cumulative login. If none applies, the chain ends.
     */
    private class WinnerReviewStep(private val mainActivity: MainActivity) : TutorialStep {
        override fun prepare() {
            super.prepare()
        }

        override fun next(isClaimed: Boolean?) {
            AccountUtils.setSlotMachineEnable(mainActivity, true)
            if (AccountUtils.hasCoinSpinMission(mainActivity)) {
                startPlayHtTutorial(mainActivity)
            } else if(AccountUtils.isFreeGamePlayable(mainActivity)) {
                startSlotMachineTutorial(mainActivity)
            } else if (AccountUtils.hasClaimableLoginBonus(mainActivity)) {
                startCumulativeLoginTutorial(mainActivity)
            }
        }
    }

    /**
     * Chain link of the first gift tutorial that moves the flow from start to the spotlight step.
     */
    private class FirstGiftStartStep(private val context: Context) : TutorialStep {
        override fun prepare() {
            super.prepare()
        }

        override fun next(isClaimed: Boolean?) {
            startFirstGiftTutorial(context, "first_gift_tutorial_step_spotlight")
        }
    }

    private class FirstGiftSpotlightStep(private val context: Context) : TutorialStep {
        override fun prepare() {
            super.prepare()
        }

        override fun next(isClaimed: Boolean?) {
            startFirstGiftTutorial(context, "first_gift_tutorial_step_kenken_series_talk")
        }
    }

    /**
     * Within the first gift tutorial, this is the only step whose prepare stores the step name.
     */
    private class FirstGiftKenkenTalkStep(private val context: Context, private val stepName: String) : TutorialStep {
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context, stepName)
        }

        override fun next(isClaimed: Boolean?) {
            startFirstGiftTutorial(context, "first_gift_tutorial_step_end")
        }
    }

    private class FirstGiftEndStep(private val context: Context) : TutorialStep {
        override fun prepare() {
            super.prepare()
        }

        override fun next(isClaimed: Boolean?) {
            // Hands off to the build center tutorial with an explicit first step, through
            // TutorialManager rather than a direct call.
            TutorialManager.startTutorial(context, "build_center_tutorial", "build_center_start")
        }
    }

    private class SlotMachineStartStep(private val context: Context, private val stepName: String) : TutorialStep {
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context, stepName)
        }

        override fun next(isClaimed: Boolean?) {
            startSlotMachineTutorial(context, "slot_machine_tutorial_end")
        }
    }

    private class SlotMachineEndStep(private val context: Context, private val stepName: String) : TutorialStep {
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context, stepName)
        }

        /**
         * The cast requires a MainActivity. The slot machine button is refreshed before control
         * passes to cumulative login, with no step name given.
         */
        override fun next(isClaimed: Boolean?) {
            (context as MainActivity).getDialogController().updateSlotMachineButton()
            TutorialManager.startTutorial(context, "cumulative_login_tutorial")
        }
    }

    private class CumulativeLoginStep(private val context: Context, private val stepName: String) : TutorialStep {
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context, stepName)
        }

        /**
         * The newbie flag is cleared first, whatever follows. Branches are checked in order and
         * only the first match runs. If GcToHtExpV2 is 1 and the game is already built, nothing
         * starts and the island check is never reached.
         */
        override fun next(isClaimed: Boolean?) {
            AccountUtils.setIsNewbie(context, false)
            // A missing game or a null isBuilt counts as not built.
            val isHouseTycoonBuilt = AccountUtils.getGameByPackageName(context, "spin.coin.game")?.isBuilt == true

            when {
                AccountUtils.getGcToHtExpV2(context) == 1 -> {
                    if(!isHouseTycoonBuilt) {
                        startBuildingTutorial(context)
                    }
                }
                AccountUtils.getGiveawaysCenterStatus(context)?.islandEnabled == true -> {
                    startBuildingTutorial(context)
                }
            }
        }
    }

    private class PlayHtStep(
        private val stepName: String,
        private val mainActivity: MainActivity) : TutorialStep {
        override fun prepare() {
            super.prepare()
        }

        /**
         * On the start step, only isClaimed == true moves to back_to_gc with auto progress; false
         * or null finishes through navigateNext. The back_to_gc step always finishes.
         */
        override fun next(isClaimed: Boolean?) {
            if (stepName == "play_ht_tutorial_step_start") {
                if (isClaimed == true) {
                    startPlayHtTutorial(
                        mainActivity,
                        "play_ht_tutorial_step_back_to_gc",
                        true
                    )
                } else {
                    navigateNext()
                }
            } else if (stepName == "play_ht_tutorial_step_back_to_gc") {
                navigateNext()
            }
        }

        /**
         * The finished flag and the slot machine flag are set before the next tutorial is chosen.
         * Slot machine comes first, then cumulative login, otherwise nothing.
         */
        private fun navigateNext() {
            AccountUtils.setHasFinishedPlayHtTutorial(mainActivity, true)
            AccountUtils.setSlotMachineEnable(mainActivity, true)
            when {
                AccountUtils.isFreeGamePlayable(mainActivity) -> {
                    startSlotMachineTutorial(mainActivity)
                }
                AccountUtils.hasClaimableLoginBonus(mainActivity) -> {
                    startCumulativeLoginTutorial(mainActivity)
                }
            }
        }
    }

    private class CollectGemsStartStep(private val context: Context, private val stepName: String) : TutorialStep {
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context, stepName)
        }

        override fun next(isClaimed: Boolean?) {
            // The order on screen differs from the declaration order in the transition map: start
            // goes straight to swipe_dialog.
            startCollectGemsTutorial(context, "collect_gems_swipe_dialog")
        }
    }

    private class CollectGemsSwipeStep(private val context: Context) : TutorialStep {
        override fun prepare() {
            super.prepare()
        }

        override fun next(isClaimed: Boolean?) {
            startCollectGemsTutorial(context, "collect_gems_kenken_teach")
        }
    }

    private class CollectGemsTeachStep(private val context: Context, private val stepName: String) : TutorialStep {
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context, stepName)
        }

        override fun next(isClaimed: Boolean?) {
            startCollectGemsTutorial(context, "collect_gems_spotlight_mission_tab")
        }
    }

    private class CollectGemsMissionTabStep(private val context: Context, private val stepName: String) : TutorialStep {
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context, stepName)
        }

        override fun next(isClaimed: Boolean?) {
            // Only a positive claimable count shows the complete-mission step. Zero or less skips
            // straight to end.
            if (AccountUtils.getClaimableMissionCount(context) > 0) {
                startCollectGemsTutorial(context, "collect_gems_kenken_complete_mission")
            } else {
                startCollectGemsTutorial(context, "collect_gems_end")
            }
        }
    }

    private class CollectGemsCompleteStep(private val context: Context) : TutorialStep {
        override fun prepare() {
            super.prepare()
        }

        override fun next(isClaimed: Boolean?) {
            startCollectGemsTutorial(context, "collect_gems_end")
        }
    }

    private class CollectGemsEndStep(
        private val context: Context,
        private val stepName: String
    ) : TutorialStep{
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context,stepName)
        }

        override fun next(isClaimed: Boolean?) {
            // context must be a MainActivity or this cast throws. The newbie flag is cleared
            // before the refresh calls, so the pages redraw in the non-newbie state.
            val mainActivity: MainActivity = context as MainActivity
            AccountUtils.setIsNewbie(context, false)
            mainActivity.refreshAll2()
            mainActivity.getDialogController().updateNewbieState()
            mainActivity.refreshMainPage()
            // The slot machine tutorial follows only when its flag is on; otherwise the chain ends
            // here.
            if (AccountUtils.isSlotMachineEnabled(mainActivity)) {
                TutorialManager.startTutorial(mainActivity, "slot_machine_tutorial")
            }
        }
    }


    private class BuildingStartStep(
        private val context: Context,
        private val stepName: String
    ): TutorialStep {
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context, stepName)
        }

        override fun next(isClaimed: Boolean?) {
            // Example: an account with the spin coin game goes to spotlight_house_tycoon; one
            // without it goes to spotlight_build_button.
            val nextStepName = if (AccountUtils.hasSpinCoinGame(context)) "building_tutorial_spotlight_house_tycoon" else "building_tutorial_spotlight_build_button"
            startBuildingTutorial(context, nextStepName)
        }
    }

    private class BuildingGameCenterStep(
        private val context: Context,
        private val stepName: String
    ): TutorialStep {
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context, stepName)
        }

        override fun next(isClaimed: Boolean?) {
            startBuildingTutorial(context, "building_tutorial_game_center_fragment_kenken")
        }
    }

    private class BuildingGameCenterFragmentStep(
        private val context: Context,
        private val stepName: String
    ): TutorialStep {
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context, stepName)
        }

        /**
         * Keeps the default no-op, so the building chain ends at this step.
         */
        override fun next(isClaimed: Boolean?) {
            super.next(isClaimed)
        }
    }

    private class BuildingHouseTycoonStep(
        private val context: Context,
        private val stepName: String
    ): TutorialStep {
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context, stepName)
        }

        override fun next(isClaimed: Boolean?) {
            // Only when GcToHtExpV2 is 1 does the flow jump into the first-download dialog step;
            // the cast then requires a MainActivity. Otherwise nothing follows.
            if (AccountUtils.getGcToHtExpV2(context) == 1) {
                startFirstDownloadHouseTycoonTutorial(context as MainActivity, "first_download_house_tycoon_tutorial_step_dialog")
            }
        }
    }

    private class BuildCenterStartStep(
        private val context: Context,
        private val stepName: String
    ): TutorialStep {
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context, stepName)
        }

        override fun next(isClaimed: Boolean?) {
            // Chain link of the build center tutorial that moves from start to the center window
            // spotlight.
            startBuildCenterTutorial(context, "build_center_spotlight_center_window")
        }
    }

    private class BuildCenterSpotlightStep(private val context: Context): TutorialStep {
        override fun prepare() {
            super.prepare()
        }

        override fun next(isClaimed: Boolean?) {
            startBuildCenterTutorial(context, "build_center_get_build_center_reward")
        }
    }

    private class BuildCenterRewardStep(
        private val context: Context,
        private val stepName: String
    ): TutorialStep {
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context, stepName)
        }

        override fun next(isClaimed: Boolean?) {
            startBuildCenterTutorial(context, "build_center_dollar_exp_v5")
        }
    }

    private class BuildCenterDollarExpStep(
        private val context: Context,
        private val stepName: String
    ): TutorialStep {
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context, stepName)
        }

        override fun next(isClaimed: Boolean?) {
            startBuildCenterTutorial(context, "build_center_end")
        }
    }

    private class BuildCenterEndStep(
        private val context: Context,
        private val stepName: String
    ): TutorialStep {
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context, stepName)
        }

        override fun next(isClaimed: Boolean?) {
            // The gift tutorial runs only if it is not skipped and the gift tab should show.
            // Otherwise, collect gems runs unless the island is enabled; a null status counts as
            // not enabled because of != true.
            val shouldShowGiftTab = !AccountUtils.shouldSkipGiftTutorial(context) && AccountUtils.shouldShowGiftTab(context)
            if (shouldShowGiftTab) {
                TutorialManager.startTutorial(context, "gift_tutorial", "gift_tutorial_start")
            } else if (AccountUtils.getGiveawaysCenterStatus(context)?.islandEnabled != true) {
                TutorialManager.startTutorial(context, "collect_gems_tutorial", "collect_gems_start")
            }
        }
    }

    private class GiftStartStep(
        private val context: Context,
        private val stepName: String
    ): TutorialStep {
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context, stepName)
        }

        override fun next(isClaimed: Boolean?) {
            // Chain link of the gift tutorial that moves from start to the gift tab spotlight.
            startGiftTutorial(context, "gift_tutorial_spotlight_gift_tab")
        }
    }

    private class GiftSpotlightGiftTabStep(private val context: Context): TutorialStep {
        override fun prepare() {
            super.prepare()
        }

        override fun next(isClaimed: Boolean?) {
            startGiftTutorial(context, "gift_tutorial_gift_fragment_kenken")
        }
    }

    private class GiftFragmentKenkenStep(private val context: Context): TutorialStep {
        override fun prepare() {
            super.prepare()
        }

        override fun next(isClaimed: Boolean?) {
            startGiftTutorial(context, "gift_tutorial_spotlight_newbie_gift")
        }
    }

    private class GiftGetTicketsStep(
        private val context: Context,
        private val stepName: String
    ): TutorialStep {
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context, stepName)
        }

        override fun next(isClaimed: Boolean?) {
            // Begins the three ticket-entry steps, which run in order 1, 2, 3.
            startGiftTutorial(context, "gift_tutorial_enter_tickets_1")
        }
    }

    private class GiftPageScrollingStep(
        private val context: Context,
        private val stepName: String
    ): TutorialStep {
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context, stepName)
        }

        override fun next(isClaimed: Boolean?) {
            // page_scrolling always leads to end, whichever branch reached it.
            startGiftTutorial(context, "gift_tutorial_end")
        }
    }

    private class GiftEnterTickets1Step(
        private val context: Context,
        private val stepName: String
    ): TutorialStep {
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context, stepName)
        }

        override fun next(isClaimed: Boolean?) {
            startGiftTutorial(context, "gift_tutorial_enter_tickets_2")
        }
    }

    private class GiftEnterTickets2Step(
        private val context: Context,
        private val stepName: String
    ): TutorialStep {
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context, stepName)
        }

        override fun next(isClaimed: Boolean?) {
            startGiftTutorial(context, "gift_tutorial_enter_tickets_3")
        }
    }

    private class GiftEnterTickets3Step(
        private val context: Context,
        private val stepName: String
    ): TutorialStep {
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context, stepName)
        }

        override fun next(isClaimed: Boolean?) {
            startGiftTutorial(context, "gift_tutorial_kenken_after_tickets")
        }
    }

    private class GiftKenkenAfterTicketsStep(
        private val context: Context,
        private val stepName: String
    ): TutorialStep {
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context, stepName)
        }

        override fun next(isClaimed: Boolean?) {
            // After the ticket steps, the flow rejoins the page_scrolling path.
            startGiftTutorial(context, "gift_tutorial_page_scrolling")
        }
    }

    private class GiftSpotlightNewbieStep(private val context: Context): TutorialStep {
        override fun prepare() {
            super.prepare()
        }

        override fun next(isClaimed: Boolean?) {
            // Leads to the branching step that chooses between the tickets, page scrolling, email
            // and end paths.
            startGiftTutorial(context, "gift_tutorial_finish_enter_kenken_series_talk")
        }
    }

    private class GiftFinishKenkenStep(
        private val context: Context,
        private val stepName: String
    ): TutorialStep {
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context, stepName)
        }

        override fun next(isClaimed: Boolean?) {
            // Checks run in order and the first match wins. Example: if GcToHtExpV2 is 1 and the
            // tickets value is also 1, the page_scrolling path is taken and the tickets steps are
            // skipped.
            when {
                AccountUtils.getGcToHtExpV2(context) == 1 -> {
                    startGiftTutorial(context, "gift_tutorial_page_scrolling")
                }
                AccountUtils.getGiftTicketsExp(context) == 1 -> {
                    startGiftTutorial(context, "gift_tutorial_get_tickets")
                }
                AccountUtils.shouldShowEmailSimpleSub(context) -> {
                    startGiftTutorial(context, "gift_tutorial_email_simple_sub")
                }
                else -> {
                    startGiftTutorial(context, "gift_tutorial_end")
                }
            }
        }
    }

    private class GiftEmailSubStep(
        private val context: Context,
        private val stepName: String
    ): TutorialStep {
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context, stepName)
        }

        override fun next(isClaimed: Boolean?) {
            startGiftTutorial(context, "gift_tutorial_end")
        }
    }

    private class GiftEndStep(
        private val context: Context,
        private val stepName: String
    ): TutorialStep {
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context, stepName)
        }

        override fun next(isClaimed: Boolean?) {
            when {
                // Either experiment value being 1 sends the flow to the winner and review
                // tutorial. Otherwise, collect gems runs from its start unless the island is
                // enabled; a null status counts as not enabled.
                AccountUtils.getGiftTicketsExp(context) == 1 || AccountUtils.getGcToHtExpV2(context) == 1 -> {
                    TutorialManager.startTutorial(context, "winner_and_review_page_tutorial")
                }
                AccountUtils.getGiveawaysCenterStatus(context)?.islandEnabled != true -> {
                    startCollectGemsTutorial(context)
                }
            }
        }
    }

    private class MissionStartStep(private val context: Context) : TutorialStep {
        override fun prepare() {
            super.prepare()
        }

        override fun next(isClaimed: Boolean?) {
            // Chain link of the mission tutorial that moves from start to mission_start.
            startMissionTutorial(context, "mission_play_n_game_mission_start")
        }
    }

    private class MissionMissionStartStep(private val context: Context) : TutorialStep {
        override fun prepare() {
            super.prepare()
        }

        override fun next(isClaimed: Boolean?) {
            startMissionTutorial(context, "mission_play_n_game_spotlight_mission")
        }
    }

    private class MissionSpotlightMissionStep(private val context: Context) : TutorialStep {
        override fun prepare() {
            super.prepare()
        }

        override fun next(isClaimed: Boolean?) {
            startMissionTutorial(context, "mission_play_n_game_click_go")
        }
    }

    private class MissionClickGoStep(private val context: Context) : TutorialStep {
        override fun prepare() {
            super.prepare()
        }

        override fun next(isClaimed: Boolean?) {
            startMissionTutorial(context, "mission_play_n_game_kenken_end")
        }
    }

    /**
     * Holds no context because its next() starts nothing. The mission chain ends here.
     */
    private class MissionKenkenEndStep : TutorialStep {
        override fun prepare() {
            super.prepare()
        }

        override fun next(isClaimed: Boolean?) {
        }
    }

    private class EmsStartStep(
        private val context: Context,
        private val stepName: String
    ): TutorialStep {
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context, stepName)
        }

        override fun next(isClaimed: Boolean?) {
            startEmsTutorial(context, "ems_tutorial_dialog")
        }
    }

    private class EmsDialogStep(private val context: Context) : TutorialStep {
        override fun prepare() {
            super.prepare()
        }

        override fun next(isClaimed: Boolean?) {
            // Only an explicit false goes to the negative step; true and null both lead to end.
            if (isClaimed == false) {
                startEmsTutorial(context, "ems_tutorial_negative")
            } else {
                startEmsTutorial(context, "ems_tutorial_end")
            }
        }
    }

    private class EmsEndStep(
        private val context: Context,
        private val stepName: String
    ): TutorialStep {
        override fun prepare() {
            AccountUtils.setLastTutorialStepName(context, stepName)
        }

        override fun next(isClaimed: Boolean?) {
            // The inherited next() does nothing, so the only effect of this step is clearing the
            // newbie flag.
            super.next(isClaimed)
            AccountUtils.setIsNewbie(context, false)
        }
    }
}
