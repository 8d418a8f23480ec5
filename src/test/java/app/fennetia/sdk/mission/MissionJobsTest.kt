package app.fennetia.sdk.mission

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fennetia.sdk.AppRun
import app.fennetia.sdk.account.AccountUtils
import app.member.center.jp.R
import app.res.AppResourceIds
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class MissionJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun returningPlayer() {
        AppRun.returningPlayer()
    }

    /** The mission tab, opened from its bottom tab; its list, once it holds [rows] rows. */
    private fun openMissions(run: AppRun, rows: Int): RecyclerView {
        run.click(run.activity.mBinding.uiMissionTab)
        val list = run.activity.getTopFragment()!!.requireView().findViewById<RecyclerView>(AppResourceIds.recycler_view)
        run.waitUntil("the missions") { list.adapter!!.itemCount >= rows }
        return list
    }

    private fun titles(list: RecyclerView): List<String> = (0 until list.adapter!!.itemCount).mapNotNull { i ->
        list.scrollToPosition(i)
        shadowOf(Looper.getMainLooper()).idle()
        list.layoutManager!!.findViewByPosition(i)?.findViewById<TextView>(R.id.uiMissionTitle)?.text?.toString()
    }

    /** The mission tab lists the server's missions (get_mission_list), then its cross promotion; the filter row narrows the list: the piggy-bank button to piggy missions, the team button to team missions. */
    @Test
    fun missionTabListsAndFiltersTheServersMissions() {
        AppRun().use { run ->
            run.ready()
            val list = openMissions(run, 3)
            assertEquals(listOf("Play Darts", "Collect 10 items", "Set a nickname"), titles(list).take(3))
            // seed.json: the server's one cross promotion (Bowling) follows the missions.
            val last = list.adapter!!.itemCount - 1
            list.scrollToPosition(last)
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(list.layoutManager!!.findViewByPosition(last)?.findViewById<View>(R.id.uiPromotionImage) != null)
            val page = run.activity.getTopFragment()!!.requireView()
            run.click(AppRun.findText(page, app.getString(R.string.mission_filter_event))!!)
            assertEquals(listOf("Collect 10 items"), titles(list))
            run.click(AppRun.findText(page, app.getString(R.string.mission_filter_collaboration))!!)
            assertEquals(listOf("Play Darts"), titles(list))
        }
    }

    /** The piggy bank's button (bank not full) opens the missions filtered to the piggy ones; the team page's mission button to the team ones. */
    @Test
    fun piggyBankAndTeamPageOpenTheirOwnMissions() {
        AppRun(StubServer.start { getAsJsonObject("player").getAsJsonObject("piggy_bank").addProperty("dollar", 600) }).use { run ->
            run.ready()
            run.click(run.openPiggyBank().dialogView.findViewById(R.id.uiDialogButtonPositive))
            val list = run.activity.getTopFragment()!!.requireView().findViewById<RecyclerView>(AppResourceIds.recycler_view)
            assertEquals(listOf("Collect 10 items"), titles(list))
            run.click(run.activity.mBinding.uiMainTab)
            val tile = run.activity.buildFragment.childFragmentManager.findFragmentById(R.id.uiCollaborationEntrance)!!
            run.click(tile.requireView().findViewById(R.id.ui_image))
            run.click(run.activity.getTopFragment()!!.requireView().findViewById(R.id.ui_collaboration_mission))
            assertEquals(listOf("Play Darts"), titles(list))
        }
    }

    /** "Go" on an unfinished mission of no game ("*") opens no store page. */
    @Test
    fun goOnAMissionOfNoGameOpensNoStore() {
        AppRun().use { run ->
            run.ready()
            val list = openMissions(run, 3)
            titles(list)
            val row = (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.uiMissionTitle)?.text?.toString() == "Collect 10 items" }
            run.click(row.findViewById(R.id.uiMissionButton))
            assertNull(shadowOf(run.activity).nextStartedActivity)
        }
    }

    /** A completed mission's button claims it (claim_mission_rewards): gems added, the row gone. */
    @Test
    fun claimingACompletedMissionAddsItsGems() {
        AppRun().use { run ->
            run.ready()
            val list = openMissions(run, 3)
            val before = AccountUtils.getGems(app)
            list.scrollToPosition(0)
            run.idle()
            run.click(list.layoutManager!!.findViewByPosition(0)!!.findViewById(R.id.uiMissionButton))
            run.waitUntil("claim_mission_rewards") { run.server.hits("giveaways_center/claim_mission_rewards") == 1 }
            run.waitUntil("the gems") { AccountUtils.getGems(app) == before + 20 }
            run.idle()
            assertTrue("Play Darts" !in titles(list))
        }
    }

    /** The offerwall row claims the gems the offerwall reported (claim_offer_wall_rewards, signed by the stored hash). */
    @Test
    fun offerwallRowClaimsTheReportedGems() {
        AppRun().use { run ->
            run.ready()
            AccountUtils.setOfferwallTotal(app, 30) // what the offerwall reports as earned
            val list = openMissions(run, 4)
            titles(list)
            val before = AccountUtils.getGems(app)
            val offer = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<View>(R.id.uiOfferMissionRewardButton) != null }
            run.click(offer.findViewById(R.id.uiOfferMissionRewardButton))
            run.waitUntil("claim_offer_wall_rewards") { run.server.hits("giveaways_center/claim_offer_wall_rewards") == 1 }
            run.waitUntil("the gems") { AccountUtils.getGems(app) == before + 30 }
            assertEquals(30, AccountUtils.getOfferwallWithdraw(app))
        }
    }

    /** Power failure: accepting the repair lists its missions; claiming the last one (claim_pf_mission_reward) restores the power. */
    @Test
    fun claimingTheRepairMissionRestoresThePower() {
        AppRun().use { run ->
            run.ready()
            AccountUtils.setPowerFailure(app, true)
            run.activity.dialogController.onRepairMissionAccepted()
            run.idle()
            val dialog = ShadowDialog.getLatestDialog()
            val button = dialog.findViewById<RecyclerView>(R.id.uiPowerRecoverMissionRv).getChildAt(0).findViewById<View>(R.id.uiMissionButton)
            val before = AccountUtils.getGems(app)
            run.click(button)
            run.waitUntil("claim_pf_mission_reward") { run.server.hits("giveaways_center/claim_pf_mission_reward") == 1 }
            run.waitUntil("the power back") { !AccountUtils.isPowerFailure(app) }
            assertEquals(before + 5, AccountUtils.getGems(app))
            assertEquals(0, dialog.findViewById<RecyclerView>(R.id.uiPowerRecoverMissionRv).adapter!!.itemCount) // the claimed row is gone
        }
    }

    /** Power failure: a session that starts with a new failure opens kenken's talk, whose "help" lists the repair missions; the island's warning sign opens the talk again. */
    @Test
    fun aNewPowerFailureOpensKenkensTalk() {
        AppRun(StubServer.start { getAsJsonObject("player").addProperty("is_power_failure", true) }).use { run ->
            run.ready()
            val b = run.activity.mBinding
            run.waitUntil("kenken's talk") { b.toraTalkDialogContainer.isShown }
            assertTrue(FirebaseAnalytics.loggedEvents.any { it.first == "power_failure_start" })
            run.click(b.fullScreenMask)
            run.click(b.uiButtonPositive)
            run.click(b.fullScreenMask)
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing && dialog.findViewById<View>(R.id.uiPowerRecoverMissionRv) != null)
            dialog.dismiss()
            run.click(run.activity.buildFragment.binding!!.mainIsle1.powerFailureWarningSign)
            assertTrue(b.toraTalkDialogContainer.isShown)
        }
    }

    /** Challenge: the island's challenge button opens the dialog, which claims its finished stage (claim_mission_rewards); opened again, the stage stays claimed. */
    @Test
    fun challengeDialogClaimsItsFinishedStage() {
        val server = StubServer.start()
        AppRun(server, stopServer = false).use { it.ready() } // the challenge comes with a login
        AppRun(server).use { run ->
            run.ready()
            run.click(run.activity.buildFragment.binding!!.uiMissionChallengeButton)
            val dialog = ShadowDialog.getLatestDialog()
            Thread.sleep(1000) // lets the start's own requests land first
            run.idle()
            val before = AccountUtils.getGems(app)
            run.click(dialog.findViewById(R.id.uiSecondReward))
            run.waitUntil("claim_mission_rewards") { server.hits("giveaways_center/claim_mission_rewards") == 1 }
            run.waitUntil("the stage claimed") { dialog.findViewById<View>(R.id.uiSecondRewardGot).visibility == View.VISIBLE }
            run.waitUntil("the stage's gems") { AccountUtils.getGems(app) == before + 15 }
            dialog.dismiss()
            run.click(run.activity.buildFragment.binding!!.uiMissionChallengeButton)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.uiSecondReward).performClick() // a claimed stage takes no tap
            run.idle()
            assertEquals(1, server.hits("giveaways_center/claim_mission_rewards"))
        }
    }
}
