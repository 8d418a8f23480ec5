package app.fennetia.sdk.battle

import app.fennetia.sdk.AppRun
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.collaboration.CollaborationTreasureView
import app.fennetia.sdk.dialog.GameCenterDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import app.fennetia.sdk.results.CollaborationFragment
import app.member.center.jp.R
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BattleAndCollaborationJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun returningPlayer() {
        AppRun.returningPlayer()
    }

    /** The island's battle tile opens the battle page, which loads get_one_on_one_pk_status and shows both players. */
    @Test
    fun battleTileOpensThePageWithBothPlayers() {
        AppRun().use { run ->
            run.ready()
            val tile = run.activity.buildFragment.childFragmentManager.findFragmentById(R.id.uiBattleEntrance) as BattleEntranceFragment
            assertEquals(BattleStatus2.OPENED, BattleManager.getBattleState(app))
            run.click(tile.binding!!.image)
            val page = run.activity.getTopFragment() as BattleFragment
            run.waitUntil("get_one_on_one_pk_status") { run.server.hits("giveaways_center/get_one_on_one_pk_status") >= 1 }
            run.waitUntil("the opponent") { AppRun.findText(page.requireView(), "Sora") != null }
            assertEquals(1, AccountUtils.getCurrentBattleId(app))
            assertNotNull(AppRun.findText(page.requireView(), "(あなた)Guest"))
            run.waitUntil("the invitation", 5000) { AccountUtils.hasShownBattleInvitation(app) }
        }
    }

    /** With no battle stored the tile shows the no-battle dialog instead of the page. */
    @Test
    fun battleTileWithoutABattleShowsTheNoBattleDialog() {
        AppRun().use { run ->
            run.ready()
            AccountUtils.setBattleInfo(app, null)
            val tile = run.activity.buildFragment.childFragmentManager.findFragmentById(R.id.uiBattleEntrance) as BattleEntranceFragment
            run.click(tile.binding!!.image)
            assertEquals("NoBattleDialog", (ShadowDialog.getLatestDialog() as GameCenterDialog).tag)
            assertTrue(run.activity.getTopFragment() !is BattleFragment)
        }
    }

    /** The previous battle's result (seed.json: told at the first login) shows once, at the start that brings it. */
    @Test
    fun previousBattleResultShowsOnce() {
        val server = StubServer.start()
        fun resultDialogs() = ShadowDialog.getShownDialogs().filter { it.findViewById<View>(R.id.ui_opponent_dashboard) != null }
        AppRun(server, stopServer = false).use { it.ready().idle() }
        assertEquals(0, resultDialogs().size)
        AppRun(server, stopServer = false).use { run ->
            run.ready()
            run.waitUntil("the result dialog") { resultDialogs().size == 1 }
            val dialog = resultDialogs()[0]
            assertNotNull(AppRun.findText(dialog.window!!.decorView, "Rin"))
            run.click(dialog.findViewById(R.id.ui_button))
            assertFalse(dialog.isShowing)
        }
        AppRun(server).use { it.ready().idle() }
        assertEquals(1, resultDialogs().size)
    }

    /** The collaboration page opened from the island's tile, its 100-point treasure claimable. */
    private fun openClaimableTreasure(run: AppRun): Pair<CollaborationFragment, CollaborationTreasureView> {
        run.ready()
        // seed.json: the Darts mission's 50 points and the teammate's 80 unlock the 100-point treasure.
        GameManager.claimMissionRewards(run.activity, 1)
        run.waitUntil("claim_mission_rewards") { run.server.hits("giveaways_center/claim_mission_rewards") == 1 }
        run.idle()
        Thread.sleep(3000) // the page fetches the status at most once in 3 s (CollaborationManager)
        val tile = run.activity.buildFragment.childFragmentManager.findFragmentById(R.id.uiCollaborationEntrance)!!
        run.click(tile.requireView().findViewById(R.id.ui_image))
        val page = run.activity.getTopFragment() as CollaborationFragment
        run.waitUntil("get_team_collaboration_status") { run.server.hits("giveaways_center/get_team_collaboration_status") >= 1 }
        val treasure = page.requireView().findViewById<CollaborationTreasureView>(R.id.ui_treasure_0)
        run.waitUntil("the treasure claimable") { treasure.state == CollaborationTreasureView.TreasureState.CLAIMABLE }
        return page to treasure
    }

    /** The island's collaboration tile opens the page, which loads its status, claims an unlocked treasure and sends the reminder. */
    @Test
    fun collaborationPageClaimsATreasureAndSendsTheReminder() {
        // The team collaboration comes with the registration, so with the first start.
        AppRun().use { run ->
            val (page, treasure) = openClaimableTreasure(run)
            val gems = AccountUtils.getGems(app)
            run.click(treasure)
            run.click(ShadowDialog.getLatestDialog().findViewById(R.id.uiDialogButtonPositive))
            run.waitUntil("claim_team_collaboration_rewards") { run.server.hits("giveaways_center/claim_team_collaboration_rewards") == 1 }
            run.waitUntil("the treasure's gems") { AccountUtils.getGems(app) == gems + 10 }
            run.click(page.requireView().findViewById(R.id.ui_reminder_button))
            run.waitUntil("send_team_collaboration_reminder") { run.server.hits("giveaways_center/send_team_collaboration_reminder") == 1 }
        }
    }

    /** A treasure claim that doesn't reach the server adds nothing to the balance. */
    @Test
    fun aFailedTreasureClaimAddsNoGems() {
        AppRun(StubServer.start(), stopServer = false).use { run ->
            val (_, treasure) = openClaimableTreasure(run)
            val gems = AccountUtils.getGems(app)
            run.click(treasure)
            run.server.stop()
            run.click(ShadowDialog.getLatestDialog().findViewById(R.id.uiDialogButtonPositive))
            run.waitUntil("the failure toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.oops) }
            assertEquals(gems, AccountUtils.getGems(app))
        }
    }
}
