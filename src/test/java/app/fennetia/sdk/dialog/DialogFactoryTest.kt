/*
 * Each test builds a DialogFactory dialog on a bare AppCompatActivity and advances the paused main
 * looper. It then presses a button found by its shown label and checks the outcome: the awaited
 * result string, the lottery callback's int, the HTTP request a local server received, or the
 * countdown title. The remove-friend test points the app at that server through the app.server.url
 * property, and tearDown stops the server and clears the property so later tests start without it.
 */
package app.fennetia.sdk.dialog

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.fennetia.sdk.results.LotteryParticipateBean
import app.member.center.jp.R
import app.res.AppResourceIds
import com.squareup.picasso.Picasso
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Dialogs of DialogFactory opened on an activity, their buttons pressed to their results. */
@RunWith(RobolectricTestRunner::class)
class DialogFactoryTest {
    private lateinit var activity: Activity
    private var server: HttpServer? = null

    @Before
    fun setUp() {
        // setup() takes the activity through create, start and resume, so dialogs built on it can
        // show their windows.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        try {
            // setSingletonInstance throws once a singleton exists, so only the first test in the
            // process installs this one.
            Picasso.setSingletonInstance(Picasso.Builder(activity.applicationContext).build())
        } catch (e: IllegalStateException) {
            // already set by an earlier test in this JVM
        }
    }

    @After
    fun tearDown() {
        server?.stop(0)
        System.clearProperty("app.server.url")
    }

    /**
     * The main looper does not run on its own here: shown dialogs, work posted by clicks and
     * main-scope coroutines only run when idleFor advances the simulated clock by ms.
     */
    private fun idle(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Clicks the shown view whose text is [label]. */
    private fun click(root: View, label: String) {
        // This is a depth-first search of the view tree. Only shown TextViews, buttons included,
        // whose text equals the label exactly can match, so a hidden view with the same label is
        // never clicked.
        fun find(v: View): View? = when {
            v is TextView && v.isShown && v.text.toString() == label -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        val target = find(root) ?: throw AssertionError("no button labelled $label")
        target.performClick()
    }

    private fun awaitResultOf(dialog: GameCenterDialog, label: String): String? {
        var result: String? = null
        // The coroutine starts only at the first idle. The second idle lets it resume after the
        // click and store the result, which stays null if the click never completes it.
        MainScope().launch { result = dialog.awaitResult() }
        idle()
        click(dialog.dialogView, label)
        idle()
        return result
    }

    @Test
    fun gemsNotEnoughButtonsGiveTheResultsTheirLabelsSay() {
        val positive = awaitResultOf(DialogFactory.createTicketNotEnoughDialog2(activity), activity.getString(R.string.button_dialog_gem_not_enough_positive))
        assertEquals(GameCenterDialog.ResultType.POSITIVE.value, positive)
        val negative = awaitResultOf(DialogFactory.createTicketNotEnoughDialog2(activity), activity.getString(R.string.button_dialog_gem_not_enough_negative))
        assertEquals(GameCenterDialog.ResultType.NEGATIVE.value, negative)
    }

    @Test
    fun lotteryResultCollectAndSpinAgainReportTheirChoice() {
        val choices = ArrayList<Int>()
        val result = LotteryParticipateBean(color = "red", giftName = "Gift")
        for (label in listOf(R.string.lottery_collect, R.string.lottery_spin_again)) {
            // Collect must report 1 and spin again 0, in the loop's order, and either button must
            // dismiss the dialog.
            val dialog = DialogFactory.buildLotteryResultDialog(activity, result, 1) { choices.add(it) }
            dialog.show()
            idle()
            click(dialog.dialogView, activity.getString(label))
            idle()
            assertTrue(!dialog.isShowing)
        }
        assertEquals(listOf(1, 0), choices)
    }

    @Test
    fun removeFriendOkSendsTheDeleteRequest() {
        val latch = CountDownLatch(1)
        var request = ""
        // Port 0 lets the OS pick a free port. The handler records the path and the request body
        // joined by ?, so a form-encoded body reads like a query.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                request = exchange.requestURI.path + "?" + exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                val body = "{\"status\":\"SUCCESS\"}".toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
                latch.countDown()
            }
            start()
        }
        System.setProperty("app.server.url", "http://127.0.0.1:${server!!.address.port}/")

        val dialog = DialogFactory.createRemoveFriendDialog(activity, "Tom", 42)
        dialog.show()
        idle()
        click(dialog.dialogView, activity.getString(R.string.fennetia_button_ok))
        // The request goes out off the main thread. Each round runs 100 ms of main-looper work,
        // then waits up to 100 ms of real time for the handler, and the loop gives up after 50
        // rounds.
        for (i in 0 until 50) {
            idle(100)
            if (latch.await(100, TimeUnit.MILLISECONDS)) break
        }
        assertEquals("/user/delete_friend?friend_user_id=42", request)
    }

    @Test
    fun battleInvitationTitleCountsDownToTheDeadline() {
        // 125 400 ms is 2 min 5.4 s, so a minutes:seconds title reads 02:05 and still starts with
        // 02:0 if up to five more seconds pass before it renders.
        val deadline = System.currentTimeMillis() + 125_400
        val dialog = DialogFactory.createBattleInvitationDialog(activity, deadline, 0, 0)
        dialog.show()
        idle()
        val title = dialog.dialogView.findViewById<TextView>(AppResourceIds.titleText)!!.text.toString()
        assertTrue("title: $title", title.contains("02:0"))
    }
}
