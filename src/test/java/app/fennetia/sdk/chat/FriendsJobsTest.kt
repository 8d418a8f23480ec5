package app.fennetia.sdk.chat

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.fennetia.sdk.AppRun
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.account.AccountUtils
import app.member.center.jp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FriendsJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun returningPlayer() {
        AppRun.returningPlayer()
        GameManager.boomerangQueue.clear()
    }

    /** Opens the friend tab and waits for the server's friend list (seed.json: Momo; Ken asks to be a friend). */
    private fun AppRun.openFriends(): View {
        ready()
        check(activity.mBinding.uiFriendTab.isShown) { "the Friend tab is hidden (config enable_friend_tab)" }
        click(activity.mBinding.uiFriendTab)
        waitUntil("get_friends_list") { server.hits("user/get_friends_list") >= 1 }
        waitUntil("Momo's row") { row("Momo") != null }
        return activity.mBinding.uiContainer
    }

    private fun AppRun.row(name: String): View? = AppRun.findText(activity.mBinding.uiContainer, name)?.parent as View?

    private fun View.button(): TextView = findViewById(R.id.friendActionButton)

    /** FR1: the friend tab lists the server's friends and badges the received requests. */
    @Test
    fun friendTabListsFriends() {
        AppRun().use { run ->
            val root = run.openFriends()
            assertEquals(app.getString(R.string.friend_frisbee_return), run.row("Momo")!!.button().text.toString())
            assertEquals("1", root.findViewById<TextView>(R.id.uiFriendFilterTvRequests).text.toString())
        }
    }

    /** FR2: a friend code typed in the add-friend dialog sends a request (add_friend) and closes the dialog. */
    @Test
    fun addFriendByCode() {
        AppRun().use { run ->
            val root = run.openFriends()
            run.click(root.findViewById(R.id.uiFriendListBtnAdd))
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.uiInputText).setText("SORA2003")
            run.click(dialog.findViewById(R.id.dialog_confirm))
            run.waitUntil("add_friend") { run.server.hits("user/add_friend") == 1 }
            run.waitUntil("the request sent") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.friend_sent_request_success) }
            run.waitUntil("the dialog closed") { !dialog.isShowing }
        }
    }

    /** FR3: accepting a received request (respond_friend_request) moves the player into the friend list. */
    @Test
    fun acceptFriendRequest() {
        AppRun().use { run ->
            val root = run.openFriends()
            run.click(root.findViewById(R.id.uiFriendFilterRequests))
            run.waitUntil("Ken's request") { run.row("Ken") != null }
            run.click(run.row("Ken")!!.button())
            run.waitUntil("respond_friend_request") { run.server.hits("user/respond_friend_request") == 1 }
            run.click(root.findViewById(R.id.uiFriendFilterFriends))
            run.waitUntil("Ken among the friends") { run.row("Ken")?.button()?.text == app.getString(R.string.friend_frisbee_send) }
        }
    }

    /** A recommended player is added from the requests tab; after a pull to refresh the sent request is cancelled (revoke_friend_request). */
    @Test
    fun addRecommendedThenCancel() {
        AppRun().use { run ->
            val root = run.openFriends()
            run.click(root.findViewById(R.id.uiFriendFilterRequests))
            run.waitUntil("get_recommended_friend_list") { run.row("Sora") != null }
            run.click(run.row("Sora")!!.button())
            run.waitUntil("add_friend") { run.server.hits("user/add_friend") == 1 }
            val swipe = root.findViewById<SwipeRefreshLayout>(R.id.uiFriendSwipeRefresh)
            (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            run.waitUntil("Sora's sent request") { run.row("Sora")?.button()?.text == app.getString(R.string.button_cancel) }
            run.click(run.row("Sora")!!.button())
            run.waitUntil("revoke_friend_request") { run.server.hits("user/revoke_friend_request") == 1 }
            run.waitUntil("Sora recommended again") { run.row("Sora")?.button()?.text == app.getString(R.string.friend_request_add) }
        }
    }

    /** FR4: a long press on a friend and OK in the confirm dialog removes the friend (delete_friend). */
    @Test
    fun removeFriend() {
        AppRun().use { run ->
            run.openFriends()
            run.row("Momo")!!.performLongClick()
            run.idle(700)
            run.click(AppRun.findText(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.fennetia_button_ok))!!)
            run.waitUntil("delete_friend") { run.server.hits("user/delete_friend") == 1 }
            run.waitUntil("Momo's row gone") { run.row("Momo") == null }
        }
    }

    /** FR5: throwing a frisbee back collects the friend's reward (claim_boomerang_reward): gems and the daily count go up. */
    @Test
    fun returnFrisbee() {
        AppRun().use { run ->
            val root = run.openFriends()
            val gems = AccountUtils.getGems(app)
            run.click(run.row("Momo")!!.button())
            run.waitUntil("claim_boomerang_reward") { run.server.hits("user/claim_boomerang_reward") == 1 }
            // seed.json: a frisbee returns 10 gems; throwing it back counts as one sent of five.
            run.waitUntil("the gems") { AccountUtils.getGems(app) == gems + 10 }
            assertEquals(app.getString(R.string.friend_frisbee_sent), run.row("Momo")!!.button().text.toString())
            assertEquals("1/5 frisbee thrown today", root.findViewById<TextView>(R.id.uiFriendListBtnFrisbeeLeft).text.toString())
            assertNull(GameManager.boomerangQueue.firstOrNull())
        }
    }
}
