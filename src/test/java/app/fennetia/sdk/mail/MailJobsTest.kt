package app.fennetia.sdk.mail

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.fennetia.sdk.AppRun
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.dialog.GameCenterDialog
import app.member.center.jp.R
import app.res.AppResourceIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MailJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun returningPlayer() {
        AppRun.returningPlayer()
    }

    /** Opens the mail list from the island's mail button and waits for the server's mails. */
    private fun openMailList(run: AppRun): MailListFragment {
        run.click(run.activity.buildFragment.binding!!.uiMailButton)
        val list = run.activity.getTopFragment() as MailListFragment
        run.waitUntil("the mail rows") { AppRun.findText(list.requireView(), "A gift for you") != null }
        return list
    }

    /** Presses the shown dialog's main button (the code's "cancel" slot). */
    private fun confirm(run: AppRun) {
        val dialog = ShadowDialog.getLatestDialog() as GameCenterDialog
        assertTrue(dialog.isShowing)
        run.click(dialog.dialogView.findViewById(AppResourceIds.cancelButton))
    }

    /** ML1: the island's mail button lists the server's mails with the unread badge; closed, the island counts the unread. */
    @Test
    fun mailListShowsTheServersMails() {
        AppRun().use { run ->
            run.ready()
            val list = openMailList(run)
            assertEquals(1, run.server.hits("in_app_mail/get_mail_list").coerceAtMost(1))
            assertTrue(AppRun.findText(list.requireView(), "Welcome") != null)
            assertEquals(3, list.requireView().findViewById<RecyclerView>(AppResourceIds.mailRecyclerView).adapter!!.itemCount)
            assertEquals(View.VISIBLE, list.requireView().findViewById<View>(AppResourceIds.unreadBadge).visibility)
            run.click(list.requireView().findViewById(AppResourceIds.closeButton))
            val hint = run.activity.buildFragment.binding!!.uiMailButtonHint
            run.waitUntil("the island's unread count") { hint.isShown && hint.text.toString() == "3" }
        }
    }

    /** ML2: a mail opened is read, its rewards claimed onto the counters, then it is deleted from the list. */
    @Test
    fun openClaimAndDeleteAMail() {
        AppRun().use { run ->
            run.ready()
            val list = openMailList(run)
            val gems = AccountUtils.getGems(app)
            run.click(AppRun.clickable(AppRun.findText(list.requireView(), "A gift for you")!!))
            val mail = run.activity.getTopFragment() as MailFragment
            run.waitUntil("read_mail") { run.server.hits("in_app_mail/read_mail") == 1 }
            run.click(mail.binding!!.mailButtonPositive)
            run.waitUntil("claim_mail_rewards") { run.server.hits("in_app_mail/claim_mail_rewards") == 1 }
            run.waitUntil("the mail's gems") { AccountUtils.getGems(app) == gems + 30 }
            run.waitUntil("the delete button") { mail.binding!!.deleteButton.visibility == View.VISIBLE }
            run.click(mail.binding!!.deleteButton)
            confirm(run)
            run.waitUntil("delete_mail") { run.server.hits("in_app_mail/delete_mail") == 1 }
            assertTrue(run.activity.getTopFragment() is MailListFragment)
            run.idle()
            assertNull(AppRun.findText(list.requireView(), "A gift for you"))
        }
    }

    /** ML3: collect all claims every static reward; delete all read empties the read mails from the list, its loading dialog closed. */
    @Test
    fun collectAllThenDeleteAllRead() {
        AppRun().use { run ->
            run.ready()
            val list = openMailList(run)
            val gems = AccountUtils.getGems(app)
            run.click(list.requireView().findViewById(AppResourceIds.collectAllLayout))
            confirm(run)
            run.waitUntil("claim_all_static_mail_rewards") { run.server.hits("in_app_mail/claim_all_static_mail_rewards") == 1 }
            run.waitUntil("the mails' gems") { AccountUtils.getGems(app) == gems + 30 }
            run.click(list.requireView().findViewById(AppResourceIds.deleteAllButton))
            confirm(run)
            run.waitUntil("delete_all_read_mails") { run.server.hits("in_app_mail/delete_all_read_mails") == 1 }
            run.waitUntil("the read mails gone") { AppRun.findText(list.requireView(), "A gift for you") == null }
            assertFalse(ShadowDialog.getLatestDialog().isShowing) // the loading dialog closed with the answer
        }
    }
}
