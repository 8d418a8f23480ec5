package app.fennetia.sdk.battle

import app.fennetia.sdk.AppRun
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.results.CollaborationFragment
import app.member.center.jp.R
import org.junit.Assert.assertEquals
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
        AccountUtils.setHasFinishedOnboarding(app, true)
        AccountUtils.setIsNewbie(app, false)
        AccountUtils.setNewbieGuideStage(app, 20006)
    }

    /** B1: the island's battle tile opens the battle page, which loads get_one_on_one_pk_status and shows both players. */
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

    /** C1: the collaboration page loads its status and sends the reminder (send_team_collaboration_reminder). */
    @Test
    fun collaborationPageLoadsTheTeamAndSendsTheReminder() {
        AppRun().use { run ->
            run.ready()
            run.activity.openCollaborationFragment()
            run.idle()
            val page = run.activity.getTopFragment() as CollaborationFragment
            run.waitUntil("get_team_collaboration_status") { run.server.hits("giveaways_center/get_team_collaboration_status") >= 1 }
            run.waitUntil("the teammate") { AppRun.findText(page.requireView(), "Elephant") != null }
            run.click(page.requireView().findViewById(R.id.ui_reminder_button))
            run.waitUntil("send_team_collaboration_reminder") { run.server.hits("giveaways_center/send_team_collaboration_reminder") == 1 }
        }
    }
}
