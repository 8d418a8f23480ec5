/*
 * Checks that app events reach FirebaseAnalytics and a per-event counter in SharedPreferences. Two
 * nickname changes through GameManager must log change_nickname twice, store 2 under event_count
 * and log the change_nickname_1 milestone exactly once.
 */
package app.fennetia.sdk.iaa

import app.fennetia.sdk.AppRun
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.account.AccountUtils
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnalyticsJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun returningPlayer() {
        AppRun.returningPlayer()
        // Stores tutorial_finished as the last tutorial before each run.
        AccountUtils.setLastTutorialName(app, "tutorial_finished")
    }

    /** An event reaches the analytics stand-in and the event counter; its milestone fires once, at its count. */
    @Test
    fun eventsAreCountedAndTheirMilestoneFiresOnce() {
        AppRun().use { run ->
            run.ready()
            // Cleared after ready, so events logged while the app started are not counted.
            FirebaseAnalytics.loggedEvents.clear()
            GameManager.updateProfileName(run.activity, "Kiko")
            run.waitUntil("the nickname event") { FirebaseAnalytics.loggedEvents.any { it.first == "change_nickname" } }
            GameManager.updateProfileName(run.activity, "Kiko2")
            run.waitUntil("the second nickname event") { FirebaseAnalytics.loggedEvents.count { it.first == "change_nickname" } == 2 }
            assertEquals(1, FirebaseAnalytics.loggedEvents.count { it.first == "change_nickname_1" })
            // Mode 0 is MODE_PRIVATE; the counter under change_nickname must read 2 after the two
            // changes.
            assertEquals(2, app.getSharedPreferences("event_count", 0).getInt("change_nickname", 0))
        }
    }
}
