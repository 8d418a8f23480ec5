/*
 * Starts the app through AppRun and checks its launch behaviour and its navigation shell. The
 * first test runs two starts against one StubServer with stopServer false. This keeps the account
 * the server registered, and the hit counts add up across both starts. The second test clicks
 * through each bottom tab and then pushes a screen and pops it with back.
 */
package app.fennetia.sdk

import android.view.View
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.chat.fragments.FriendMainFragment
import app.fennetia.sdk.giftlist.MyWinsFragment
import app.fennetia.sdk.main.MainFragment
import app.fennetia.sdk.mainisle.MainIsleFragment
import app.fennetia.sdk.mission.MissionFragment
import app.fennetia.sdk.settings.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class StartAndShellTest {

    /** The first start registers, a later one logs in; the island shows the server's counters. */
    @Test
    fun firstStartRegistersAndShowsTheIslandThenTheNextStartLogsIn() {
        val server = StubServer.start()
        try {
            AppRun(server, stopServer = false).use { run ->
                run.ready()
                // After the first start there is exactly one registration and no login, while
                // on_resume may be hit more than once.
                assertEquals(1, server.hits("user/game_center_register_v1"))
                assertEquals(0, server.hits("user/game_center_login_v1"))
                assertTrue(server.hits("giveaways_center/on_resume") >= 1)
                // seed.json: 100 gems plus the 50 of the newbie gift, 5 tickets.
                run.waitUntil("the gem counter") { run.activity.mBinding.uiGemContainer.gemsCount.num == 150f }
                // Read directly without waiting, because the gem counter was already waited for.
                assertEquals(5f, run.activity.mBinding.uiTicketContainer.ticketCount.num)
                assertEquals(View.GONE, run.activity.mBinding.uiLoginLandscape.visibility)
                // A new account (registered at the manifest's version 373) gets the newbie guide on the island.
                assertTrue(AccountUtils.isNewbie(RuntimeEnvironment.getApplication()) && run.activity.buildFragment.isAdded)
                assertNotNull("onboarding shows over the island on the first start", run.activity.findOnboardingFragment())
            }
            AppRun(server, stopServer = false).use { run ->
                run.ready()
                // Registration stays at 1 and login reaches 1: the second start logs in with the
                // existing account instead of registering again.
                assertEquals(1, server.hits("user/game_center_register_v1"))
                assertEquals(1, server.hits("user/game_center_login_v1"))
            }
        } finally {
            // AppRun leaves the shared server running, so this block stops it and clears the URL
            // property even when an assertion fails.
            server.stop()
            System.clearProperty("app.server.url")
        }
    }

    /** Each bottom tab shows its fragment; a pushed screen goes back to the tab. */
    @Test
    fun bottomTabsShowTheirFragmentsAndBackPopsAPushedScreen() {
        // Onboarding is marked finished before launch, so the onboarding screen that covers the
        // island on a first start does not sit over the tabs.
        AccountUtils.setHasFinishedOnboarding(RuntimeEnvironment.getApplication(), true)
        AppRun().use { run ->
            run.ready()
            val b = run.activity.mBinding
            // run.click also idles 700 ms of app time, so each tab's fragment is in place before
            // it is checked.
            run.click(b.uiMissionTab)
            assertTrue(run.activity.getTopFragment() is MissionFragment)
            assertEquals(MainActivity.Tab.MISSION, run.activity.getCurrentTab())
            run.click(b.uiGiftTab)
            assertTrue(run.activity.getTopFragment() is MainFragment)
            run.click(b.uiFriendTab)
            assertTrue(run.activity.getTopFragment() is FriendMainFragment)
            run.click(b.uiSettingsTab)
            assertTrue(run.activity.getTopFragment() is SettingsFragment)
            run.click(b.uiMainTab)
            assertTrue(run.activity.getTopFragment() is MainIsleFragment)
            // The getCurrentTab() call and the currentTab property both report MAIN after the
            // return to the island.
            assertEquals(MainActivity.Tab.MAIN, run.activity.currentTab)

            run.activity.openMyWins()
            run.idle()
            assertTrue(run.activity.getTopFragment() is MyWinsFragment)
            // Back pops the pushed wins screen and leaves the island fragment on top again.
            @Suppress("DEPRECATION") run.activity.onBackPressed()
            run.idle()
            assertTrue(run.activity.getTopFragment() is MainIsleFragment)
        }
    }
}
