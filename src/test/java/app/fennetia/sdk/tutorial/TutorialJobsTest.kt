package app.fennetia.sdk.tutorial

import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import app.fennetia.sdk.AppRun
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.gamecenter.GameCenterFragment
import app.fennetia.sdk.main.MainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import app.fennetia.sdk.dialog.GameCenterDialog
import org.robolectric.shadows.ShadowDialog
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.fennetia.sdk.mission.MissionFragment
import app.member.center.jp.R
import com.google.gson.JsonParser
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class TutorialJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun fresh() {
        TutorialManager.setCurrentStep(null)
        AccountUtils.setHasFinishedOnboarding(app, true)
    }

    /** Taps the kenken talk on until it closes. */
    private fun tapTalk(run: AppRun) {
        val b = run.activity.mBinding
        run.waitUntil("the kenken talk") { b.toraTalkDialogContainer.visibility == View.VISIBLE }
        while (b.toraTalkDialogContainer.visibility == View.VISIBLE) run.click(b.fullScreenMask)
    }

    private fun step(run: AppRun, name: String) = run.waitUntil("step $name") { TutorialManager.getCurrentStep()?.stepName == name }

    /** Taps on what the tutorial shows (its talk, else its spotlight) until [done]. */
    private fun tapOnUntil(run: AppRun, what: String, done: () -> Boolean) = run.waitUntil(what) {
        val b = run.activity.mBinding
        val hole = b.root.getChildAt(b.root.childCount - 1)
        if (b.toraTalkDialogContainer.visibility == View.VISIBLE) run.click(b.fullScreenMask)
        else if (b.fullScreenMask.visibility == View.VISIBLE && hole.hasOnClickListeners()) run.click(hole)
        done()
    }

    private fun talkUntil(run: AppRun, name: String) = tapOnUntil(run, "step $name") { TutorialManager.getCurrentStep()?.stepName == name }

    /** The showing dialog with a view [id] (and [text], when given). */
    private fun dialog(run: AppRun, id: Int, text: String? = null): android.app.Dialog {
        run.waitUntil("a dialog with $text") { find(id, text) != null }
        return find(id, text)!!
    }
    private fun find(id: Int, text: String?) = ShadowDialog.getShownDialogs().lastOrNull {
        it.isShowing && it.findViewById<View>(id) != null && (text == null || AppRun.findText(it.window!!.decorView, text) != null)
    }

    /** Enters 5 gems into the gift list's first gift and confirms. */
    private fun enterFirstGift(run: AppRun) {
        val gifts = run.activity.findViewById<RecyclerView>(R.id.uiCards)
        run.waitUntil("gift rows") { gifts.childCount > 0 }
        run.click(gifts.getChildAt(0).findViewById(R.id.uiGiftEnterButton))
        val enter = dialog(run, R.id.uiNumberET)
        enter.findViewById<EditText>(R.id.uiNumberET).setText("5")
        run.click(enter.findViewById(R.id.uiCheckBtn))
        run.click(dialog(run, R.id.confirmBtn).findViewById(R.id.confirmBtn))
    }

    /** A returning player whose tutorial [tutorial] stopped at [step]. */
    private fun resume(tutorial: String, step: String) {
        AppRun.returningPlayer()
        AccountUtils.setLastTutorialName(app, tutorial)
        AccountUtils.setLastTutorialStepName(app, step)
    }

    /** A player past the newbie guide runs the build-centre tutorial from the start; its talk and spotlight move it along the graph. */
    @Test
    fun firstStartRunsTheBuildCenterTutorialStepByStep() {
        AccountUtils.setIsNewbie(app, false)
        AppRun().use { run ->
            run.ready()
            step(run, "stepBuildCenterStart")
            assertEquals("build_center_tutorial", AccountUtils.getLastTutorialName(app))
            assertEquals("build_center_start", AccountUtils.getLastTutorialStepName(app))
            assertTrue(run.activity.getTopFragment() is GameCenterFragment)
            tapTalk(run)
            step(run, "stepBuildCenterSpotlightCenterWindow")
            val root = run.activity.mBinding.root
            run.click(root.getChildAt(root.childCount - 1))
            step(run, "stepBuildCenterGetBuildReward")
            assertEquals("build_center_get_build_center_reward", AccountUtils.getLastTutorialStepName(app))
            ShadowDialog.getShownDialogs().last { it is GameCenterDialog }.dismiss()
            run.idle()
            // The build-centre end hands on to the gift tutorial, as the graph says.
            step(run, GiftTutorialStartStep.STEP_NAME)
            assertEquals("gift_tutorial", AccountUtils.getLastTutorialName(app))
            assertEquals("gift_tutorial_start", AccountUtils.getLastTutorialStepName(app))
            tapTalk(run)
            step(run, "stepGiftTutorialSpotlightGiftTab")
            run.click(root.getChildAt(root.childCount - 1))
            step(run, "stepGiftTutorialGiftFragmentKenken")
            assertTrue(run.activity.getTopFragment() is MainFragment)
        }
    }

    /** An interrupted tutorial starts again at its saved step. */
    @Test
    fun anInterruptedTutorialResumesAtItsSavedStep() {
        AccountUtils.setIsNewbie(app, false)
        AccountUtils.setLastTutorialName(app, "build_center_tutorial")
        AccountUtils.setLastTutorialStepName(app, "build_center_get_build_center_reward")
        AppRun().use { run ->
            run.ready()
            step(run, "stepBuildCenterGetBuildReward")
            assertTrue(ShadowDialog.getShownDialogs().any { it is GameCenterDialog && it.isShowing })
        }
    }

    /**
     * A new player (group 0) follows the newbie guide to its end: the game-center window, a first game built, the
     * invitation to enter a gift, the gift tab's arrow and a first entry; the next start shows the gems talk, whose tap
     * ends the guide, and the start after it runs the step tutorials.
     */
    @Test
    fun aNewbieFollowsTheNewbieGuideToItsEnd() {
        val bowling = "rewards.money.bowling.game.jp"
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = bowling; versionCode = 1 })
        val server = StubServer.start()
        AppRun(server, stopServer = false).use { run ->
            run.ready()
            assertTrue(AccountUtils.isNewbie(app))
            val isle = run.activity.buildFragment.binding!!.mainIsle1
            run.waitUntil("the finger hint") { isle.gameCenterFinger.visibility == View.VISIBLE }
            assertEquals("no step tutorial runs beside the guide", null, TutorialManager.getCurrentStep())
            run.click(isle.gameCenterContainer)
            assertEquals(20001, AccountUtils.getNewbieGuideStage(app))
            val list = run.activity.buildingFragment!!.requireView().findViewById<RecyclerView>(R.id.recycler_view_game_list)
            run.click(list.getChildAt(0).findViewById(R.id.uiBuildButton))
            run.waitUntil("the game rows") { list.adapter!!.itemCount == 3 }
            val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.uiAppName)?.text == "Bowling" }
            run.click(row.findViewById(R.id.uiBuildButton))
            run.click(dialog(run, R.id.cancelButton, app.getString(R.string.title_dialog_invite_enter_gems)).findViewById(R.id.cancelButton))
            assertEquals(20003, AccountUtils.getNewbieGuideStage(app))
            run.click(run.activity.mBinding.uiGiftTab)
            enterFirstGift(run)
            run.waitUntil("the gems stage") { AccountUtils.getNewbieGuideStage(app) == 20005 }
        }
        AppRun(server, stopServer = false).use { run ->
            run.ready()
            run.waitUntil("the gems talk") { run.activity.mBinding.toraTalkDialogContainer.visibility == View.VISIBLE }
            tapOnUntil(run, "the guide's end") { !AccountUtils.isNewbie(app) }
        }
        AppRun(server).use { run ->
            run.ready()
            run.waitUntil("a step tutorial") { TutorialManager.getCurrentStep() != null }
        }
    }

    /** The slot-machine intro's button runs that tutorial to its end; the cumulative-login tutorial follows. */
    @Test
    fun slotMachineTutorialRunsToItsEnd() {
        resume("slot_machine_tutorial", "slot_machine_tutorial_start")
        AppRun().use { run ->
            run.ready()
            step(run, "stepSlotMachineTutorialStart")
            run.click(dialog(run, R.id.cancelButton, "スロット！").findViewById(R.id.cancelButton))
            run.waitUntil("the slot-machine tutorial's end") { AccountUtils.hasFinishedSlotMachineTutorial(app) }
            assertEquals("cumulative_login_tutorial", AccountUtils.getLastTutorialName(app))
        }
    }

    /** Declining the e-mail tutorial's dialog leads to its sorry talk (ems_tutorial_negative); its tap ends the tutorial. */
    @Test
    fun declinedEmailTutorialRunsToItsEnd() {
        resume("ems_tutorial", "ems_tutorial_dialog")
        AppRun().use { run ->
            run.ready()
            run.click(dialog(run, R.id.uiDialogButtonNegative).findViewById(R.id.uiDialogButtonNegative))
            step(run, "stepEmsTutorialFail")
            tapTalk(run)
            run.waitUntil("the tutorial's end") { AccountUtils.getLastTutorialStepName(app) == "ems_tutorial_end" && TutorialManager.getCurrentStep() == null }
        }
    }

    /** First gift: the gift-list spotlight's tap lets the player enter a gift, the series talk follows, then the build-centre tutorial. */
    @Test
    fun firstGiftTutorialRunsToItsEnd() {
        resume("first_gift_tutorial", "first_gift_tutorial_step_start")
        AppRun().use { run ->
            run.ready()
            talkUntil(run, "stepFirstGiftTutorialSpotlightNewbieGift")
            run.activity.mBinding.root.let { run.click(it.getChildAt(it.childCount - 1)) }
            run.waitUntil("the spotlight gone") { run.activity.mBinding.fullScreenMask.visibility == View.GONE }
            enterFirstGift(run)
            step(run, "stepFirstGiftTutorialKenkenSeriesTalk")
            talkUntil(run, "stepBuildCenterStart")
            assertEquals("build_center_tutorial", AccountUtils.getLastTutorialName(app))
        }
    }

    /** Gift tutorial, tickets branch: after the third entered ticket the kenken talks, and its tap leads on to page scrolling. */
    @Test
    fun giftTutorialTalksAfterTheTicketsAndScrollsThePage() {
        resume("gift_tutorial", "gift_tutorial_enter_tickets_3")
        AppRun().use { run ->
            run.ready()
            talkUntil(run, "stepGiftTutorialPageScrolling")
            assertEquals("gift_tutorial_page_scrolling", AccountUtils.getLastTutorialStepName(app))
        }
    }

    /** Collect gems, on a seed with the newbie final mission: swipe dialog, talks and the three spotlights to its end. */
    @Test
    fun collectGemsTutorialRunsToItsEnd() {
        resume("collect_gems_tutorial", "collect_gems_start")
        val server = StubServer.start {
            getAsJsonObject("player").getAsJsonArray("mission_list").add(JsonParser.parseString(
                """{"mission_id":6,"mission_type":6,"package_name":"*","target_num":1200,"current_num":0,"reward_gems":30}"""))
        }
        AppRun(server).use { run ->
            run.ready()
            step(run, "stepCollectGemsSwipeDialog")
            run.click(dialog(run, R.id.cancelButton, app.getString(R.string.swipe_to_collect_gems)).findViewById(R.id.cancelButton))
            tapOnUntil(run, "the mission tab") { run.activity.getTopFragment() is MissionFragment }
            // Spotlight 5 (the finished mission, claimed), then spotlight 6 (the final mission) and the closing talk.
            tapOnUntil(run, "the tutorial's end") { TutorialManager.getCurrentStep() == null && AccountUtils.getLastTutorialStepName(app) == "tutorial_finished" }
            run.waitUntil("claim_mission_rewards") { run.server.hits("giveaways_center/claim_mission_rewards") == 1 }
        }
    }
}
