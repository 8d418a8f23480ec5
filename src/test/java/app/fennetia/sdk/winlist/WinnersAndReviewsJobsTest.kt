/*
 * Robolectric tests open the gift tab's Winners page (tab 1) and Reviews page (tab 2) inside
 * MainFragment. They check the listed rows, the per-page view counters AccountUtils keeps, and
 * what tapping a row opens. giftPage finds the page fragment by its "f<index>" tag and waits until
 * its view exists. rowWith searches only the rows currently attached to the list, so rows beyond
 * the screen must be scrolled in first.
 */
package app.fennetia.sdk.winlist

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fennetia.sdk.AppRun
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.main.MainFragment
import app.member.center.jp.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The gift page's Winners and Reviews tabs, driven from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class WinnersAndReviewsJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun returningPlayer() {
        AppRun.returningPlayer()
    }

    /** Opens the gift tab, then its page [tab]; returns that page's list. */
    private fun AppRun.giftPage(tab: Int): RecyclerView {
        click(activity.mBinding.uiGiftTab)
        click(activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(tab)!!.view)
        // single() fails if there is no MainFragment or more than one.
        val page = activity.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
        // Polled because the page fragment and its view appear only after the tab change settles.
        waitUntil("page $tab") { page.childFragmentManager.findFragmentByTag("f$tab")?.view != null }
        val view = page.childFragmentManager.findFragmentByTag("f$tab")!!.view!!
        // A page's root may be the list itself or may hold it under uiRecyclerView.
        return view as? RecyclerView ?: view.findViewById(R.id.uiRecyclerView)
    }

    /**
     * Returns null when no attached row shows the text, including rows not yet laid out.
     */
    private fun RecyclerView.rowWith(text: String): View? =
        (0 until childCount).map { getChildAt(it) }.firstOrNull { AppRun.findText(it, text) != null }

    /** The Winners tab lists drawn gifts; a win opens its detail, a live-draw row opens its link. */
    @Test
    fun winnersTabListsWinsAndOpensThem() {
        AppRun().use { run ->
            run.ready()
            val list = run.giftPage(1)
            run.waitUntil("the win rows") { list.rowWith("Headphones") != null }
            // One visit to the Winners page counts exactly once.
            assertEquals(1, AccountUtils.getViewWinnerPageTimes(app))
            assertNotNull(AppRun.findText(list.rowWith("Headphones")!!, "Guest"))
            list.scrollToPosition(3)
            // The scroll takes effect only after layout, so the looper is idled before searching
            // for the live-draw row.
            run.idle(100)
            val raffle = list.rowWith("Live draw TV")!!.findViewById<TextView>(R.id.uiWinButton)
            assertEquals("配信の視聴はこちら", raffle.text.toString()) // the draw has started
            run.click(raffle)
            val opened = shadowOf(run.activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            // The link is built on the stub server's URL, so this pins the row to the data the
            // server sent.
            assertEquals(run.server.url + "static/live.html", opened.dataString)
            run.click(list.rowWith("1000 coins")!!)
            run.waitUntil("get_info") { run.server.hits("deadline_gift/get_info") == 1 }
            assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.rulesButton))
        }
    }

    /** The Reviews tab lists get_comments; a tap opens the comment dialog, the camera the image dialog. */
    @Test
    fun reviewsTabListsCommentsAndOpensThem() {
        AppRun().use { run ->
            run.ready()
            val list = run.giftPage(2)
            // At least one hit, so refetches don't fail the wait.
            run.waitUntil("get_comments") { run.server.hits("winner/get_comments") >= 1 }
            run.waitUntil("the comment row") { list.rowWith("Momo") != null }
            assertEquals(1, AccountUtils.getViewReviewPageTimes(app))
            val row = list.rowWith("Momo")!!
            run.click(row)
            val comment = ShadowDialog.getLatestDialog()
            assertEquals("It arrived quickly, thank you!", comment.findViewById<TextView>(R.id.uiWinnerCommentDialogComment).text.toString())
            // Dismissed before the camera tap, so the latest dialog afterwards is the image
            // dialog.
            comment.dismiss()
            run.click(row.findViewById(R.id.uiOpenCameraPhoto))
            assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.closeIcon))
        }
    }
}
