package app.fennetia.sdk.cumulativelogin

import app.fennetia.sdk.AppRun
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.dialog.GameCenterDialog
import app.member.center.jp.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginRewardsJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun returningPlayer() {
        AppRun.returningPlayer()
    }

    private fun shown(): GameCenterDialog? = (ShadowDialog.getLatestDialog() as? GameCenterDialog)?.takeIf { it.isShowing }

    /** The island's login button opens the seven days; claiming the first adds its gems; the info button opens the rules. */
    @Test
    fun cumulativeLoginClaimsTheNextDay() {
        AppRun().use { run ->
            run.ready()
            run.waitUntil("the start-up login dialog") { shown() is CumulativeLoginDialog }
            shown()!!.dismiss()
            run.idle()
            run.click(run.activity.buildFragment.binding!!.uiCumulativeLoginButton)
            run.waitUntil("the login dialog") { shown() is CumulativeLoginDialog }
            val gems = AccountUtils.getGems(app)
            run.click(shown()!!.dialogView.findViewById(R.id.uiDialogButtonPositive))
            run.waitUntil("claim_cumulative_login_activity_reward") { run.server.hits("giveaways_center/claim_cumulative_login_activity_reward") == 1 }
            // seed.json: day 1 gives 10 gems.
            run.waitUntil("the day's gems") { AccountUtils.getGems(app) == gems + 10 }
            val login = shown()!!
            run.click(login.findViewById(R.id.ui_dialog_info_button))
            run.waitUntil("the info dialog") { shown().let { it != null && it !== login } }
        }
    }

    /** The island's piggy opens the bank with the server's status; a full bank is opened into coins; the island is usable again. */
    @Test
    fun fullPiggyBankIsClaimed() {
        AppRun().use { run ->
            run.ready()
            val bank = run.openPiggyBank()
            val coins = AccountUtils.getDollar(app)
            run.click(bank.dialogView.findViewById(R.id.uiDialogButtonPositive))
            run.waitUntil("claim_piggy_bank_reward") { run.server.hits("giveaways_center/claim_piggy_bank_reward") == 1 }
            // seed.json: the bank holds 2000 coins of its 2000 limit.
            run.waitUntil("the bank's coins") { AccountUtils.getDollar(app) == coins + 2000 }
            assertEquals(1, AccountUtils.getPiggyBank(app)!!.status)
            val island = run.activity.buildFragment.binding!!.container
            run.waitUntil("the island usable again") { island.alpha == 1f && island.isEnabled }
        }
    }

    /** The piggy bank closed without a claim: the island then shows the coins of the bank the server returned. */
    @Test
    fun closedPiggyBankShowsTheServersCoins() {
        AppRun().use { run ->
            run.ready()
            // The island last stored a bank with fewer coins than the server now holds.
            AccountUtils.setPiggyBank(app, AccountUtils.getPiggyBank(app)!!.apply { dollar = 1500f })
            val bank = run.openPiggyBank()
            run.waitUntil("the server's bank stored") { AccountUtils.getPiggyBank(app)!!.dollar == 2000f }
            bank.dismiss()
            run.idle(0) // the tasks due now: the dialog's end, not the island's next once-a-second refresh
            assertEquals("2000", run.activity.buildFragment.binding!!.piggyBankHint.text.toString())
        }
    }
}
