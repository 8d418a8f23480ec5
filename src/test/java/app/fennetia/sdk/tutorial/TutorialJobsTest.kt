package app.fennetia.sdk.tutorial

import android.view.View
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

    /** T1: a player past the newbie guide runs the build-centre tutorial from the start; its talk and spotlight move it along the graph. */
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

    /** T2: a newbie (registered at version 358 or later) gets the newbie guide: the game-center finger and window, which open the game center. */
    @Test
    fun aNewbieGetsTheNewbieGuide() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 400
        AppRun().use { run ->
            run.ready()
            assertTrue(AccountUtils.isNewbie(app))
            val isle = run.activity.buildFragment.binding!!.mainIsle1
            run.waitUntil("the finger hint") { isle.gameCenterFinger.visibility == View.VISIBLE }
            assertEquals(20000, AccountUtils.getNewbieGuideStage(app))
            assertEquals("no step tutorial runs beside the guide", null, TutorialManager.getCurrentStep())
            assertEquals(View.VISIBLE, isle.gameCenterWindow.visibility)
            run.click(isle.gameCenterContainer)
            assertTrue(run.activity.getTopFragment() is GameCenterFragment)
        }
    }
}
