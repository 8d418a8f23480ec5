/*
 * Drives the gift tab from MainActivity under Robolectric. Each test opens an AppRun, navigates by
 * clicks and waits on the run's per-endpoint hit counts and on view text before asserting.
 * giftList switches to the gift tab and waits for a deadline_gift/get_list hit and for laid-out
 * rows. dialogText reads a TextView from the newest dialog Robolectric recorded. Dialog lookups
 * always take the latest dialog, so each one must come after the click that opens the dialog it
 * expects. Names, counts and gem amounts are the values the seeded data gives.
 */
package app.fennetia.sdk.giftlist

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fennetia.sdk.AppRun
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.member.center.jp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The gift page, entering a gift, the gift detail and my entries, driven from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class GiftJobsTest {
    /**
     * A getter, so each access reads the application Robolectric created for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test, ahead of the AppRun each test opens.
     */
    @Before
    fun returningPlayer() {
        AppRun.returningPlayer()
    }

    /**
     * An extension on AppRun so tests call run.giftList(). It waits for the get_list hit and then
     * for children, because the rows are laid out after the response arrives.
     */
    private fun AppRun.giftList(): RecyclerView {
        click(activity.mBinding.uiGiftTab)
        waitUntil("get_list") { server.hits("deadline_gift/get_list") >= 1 }
        val list = activity.findViewById<RecyclerView>(R.id.uiCards)
        waitUntil("gift rows") { list.childCount > 0 }
        return list
    }

    /**
     * Throws if the latest dialog has no view with that id, since findViewById then returns null.
     */
    private fun dialogText(id: Int): String = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    /** The gift tab shows the ongoing gifts of get_list, with their entry counts. */
    @Test
    fun giftTabListsTheOngoingGifts() {
        AppRun().use { run ->
            run.ready()
            val list = run.giftList()
            assertEquals(MainActivity.Tab.GIFT, run.activity.getCurrentTab())
            assertEquals(3, list.adapter!!.itemCount) // seed.json: three gifts open, two drawn
            // getChildAt(0) is position 0 here, because the list has not been scrolled.
            assertEquals("Game console", list.getChildAt(0).findViewById<TextView>(R.id.uiGiftName).text.toString())
            // The count text includes the word, so its format is asserted too.
            assertEquals("1520 entries", list.getChildAt(0).findViewById<TextView>(R.id.uiGiftEntryCount).text.toString())
        }
    }

    /** Five gems entered through the enter dialog: participate_v2, gem counters (header and gift page), entry count, result dialog. */
    @Test
    fun enteringWithGemsUpdatesBalanceAndEntries() {
        AppRun().use { run ->
            run.ready()
            val row = run.giftList().getChildAt(0)
            run.click(row.findViewById(R.id.uiGiftEnterButton))
            // Both lookups read the latest dialog, the enter dialog opened by the click above; 5
            // is the gem count entered.
            ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.uiNumberET).setText("5")
            run.click(ShadowDialog.getLatestDialog().findViewById(R.id.uiCheckBtn))
            run.waitUntil("participate_v2") { run.server.hits("deadline_gift/participate_v2") == 1 }
            // The counter holds a Float, hence 145f for the balance expected after spending the 5
            // gems.
            run.waitUntil("the gem counter") { run.activity.mBinding.uiGemContainer.gemsCount.num == 145f }
            run.waitUntil("the gift page's gem counter") { run.activity.findViewById<TextView>(R.id.gemText).text.toString() == "145" }
            // The 1520 entries from the list plus the 5 entered give 1525.
            run.waitUntil("the entry count") { row.findViewById<TextView>(R.id.uiGiftEntryCount).text.toString() == "1525 entries" }
            // ?. with == true counts a missing titleTv as not shown, so the wait keeps polling
            // until the result dialog is the latest.
            run.waitUntil("the result dialog") { ShadowDialog.getLatestDialog().findViewById<View>(R.id.titleTv)?.isShown == true }
            assertEquals("You now have 1525 entries.", dialogText(R.id.messageTv))
        }
    }

    /** With no gems the enter button offers the missions instead of entering. */
    @Test
    fun noGemsOffersMissions() {
        AppRun().use { run ->
            run.ready()
            val row = run.giftList().getChildAt(0)
            // Set to 0 after the list has loaded, so the enter click sees an empty balance.
            AccountUtils.setGems(app, 0)
            run.click(row.findViewById(R.id.uiGiftEnterButton))
            val dialog = ShadowDialog.getLatestDialog()
            // The positive button is found by its label text inside the dialog's decor view; the
            // !! fails if that label is absent.
            run.click(AppRun.clickable(AppRun.findText(dialog.window!!.decorView, app.getString(R.string.button_dialog_gem_not_enough_positive))!!))
            run.waitUntil("the mission tab") { run.activity.getCurrentTab() == MainActivity.Tab.MISSION }
            // Zero participate_v2 hits shows that the missions path sent no entry.
            assertEquals(0, run.server.hits("deadline_gift/participate_v2"))
        }
    }

    /** The info button opens the gift detail from get_info; its rules button opens the rules page. */
    @Test
    fun infoOpensGiftDetailAndRules() {
        AppRun().use { run ->
            run.ready()
            run.click(run.giftList().getChildAt(0).findViewById(R.id.uiGiftInfoButton))
            run.waitUntil("get_info") { run.server.hits("deadline_gift/get_info") == 1 }
            val detail = ShadowDialog.getLatestDialog()
            // The description fills in after get_info returns, hence the wait on its text.
            run.waitUntil("the description") { detail.findViewById<TextView>(R.id.descriptionText).text.toString() == "One winner gets a game console." }
            run.click(detail.findViewById(R.id.rulesButton))
            // Fails unless the latest dialog, opened by the rules button, holds dialogWebView.
            assertNotNull(ShadowDialog.getLatestDialog().findViewById<WebView>(R.id.dialogWebView))
        }
    }

    /** Settings' My entries row lists get_entry_records. */
    @Test
    fun myEntriesListsEntryRecords() {
        AppRun().use { run ->
            run.ready()
            run.click(run.activity.mBinding.uiSettingsTab)
            // Settings rows are found by their label string inside uiContainer.
            run.click(AppRun.clickable(AppRun.findText(run.activity.mBinding.uiContainer, app.getString(R.string.fennetia_fragment_settings_my_entries))!!))
            run.waitUntil("get_entry_records") { run.server.hits("deadline_gift/get_entry_records") == 1 }
            // The entry records show in a dialog, so the search root is that dialog's decor view.
            val root = ShadowDialog.getLatestDialog().window!!.decorView
            // No assertion follows, so this wait succeeding is the test's check.
            run.waitUntil("the entry row") { AppRun.findText(root, "Gift card") != null }
        }
    }

    /** After a prize's address is saved, sharing the win claims get_social_sharing_reward: 5 gems. */
    @Test
    fun sharingAWinClaimsTheReward() {
        AppRun().use { run ->
            run.ready()
            run.click(run.activity.mBinding.uiSettingsTab)
            run.click(AppRun.clickable(AppRun.findText(run.activity.mBinding.uiContainer, app.getString(R.string.fennetia_fragment_settings_my_wins))!!))
            run.waitUntil("my wins") { AppRun.findText(run.activity.mBinding.uiContainer, "Headphones") != null }
            run.click(AppRun.clickable(AppRun.findText(run.activity.mBinding.uiContainer, "Headphones")!!))
            val form = ShadowDialog.getLatestDialog().window!!.decorView
            run.waitUntil("the form") { form.findViewById<View>(R.id.nameEdit).isShown }
            // Every field of the address form is filled before the steps advance.
            mapOf(R.id.nameEdit to "Guest", R.id.emailEdit to "guest@example.com", R.id.phoneEdit to "0312345678", R.id.zipEdit to "1000001",
                R.id.addressEdit to "1-1 Chiyoda, Tokyo").forEach { (id, text) -> form.findViewById<EditText>(id).setText(text) }
            // Next is pressed three times, after which the test expects the review invitation.
            repeat(3) { run.click(form.findViewById(R.id.nextButton)) }
            run.waitUntil("the review invitation") { AppRun.findText(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.button_dialog_invite_review_negative)) != null }
            // Declining the review invitation leads to the share dialog whose button is clicked
            // next.
            run.click(AppRun.clickable(AppRun.findText(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.button_dialog_invite_review_negative))!!))
            // Read just before sharing, so the +5 check is on the change.
            val gems = AccountUtils.getGems(app)
            run.click(ShadowDialog.getLatestDialog().findViewById(R.id.share_confirm_button))
            run.waitUntil("get_social_sharing_reward") { run.server.hits("deadline_gift/get_social_sharing_reward") == 1 }
            run.waitUntil("the gems") { AccountUtils.getGems(app) == gems + 5 }
        }
    }
}
