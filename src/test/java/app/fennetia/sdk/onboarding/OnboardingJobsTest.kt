/*
 * Runs a first start under Robolectric through the onboarding pager and its e-mail page, and the
 * e-mail promotion and account-connect dialogs. The toEmailPage extension calls ready(), then
 * pages forward until the e-mail page's fragment has a view, and tests that use the e-mail page
 * start from it. There is no @Before step, so tests start from a first start unless they call
 * AppRun.returningPlayer before building AppRun. The checks read the test server's hit counts, the
 * scheduled alarm count, dialog texts and stored account values.
 */
package app.fennetia.sdk.onboarding

import android.app.AlarmManager
import android.view.View
import android.widget.EditText
import java.net.HttpURLConnection
import java.net.URL
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.fennetia.sdk.AppRun
import app.fennetia.sdk.account.AccountUtils
import app.member.center.jp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OnboardingJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** First start: waits for the onboarding pager and clicks Next through the intro pages to the e-mail page. */
    private fun AppRun.toEmailPage(): OnboardingFragment {
        ready()
        waitUntil("the onboarding") { activity.findOnboardingFragment()?.view != null }
        val onboarding = activity.findOnboardingFragment()!!
        val pager = onboarding.requireView().findViewById<ViewPager2>(R.id.ui_view_pager_2)
        // Next is clicked until the pager reaches its last page. With 4 pages it moves 0 to 1 to 2
        // to 3, three clicks in all.
        while (pager.currentItem < pager.adapter!!.itemCount - 1) click(onboarding.requireView().findViewById(R.id.ui_next_button))
        // FragmentStateAdapter tags each page fragment "f" plus its item id, which is the position
        // by default, so this waits for the current page's view.
        waitUntil("the e-mail page") { onboarding.childFragmentManager.findFragmentByTag("f${pager.currentItem}")?.view != null }
        return onboarding
    }

    /**
     * The test reads the count of alarms scheduled, not the alarms themselves.
     */
    private fun alarms() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.size

    /** The pager leads from the intro pages to the e-mail page; leaving schedules the come-back push, returning cancels it. */
    @Test
    fun onboardingPagerAndComeBackPush() {
        AppRun().use { run ->
            val onboarding = run.toEmailPage()
            assertEquals(4, onboarding.requireView().findViewById<ViewPager2>(R.id.ui_view_pager_2).adapter!!.itemCount)
            val before = alarms()
            run.controller.pause()
            // If before is N, pausing makes it N+2, and resuming must bring it back to N, so both
            // alarms are cancelled.
            assertEquals(before + 2, alarms())
            run.controller.resume()
            assertEquals(before, alarms())
        }
    }

    /** An address typed on the e-mail page is confirmed, subscribed (game_center_email_subscription) and verified (game_center_email_verification). */
    @Test
    fun subscribeEmail() {
        AppRun().use { run ->
            val page = run.toEmailPage().childFragmentManager.fragments.first { it is OnboardingEmailFragment }.requireView()
            page.findViewById<EditText>(R.id.ui_edit_text).setText("hana@example.jp")
            run.click(page.findViewById(R.id.ui_next_button))
            // The confirm dialog's main button has the cancelButton id, so this click accepts the
            // address.
            run.click(ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton))
            run.waitUntil("game_center_email_subscription") { run.server.hits("user/game_center_email_subscription") == 1 }
            run.waitUntil("the verification dialog") { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.uiDialogButtonPositive) != null }
            run.click(ShadowDialog.getLatestDialog().findViewById(R.id.uiDialogButtonPositive))
            run.waitUntil("game_center_email_verification") { run.server.hits("user/game_center_email_verification") == 1 }
            run.waitUntil("the subscribed dialog") { AppRun.findText(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.title_dialog_email_subscribed)) != null }
            // After verification the stored e-mail status is 2.
            assertEquals(2, AccountUtils.getEmailStatus2(app))
        }
    }

    /** The e-mail page refuses an address with "+" and a mistyped domain gets a suggestion before any subscription. */
    @Test
    fun emailFormChecks() {
        AppRun().use { run ->
            val page = run.toEmailPage().childFragmentManager.fragments.first { it is OnboardingEmailFragment }.requireView()
            page.findViewById<EditText>(R.id.ui_edit_text).setText("hana+1@example.jp")
            run.click(page.findViewById(R.id.ui_next_button))
            // The "+" address is refused on the page itself, and the error text is shown there.
            assertEquals(app.getString(R.string.toast_email_connot_contain_plus_sign), page.findViewById<TextView>(R.id.ui_error_message).text.toString())
            page.findViewById<EditText>(R.id.ui_edit_text).setText("hana@gmial.com")
            run.click(page.findViewById(R.id.ui_next_button))
            // The suggestion text is filled with the typed address first and the suggested one
            // second.
            assertEquals(app.getString(R.string.content_dialog_suggest_email).format("hana@gmial.com", "hana@gmail.com"),
                ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.contentText).text.toString())
            // Zero hits shows that neither address reached the subscription call.
            assertEquals(0, run.server.hits("user/game_center_email_subscription"))
        }
    }

    /** The e-mail tutorial resumed at start shows the promotion dialog (V1 for the default group); an address entered there goes to the confirm dialog. */
    @Test
    fun promotionDialogFromTutorial() {
        AppRun.returningPlayer()
        // These two steps make start-up resume the e-mail tutorial at its dialog step.
        AccountUtils.setLastTutorialName(app, "ems_tutorial")
        AccountUtils.setLastTutorialStepName(app, "ems_tutorial_dialog")
        AppRun().use { run ->
            run.ready()
            run.waitUntil("the promotion dialog") { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<EditText>(R.id.uiEmailEditText) != null } }
            val dialog = ShadowDialog.getShownDialogs().last { it.findViewById<EditText>(R.id.uiEmailEditText) != null }
            dialog.findViewById<EditText>(R.id.uiEmailEditText).setText("hana@example.jp")
            run.click(dialog.findViewById(R.id.uiDialogButtonPositive))
            // Checking !== dialog means only a new dialog whose title holds the address counts.
            run.waitUntil("the confirm dialog") { ShadowDialog.getLatestDialog() !== dialog && ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.titleText)?.text?.contains("hana@example.jp") == true }
            // The submitted address moves the e-mail tutorial on from its dialog step to its end.
            assertEquals("ems_tutorial_end", AccountUtils.getLastTutorialStepName(app))
        }
    }

    /** Connecting to an address another account subscribed stores that account's name (the answer's subscribed_by_user_nickname); the verification title shows it. */
    @Test
    fun connectByEmailNamesTheAccount() {
        AppRun.returningPlayer()
        AppRun().use { run ->
            run.ready()
            // Another device's account subscribes kai@example.jp (through the stand-in's own calls).
            fun post(path: String, cookie: String? = null) = (URL(run.server.url + path).openConnection() as HttpURLConnection).apply {
                // Reading responseCode sends the request, and the cookie, if given, is sent as the
                // session.
                requestMethod = "POST"; cookie?.let { setRequestProperty("Cookie", it) }; responseCode }
            // substringBefore(';') keeps only the cookie's name=value and drops its attributes, so
            // it can be sent back as a Cookie header.
            val sid = post("user/game_center_register_v1?package_name=x").getHeaderField("Set-Cookie").substringBefore(';')
            // The address is URL-encoded, with %40 standing for "@", and is subscribed under the
            // other account's session.
            post("user/game_center_email_subscription?email=kai%40example.jp&type=1", sid)
            // Picks the newest dialog that is still showing and holds the given view.
            fun shown(id: Int) = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }
            run.activity.showAccountLogin()
            run.click(shown(R.id.uiEmailConnectButton).findViewById(R.id.uiEmailConnectButton))
            shown(R.id.editText).findViewById<EditText>(R.id.editText).setText("kai@example.jp")
            run.click(shown(R.id.editText).findViewById(R.id.cancelButton))
            // This second cancelButton click confirms the address in the confirm dialog that
            // follows.
            run.click(ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton))
            run.waitUntil("the verification dialog") { ShadowDialog.getLatestDialog().findViewById<View>(R.id.uiEmailAddress) != null }
            // The title is filled with the other account's nickname, and "Guest" is what that
            // account has.
            assertEquals(app.getString(R.string.title_dialog_email_verification_connect).format("Guest"),
                ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.uiDialogTitle).text.toString())
        }
    }
}
