package app.fennetia.sdk

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.dialog.GameCenterDialog
import app.fennetia.sdk.piggybank.PiggyBankDialog
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.Closeable
import java.time.Duration

/**
 * The app started as a device starts it: the stand-in server, then MainActivity from the launcher
 * intent (Robolectric creates MyApplication from the manifest first). [ready] waits for the home
 * island.
 */
class AppRun(val server: StubServer = StubServer.start(), private val stopServer: Boolean = true) : Closeable {
    init {
        // A device creates the manifest's content providers (Picasso's among them) before the app
        // starts; Robolectric creates each on its first use.
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
            ?.forEach { app.contentResolver.acquireContentProviderClient(it.authority)?.close() }
        newProcess()
    }

    val controller: ActivityController<MainActivity> = Robolectric.buildActivity(
        MainActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(RuntimeEnvironment.getApplication(), MainActivity::class.java.name)
    ).setup()
    val activity: MainActivity get() = controller.get()

    /** Runs the main looper (its clock moving 100 ms a turn) until [done], failing after [timeoutMs] of real time. */
    fun waitUntil(what: String, timeoutMs: Long = 30_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /** Lets the app settle for [millis] of its own clock. */
    fun idle(millis: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Waits for the home island (the launch chain has run). */
    fun ready(): AppRun = apply { waitUntil("the home island") { activity.isContentVisible && activity.buildFragment.binding != null } }

    /** The island's piggy bank opened: its rule dialog closed, the bank showing the server's status. */
    fun openPiggyBank(): PiggyBankDialog {
        fun shown() = (ShadowDialog.getLatestDialog() as? GameCenterDialog)?.takeIf { it.isShowing }
        click(activity.buildFragment.binding!!.piggyBankButton)
        waitUntil("the rule dialog") { shown() != null }
        shown()!!.dismiss()
        waitUntil("the piggy bank") { shown() is PiggyBankDialog }
        waitUntil("get_piggy_bank_status") { server.hits("giveaways_center/get_piggy_bank_status") == 1 }
        return shown() as PiggyBankDialog
    }

    fun click(view: View) {
        check(view.performClick()) { "$view has no click listener" }
        idle(700)
    }

    override fun close() {
        controller.pause().stop().destroy()
        if (stopServer) {
            server.stop()
            System.clearProperty("app.server.url")
        }
    }

    companion object {
        /**
         * A new process: nobody logged in, no request in flight. Kotlin objects outlive a test in
         * Robolectric's sandbox, whose main looper drops at a test's end the callbacks that would
         * clear GameManager's in-flight flags.
         */
        fun newProcess() {
            GameManager.setLoggedIn(false)
            GameManager.setConnectingGame(false)
            GameManager::class.java.getDeclaredField("gettingMissionList").apply { isAccessible = true }.setBoolean(null, false)
            (GameManager::class.java.getDeclaredField("claimedMissionIds").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
        }

        /** A player past onboarding and the newbie guide, for jobs that aren't about them. */
        fun returningPlayer() {
            val app = RuntimeEnvironment.getApplication()
            AccountUtils.setHasFinishedOnboarding(app, true)
            AccountUtils.setIsNewbie(app, false)
            AccountUtils.setNewbieGuideStage(app, 20006)
        }

        /** The first shown view under [root] whose text is [text]. */
        fun findText(root: View, text: String): View? = when {
            root is TextView && root.text.toString() == text && root.isShown -> root
            root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { findText(root.getChildAt(it), text) }
            else -> null
        }

        /** [view] or its nearest ancestor that takes clicks. */
        fun clickable(view: View): View =
            if (view.hasOnClickListeners() || view.parent !is View) view else clickable(view.parent as View)
    }
}
