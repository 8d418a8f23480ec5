/*
 * Each test starts the app as a returning player through AppRun and walks the UI from the settings
 * tab, clicking views found by their text. Before checking the screen it waits on the stub
 * server's per-path hit counts. The helpers chain: settingsRow opens a settings entry by its
 * label, and myWin builds on it to reach a row of my wins after a fresh load. dialogRoot reads the
 * latest dialog's window at each call, so every step that opens a new dialog needs a new
 * dialogRoot call. The figures come from seed.json: two wins, and 3200 coins held, which the
 * coin-counter checks build on.
 */
package app.fennetia.sdk.dollar

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.fennetia.sdk.AppRun
import app.fennetia.sdk.account.AccountUtils
import app.member.center.jp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** My wins, the prize delivery form, coin gifts and the coins cash-out, driven from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class WinsAndCashOutJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun returningPlayer() {
        AppRun.returningPlayer()
    }

    private fun AppRun.settingsRow(name: Int) {
        click(activity.mBinding.uiSettingsTab)
        // The !! fails the test when the label is not in the settings list. The click goes to the
        // view AppRun.clickable returns for the label's text, not to the text itself.
        click(AppRun.clickable(AppRun.findText(activity.mBinding.uiContainer, app.getString(name))!!))
    }

    /** Opens my wins from settings and returns the row of the win [name], once get_lucky_histories' answer is shown (not a kept list). */
    private fun AppRun.myWin(name: String): View {
        // The hit count is taken before opening, so the wait needs a load made by this visit.
        // Waiting for the refresh spinner to stop as well means the rows are bound from that
        // answer.
        val loads = server.hits("deadline_gift/get_lucky_histories")
        settingsRow(R.string.fennetia_fragment_settings_my_wins)
        waitUntil("get_lucky_histories") {
            server.hits("deadline_gift/get_lucky_histories") > loads && !activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing
        }
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.uiRecyclerView)
        // The seed holds two wins, "1000 coins" and "Headphones". The wait ends once both rows are
        // attached to the list.
        waitUntil("the win rows") { list.childCount == 2 }
        return AppRun.clickable(AppRun.findText(list, name)!!)
    }

    /**
     * This returns the most recently shown dialog, even if it has been dismissed since. Callers
     * read it right after the step that opens the dialog they want.
     */
    private fun dialogRoot(): View = ShadowDialog.getLatestDialog().window!!.decorView

    private fun AppRun.clickText(text: String) = click(AppRun.clickable(AppRun.findText(dialogRoot(), text)!!))

    /**
     * Setting the text triggers no validation of its own. The form only checks the fields when its
     * next or OK button is pressed.
     */
    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * A coin gift of my wins is claimed: the dialog's wording, claim_in_app_dollar_gift, the coin counter, the contact
     * prompt and the row's status, kept when my wins reloads.
     */
    @Test
    fun claimingACoinGiftAddsTheCoins() {
        AppRun().use { run ->
            run.ready()
            val row = run.myWin("1000 coins")
            run.click(row)
            // The wording must carry the gift's amount with two decimals and the 3000-coin
            // cash-out threshold.
            assertNotNull(AppRun.findText(dialogRoot(), "Add 1000.00 coins to your balance. Coins can be cashed out from 3000 coins: once you hold 3000 coins, cash them out in Settings."))
            run.clickText(app.getString(R.string.button_dialog_claim_in_app_dollar_positive))
            run.waitUntil("claim_in_app_dollar_gift") { run.server.hits("deadline_gift/claim_in_app_dollar_gift") == 1 }
            // 3200 coins held plus the 1000-coin gift gives 4200.
            run.waitUntil("the coin counter") { run.activity.mBinding.uiDollarContainer.dollarCount.num == 4200f }
            run.waitUntil("the contact prompt") { AppRun.findText(dialogRoot(), "Need help?") != null }
            val claimed = app.getString(R.string.fennetia_listitem_my_win_status_claimed)
            run.waitUntil("the claimed row") { AppRun.findText(run.activity.findViewById(R.id.uiRecyclerView), claimed) != null }
            // Reopening goes through myWin, which waits for a new get_lucky_histories answer, so
            // the claimed status must come back from the server.
            assertNotNull(AppRun.findText(run.myWin("1000 coins"), claimed)) // my wins again
        }
    }

    /** A drawn coin gift's detail, opened from my wins, lists its winners and claims the coins; opened again it shows them claimed. */
    @Test
    fun claimingFromTheGiftDetail() {
        AppRun().use { run ->
            run.ready()
            // The picture is kept so the same detail can be reopened at the end. Clicking the
            // picture opens the gift's detail, whereas clicking the row opens the claim dialog
            // directly.
            val picture = run.myWin("1000 coins").findViewById<View>(R.id.uiWinMainPicture)
            run.click(picture)
            val detail = dialogRoot()
            run.waitUntil("the winners") { AppRun.findText(detail.findViewById(R.id.winnerList), "Guest") != null }
            // Claiming takes two steps: the detail's claim button opens the confirmation, and its
            // positive button sends claim_in_app_dollar_gift.
            run.click(AppRun.findText(detail, app.getString(R.string.fennetia_fragment_gift_delivery_button_in_app_dollar_claim))!!)
            run.clickText(app.getString(R.string.button_dialog_claim_in_app_dollar_positive))
            run.waitUntil("claim_in_app_dollar_gift") { run.server.hits("deadline_gift/claim_in_app_dollar_gift") == 1 }
            run.waitUntil("the contact prompt") { AppRun.findText(dialogRoot(), "Need help?") != null } // the claim's last dialog
            run.click(picture)
            run.waitUntil("the claimed detail") { AppRun.findText(dialogRoot(), app.getString(R.string.fennetia_fragment_gift_delivery_button_in_app_dollar_claimed)) != null }
        }
    }

    /** A prize's delivery form, opened from its detail, loads the address fields, then saves what the winner typed. */
    @Test
    fun deliveryFormSavesTheAddress() {
        AppRun().use { run ->
            run.ready()
            run.click(run.myWin("Headphones").findViewById(R.id.uiWinMainPicture))
            run.waitUntil("the delivery button") { AppRun.findText(dialogRoot(), "Delivery details") != null }
            run.clickText("Delivery details")
            run.waitUntil("get_shipping_address") { run.server.hits("deadline_gift/get_shipping_address") == 1 }
            val form = dialogRoot()
            // The address field is only shown once the fields for this gift have loaded, so typing
            // must wait for it.
            run.waitUntil("the form with the gift's fields") { form.findViewById<View>(R.id.addressEdit).isShown }
            form.type(R.id.nameEdit, "Guest"); form.type(R.id.emailEdit, "guest@example.com"); form.type(R.id.phoneEdit, "0312345678")
            form.type(R.id.zipEdit, "1000001"); form.type(R.id.addressEdit, "1-1 Chiyoda, Tokyo")
            // Each of the first two next presses advances the step title, and the third press
            // submits the form, which sends update_shipping_address.
            listOf("Step 2: Questions", "Step 3: Confirm").forEach {
                run.click(form.findViewById(R.id.nextButton))
                assertEquals(it, form.findViewById<TextView>(R.id.stepTitle).text.toString())
            }
            run.click(form.findViewById(R.id.nextButton))
            run.waitUntil("update_shipping_address") { run.server.hits("deadline_gift/update_shipping_address") == 1 }
            run.waitUntil("the review invitation") { AppRun.findText(dialogRoot(), app.getString(R.string.title_dialog_invite_review)) != null }
        }
    }

    /** A phone number too short keeps the form on its first step. */
    @Test
    fun deliveryFormRejectsABadPhone() {
        AppRun().use { run ->
            run.ready()
            // For a prize, clicking the row itself (not its picture) opens the delivery form
            // without the detail dialog.
            run.click(run.myWin("Headphones"))
            val form = dialogRoot()
            run.waitUntil("the form") { form.findViewById<View>(R.id.nameEdit).isShown }
            // The other fields match the valid test, so the five-digit phone is the only reason
            // the form stays on step 1.
            form.type(R.id.nameEdit, "Guest"); form.type(R.id.emailEdit, "guest@example.com"); form.type(R.id.phoneEdit, "12345")
            form.type(R.id.zipEdit, "1000001"); form.type(R.id.addressEdit, "1-1 Chiyoda, Tokyo")
            run.click(form.findViewById(R.id.nextButton))
            assertEquals("1/3", form.findViewById<TextView>(R.id.stepCounter).text.toString())
        }
    }

    /** 3000 coins cashed out through the form (4000 not affordable): free_gift/cash_out, coin counter, page closed, history notice. */
    @Test
    fun cashingOutSendsTheForm() {
        AppRun().use { run ->
            run.ready()
            run.settingsRow(R.string.fennetia_fragment_settings_cash_out)
            val page = run.activity.supportFragmentManager.fragments.filterIsInstance<CashOutFragment>().single().binding!!
            val radio = page.radioGroup
            // Child 1 is the 4000-coin option, more than the 3200 held. Child 0 is 3000.
            radio.check(radio.getChildAt(1).id) // 4000: more than the 3200 coins held
            run.idle()
            // With an unaffordable amount the button has no listener at all, so pressing it does
            // nothing.
            assertFalse(page.button.hasOnClickListeners())
            radio.check(radio.getChildAt(0).id)
            run.click(page.button)
            val form = dialogRoot()
            form.type(R.id.uiCashOutUserInfoSheetFullName, "Guest"); form.type(R.id.uiCashOutUserInfoSheetPhone, "0312345678")
            form.type(R.id.uiCashOutUserInfoSheetEmail, "guest@example.com"); form.type(R.id.uiCashOUtUserInfoSheetZip, "1000001")
            form.type(R.id.uiCashOutUserInfoSheetAddress, "1-1 Chiyoda, Tokyo")
            run.click(form.findViewById(R.id.uiCashOutUserInfoSheetOkButton))
            run.waitUntil("free_gift/cash_out") { run.server.hits("free_gift/cash_out") == 1 }
            // 3200 held minus the 3000 cashed out leaves 200.
            run.waitUntil("the coin counter") { run.activity.mBinding.uiDollarContainer.dollarCount.num == 200f }
            assertTrue(run.activity.supportFragmentManager.fragments.none { it is CashOutFragment })
            run.waitUntil("the history notice") { AppRun.findText(dialogRoot(), app.getString(R.string.inform_cash_out_history_message)) != null }
        }
    }

    /** The cash-out history lists the request; its form edits the address (update_cash_out_shipping_address). */
    @Test
    fun historyEditsTheAddress() {
        AppRun().use { run ->
            run.ready()
            run.settingsRow(R.string.fennetia_fragment_settings_cash_out_history)
            run.waitUntil("get_cash_out_history") { run.server.hits("free_gift/get_cash_out_history") == 1 }
            val list = run.activity.findViewById<RecyclerView>(R.id.history_recycler_view)
            // The seed's single cash-out request gives one row. Clicking it opens the shipping
            // form prefilled from that request, as the phone and zip checks show, and only the
            // address is changed before saving.
            run.waitUntil("the history row") { list.childCount == 1 }
            run.click(list.getChildAt(0))
            val form = dialogRoot()
            assertEquals("0312345678", form.findViewById<EditText>(R.id.uiCashOutUserInfoSheetPhone).text.toString())
            assertEquals("1000001", form.findViewById<EditText>(R.id.uiCashOUtUserInfoSheetZip).text.toString())
            form.type(R.id.uiCashOutUserInfoSheetAddress, "2-2 Minato, Tokyo")
            run.click(form.findViewById(R.id.uiCashOutUserInfoSheetOkButton))
            run.waitUntil("update_cash_out_shipping_address") { run.server.hits("free_gift/update_cash_out_shipping_address") == 1 }
            run.waitUntil("the saved notice") { AppRun.findText(dialogRoot(), app.getString(R.string.title_dialog_modify_cash_out_into_success)) != null }
        }
    }
}
