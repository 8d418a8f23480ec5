package app.fennetia.sdk.iaa

import android.app.Dialog
import android.widget.TextView
import app.ads.bridge.WebMessageBridge
import app.fennetia.sdk.AppRun
import app.fennetia.sdk.account.AccountUtils
import app.iaa.LinkManager
import app.iaa.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PromotionJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("app_iaa_preferences", 0)

    @Before
    fun returningPlayer() {
        AppRun.returningPlayer()
        AccountUtils.setLastTutorialName(app, "tutorial_finished")
    }

    /** The image promotion's dialog once Picasso has shown it (the start's own dialogs may open above it). */
    private fun shownPromotion(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(R.id.accept_button) != null }

    private fun actions(run: AppRun) = synchronized(run.server.actionLogs) { run.server.actionLogs.map { it["action"].asString } }

    /** The start registers the install with the install referrer's error code (no Play services here) and loads the config's attribution. */
    @Test
    fun startRegistersTheInstallAndLoadsTheConfig() {
        AppRun().use { run ->
            run.ready()
            run.waitUntil("register and getconfig") { run.server.hits("prod/client/register") == 1 && run.server.hits("prod/client/getconfig") == 1 }
            run.waitUntil("the registration stored") { prefs.getBoolean("registration_sent", false) && prefs.getInt("first_value", -1) == 1 }
            assertEquals("no_play_services_SERVICE_INVALID", prefs.getString("referrer", null))
            assertEquals(3, prefs.getInt("third_value", -1))
        }
    }

    /** At a later start getiaa offers the image promotion; it is shown, logged, and its button opens the store. */
    @Test
    fun laterStartShowsThePromotionWhoseButtonOpensTheStore() {
        prefs.edit().putInt("run_count", 3).commit() // three starts before this one
        AppRun().use { run ->
            run.ready()
            run.waitUntil("the promotion shown") { shownPromotion() != null }
            assertEquals(1, prefs.getInt("iaa_id", -1))
            val dialog = shownPromotion()!!
            run.click(dialog.findViewById(R.id.accept_button))
            run.waitUntil("the action logs") { actions(run) == listOf("loadIAA", "showIAA", "pressButton") }
            assertEquals("http://play.google.com/store/apps/details?id=rewards.money.bowling.game.jp", shadowOf(run.activity).nextStartedActivity.dataString)
            assertEquals(false, dialog.isShowing)
        }
    }

    /** The web bridge view made at start passes a page's iaaWithId message on: getiaa/{id} is fetched and its promotion shown; a dialog message without a title before it is dropped. */
    @Test
    fun webBridgeShowsAPromotionById() {
        AppRun().use { run ->
            run.ready()
            val bridge = shadowOf(LinkManager.getListener()!!).getJavascriptInterface("commonLib") as WebMessageBridge
            // A page's script calls arrive on the bridge's own thread.
            Thread { bridge.postMessage("""{"dialog": {"id": "1", "key": "k", "scheme": "", "message": "Hi"}}""") }.apply { start(); join() }
            run.idle()
            bridge.postMessage("""{"iaaWithId": {"iaaId": 1}}""")
            run.waitUntil("getiaa/1") { run.server.hits("prod/client/getiaa/1") == 1 }
            run.waitUntil("the promotion shown") { shownPromotion() != null }
            assertEquals(1, prefs.getInt("iaa_id", -1))
        }
    }
}
