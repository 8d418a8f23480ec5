package app.fennetia.sdk.lottery

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.fennetia.sdk.AppRun
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.android_wheel.SlotMachineActivity
import app.fennetia.sdk.android_wheel.WheelView
import app.fennetia.sdk.dialog.GameCenterDialog
import app.fennetia.sdk.luckywheel.LuckyWheelFragment
import app.fennetia.sdk.mail.MailListFragment
import app.member.center.jp.R
import app.res.AppResourceIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class LotteryJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun returningPlayer() {
        AppRun.returningPlayer()
    }

    private fun shownDialog(): GameCenterDialog? = (ShadowDialog.getLatestDialog() as? GameCenterDialog)?.takeIf { it.isShowing }

    private fun giftList(v: View): RecyclerView? = (v as? RecyclerView)?.takeIf { it.adapter?.javaClass?.simpleName == "GiftListAdapter" }
        ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { giftList(g.getChildAt(it)) } }

    /** The gashapon row of the gift list, its info dialog seen and closed, then its draw screen. */
    private fun openDraw(run: AppRun): LotteryFragment {
        run.click(run.activity.mBinding.uiGiftTab)
        val root = run.activity.mBinding.uiContainer
        run.waitUntil("the gift list") { (giftList(root)?.adapter?.itemCount ?: 0) > 2 }
        giftList(root)!!.scrollToPosition(2)
        run.waitUntil("the gashapon row") { AppRun.findText(root, "Lucky balls") != null }
        var row: View = AppRun.findText(root, "Lucky balls")!!
        while (row.parent !is RecyclerView) row = row.parent as View
        run.click(row.findViewById(R.id.uiLotteryInfoContainer))
        run.waitUntil("get_gashapon_info_v2") { run.server.hits("deadline_gift/get_gashapon_info_v2") == 1 }
        run.waitUntil("the lottery info") { shownDialog()?.findViewById<android.view.ViewGroup>(R.id.uiLotteryInfoPuzzleLayout)?.childCount == 3 }
        shownDialog()!!.dismiss()
        run.click(AppRun.clickable(AppRun.findText(row, app.getString(R.string.lottery_participate))!!))
        return run.activity.getTopFragment() as LotteryFragment
    }

    /** The gashapon row of the gift list opens the draw; the draw ends in the result dialog with the server's ball; a prize sent by mail closes the draw onto the mail list. */
    @Test
    fun gashaponDrawShowsTheServersBall() {
        AppRun().use { run ->
            run.ready()
            val lottery = openDraw(run)
            run.click(lottery.requireView().findViewById(R.id.id_fragment_lottery_spin))
            run.waitUntil("participate_gashapon_v2") { run.server.hits("deadline_gift/participate_gashapon_v2") == 1 }
            run.waitUntil("the result dialog") { shownDialog() != null }
            // seed.json: the stand-in's first draw is the green ("matcha") ball, a ticket sent by mail.
            val result = shownDialog()!!
            assertTrue(AppRun.findText(result.dialogView, "1 ticket") != null)
            assertEquals(R.drawable.lottery_ball_matcha_jp, shadowOf(result.dialogView.findViewById<ImageView>(AppResourceIds.image).drawable).createdFromResId)
            assertEquals(0, AccountUtils.getFreeGashaponCount(app))
            run.click(result.dialogView.findViewById(AppResourceIds.cancelButton))
            run.waitUntil("the mail list") { run.activity.getTopFragment() is MailListFragment }
        }
    }

    /** A turn of the device with the draw open recreates the activity; the system restores the draw screen, and the app starts again. */
    @Test
    fun theDrawScreenIsRestoredAfterARecreate() {
        AppRun().use { run ->
            run.ready()
            openDraw(run)
            run.controller.recreate()
            run.ready()
        }
    }

    /** The island's wheel button opens the wheel; a spin stops on the server's item and shows the reward; no spins left, no spin. */
    @Test
    fun luckyWheelSpinShowsTheServersReward() {
        AppRun().use { run ->
            run.ready()
            run.click(run.activity.buildFragment.binding!!.uiLuckyWheelButton)
            val wheel = run.activity.getTopFragment() as LuckyWheelFragment
            run.waitUntil("the rule dialog") { shownDialog() != null }
            shownDialog()!!.dismiss()
            assertEquals(1, AccountUtils.getShowLuckywheelRuleTimes(app))
            run.click(wheel.requireView().findViewById(R.id.uiSpinButton))
            run.waitUntil("spin_prize_wheel") { run.server.hits("giveaways_center/spin_prize_wheel") == 1 }
            run.waitUntil("the reward dialog") { shownDialog() != null }
            assertEquals(0, AccountUtils.getLuckyWheelNum2(app))
            // With no spins left a tap shows the rules and sends nothing.
            shownDialog()!!.dismiss()
            run.click(wheel.requireView().findViewById(R.id.uiSpinButton))
            assertTrue(shownDialog() != null)
            assertEquals(1, run.server.hits("giveaways_center/spin_prize_wheel"))
        }
    }

    /** A spin the server refuses (none left there) puts the wheel back and shows no reward. */
    @Test
    fun aRefusedSpinShowsNoReward() {
        val server = StubServer.start { getAsJsonObject("player").getAsJsonObject("giveaways_center").addProperty("prize_wheel_num", 0) }
        AppRun(server).use { run ->
            run.ready()
            run.click(run.activity.buildFragment.binding!!.uiLuckyWheelButton)
            val wheel = run.activity.getTopFragment() as LuckyWheelFragment
            run.waitUntil("the rule dialog") { shownDialog() != null }
            shownDialog()!!.dismiss()
            AccountUtils.setLuckyWheelNum(app, 1) // this device still counts a spin
            run.click(wheel.requireView().findViewById(R.id.uiSpinButton))
            run.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.oops) }
            run.idle(10_000)
            assertEquals(null, shownDialog())
        }
    }

    /** Gems back: a gems-back mail's claim spins its wheel on the server's item and returns gems. */
    @Test
    fun gemsBackMailSpinsItsWheel() {
        AppRun().use { run ->
            run.ready()
            run.click(run.activity.buildFragment.binding!!.uiMailButton)
            val list = run.activity.getTopFragment()!!.requireView().findViewById<RecyclerView>(AppResourceIds.mailRecyclerView)
            run.waitUntil("the mails") { (list.adapter?.itemCount ?: 0) == 3 }
            list.scrollToPosition(2)
            run.waitUntil("the gems-back mail") { AppRun.findText(list, "Gems back wheel") != null }
            run.click(AppRun.clickable(AppRun.findText(list, "Gems back wheel")!!))
            run.waitUntil("read_mail") { run.server.hits("in_app_mail/read_mail") == 1 }
            run.click(run.activity.getTopFragment()!!.requireView().findViewById(R.id.uiMailButtonPositive))
            val wheel = run.activity.getTopFragment() as LuckyWheelFragment
            run.waitUntil("the gems-back rule") { shownDialog() != null }
            shownDialog()!!.dismiss()
            val gems = AccountUtils.getGems(app)
            run.click(wheel.requireView().findViewById(R.id.uiSpinButton))
            run.waitUntil("claim_mail_rewards") { run.server.hits("in_app_mail/claim_mail_rewards") == 1 }
            run.waitUntil("the result dialog") { shownDialog() != null }
            // seed.json: the first spin stops on the 40% slice of the 40 gems entered.
            assertEquals(gems + 16, AccountUtils.getGems(app))
            assertEquals(1, AccountUtils.getEnterGemsBackWheelPageTimes(app))
        }
    }

    /** The island's slot button starts the slot machine; a spin lands all reels on the server's symbol. */
    @Test
    fun slotMachineSpinLandsOnTheServersResult() {
        AppRun().use { run ->
            run.ready()
            run.click(run.activity.buildFragment.binding!!.slotMachineButton)
            val intent = shadowOf(run.activity).nextStartedActivity
            val slot = Robolectric.buildActivity(SlotMachineActivity::class.java, intent).setup().get()
            run.click(slot.findViewById(R.id.btn_mix))
            run.waitUntil("play_slot_machine") { run.server.hits("giveaways_center/play_slot_machine") == 1 }
            run.idle(8000)
            val reels = listOf(R.id.slot_1, R.id.slot_2, R.id.slot_3).map { slot.findViewById<WheelView>(it).currentItem }
            assertEquals(1, reels.distinct().size)
            assertEquals(1, AccountUtils.getGiveawaysCenterStatus(app)!!.slotMachineNum)
        }
    }
}
