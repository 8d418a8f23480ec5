/*
 * Runs the app's push handling under Robolectric: local pushes sent as broadcasts to
 * AlertReceiver, OneSignal pushes received or opened, the stream screen and the video promotion
 * dialog. Each test checks a result it can observe: posted notifications, started intents, stored
 * account values, logged analytics events or the test server's hit counts. The @Before step and
 * the startedActivities helper are the state that tests share. Tests that read started activities
 * drain that queue first, so a later check sees only the intents its own step started.
 */
package app.fennetia.sdk.notification

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Process
import android.widget.TextView
import app.fennetia.sdk.AppRun
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.YoutubeActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.gamecenter.GameCenterFragment
import app.member.center.jp.R
import app.fennetia.sdk.dialog.KenkenVideoDialog
import com.google.gson.JsonParser
import stubserver.StubServer
import com.google.firebase.analytics.FirebaseAnalytics
import com.onesignal.OneSignal
import com.onesignal.q1
import com.onesignal.z1
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NotificationJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test, so every test starts as a player done with the newbie stage and the
     * tutorial, with no OneSignal notifications left over from an earlier test.
     */
    @Before
    fun returningPlayer() {
        AccountUtils.setIsNewbie(app, false)
        AccountUtils.setNewbieGuideStage(app, 20006)
        AccountUtils.setLastTutorialName(app, "tutorial_finished")
        OneSignal.clearOneSignalNotifications()
    }

    /**
     * generateSequence stops at the first null, and nextStartedActivity removes each intent it
     * returns, so each call drains the queue and a second call sees only activities started after
     * the first.
     */
    private fun startedActivities(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    /**
     * The !! makes the test fail at once if the app never set an opened handler on OneSignal.
     */
    private fun openPush(data: JSONObject) = OneSignal.openedHandler!!.a(z1(q1(data)))

    /** The onboarding's come-back push, fired while the app is in the background, is posted; its tap opens MainActivity. */
    @Test
    fun comeBackPushIsPostedInTheBackgroundAndOpensMainActivity() {
        AppRun().use { run ->
            run.ready()
            assertNotNull(run.activity.findOnboardingFragment())
            val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
            val push = Intent(app, AlertReceiver::class.java).setType("onboarding_come_back")
            // The first broadcast comes while the activity is resumed, and the assertion two lines
            // down expects it to post nothing.
            app.sendBroadcast(push)
            run.idle()
            assertTrue("nothing is posted while the app is in the foreground", nm.allNotifications.isEmpty())
            // Pausing the activity and listing this process as IMPORTANCE_CACHED makes the app
            // look like it is in the background before the same broadcast is sent again.
            run.controller.pause()
            shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
                pid = Process.myPid(); importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
            }))
            app.sendBroadcast(push)
            run.idle()
            // single() fails unless exactly one notification was posted by the second broadcast.
            val posted = nm.allNotifications.single()
            assertTrue(AccountUtils.hasShownOnboardingComeBack(app))
            // savedIntent is the intent the notification's PendingIntent would fire when tapped.
            val tap = shadowOf(posted.contentIntent).savedIntent
            assertEquals(MainActivity::class.java.name, tap.component!!.className)
            assertEquals("onboarding_come_back", tap.getStringExtra("local_push_type"))
            // The tap's intent goes to the running activity through onNewIntent, then the activity
            // resumes, as it would when a tap brings it back.
            run.controller.newIntent(tap).resume()
            run.idle()
            assertNull("the onboarding closes once its come-back push was shown", run.activity.findOnboardingFragment())
            // The extra must be gone once handled, so the activity's intent no longer carries the
            // push type.
            assertNull(run.activity.intent.getStringExtra("local_push_type"))
            assertTrue(FirebaseAnalytics.loggedEvents.any { it.first == "local_push_opened" && it.second.getString("type") == "onboarding_come_back" })
        }
    }

    /** An opened push routes by type: open_game for a game not installed opens the building page, open_youtube the stream screen. */
    @Test
    fun openedPushesOpenTheBuildingPageOrTheStreamScreen() {
        AccountUtils.setHasFinishedOnboarding(app, true)
        AppRun().use { run ->
            run.ready()
            // Drains the intents started during start-up, so the single() calls below see only
            // what each push opened.
            startedActivities()
            openPush(JSONObject().put("type", "open_game").put("package_name", "spin.coin.game"))
            val main = startedActivities().single()
            assertEquals(MainActivity.Page.BUILDING.pageName, main.getStringExtra("onesignal_push_type"))
            // The intent the push handler started is handed back to the running MainActivity,
            // which then has to show the building page.
            run.controller.newIntent(main)
            run.idle()
            assertTrue(run.activity.getTopFragment() is GameCenterFragment)

            val stream = "https://www.youtube.com/watch?v=live"
            openPush(JSONObject().put("type", "open_youtube").put("youtube_stream_url", stream)
                .put("stream_iaa_url", run.server.url + "stream.png"))
            val youtube = startedActivities().single()
            assertEquals(YoutubeActivity::class.java.name, youtube.component!!.className)
            assertEquals(stream, youtube.getStringExtra("youtube_stream_url"))
        }
    }

    /** The received-push extension named in the manifest drops pushes for games not installed and keeps the helpers letter. */
    @Test
    fun receivedPushesAreFilteredAndTheHelpersLetterStored() {
        // This test runs without AppRun. spin.coin.game is not installed on the Robolectric
        // device, so this open_game push is dropped and nothing is shown.
        OneSignal.receive(q1(JSONObject().put("type", "open_game").put("package_name", "spin.coin.game")))
        assertTrue(OneSignal.shownNotifications.isEmpty())
        OneSignal.receive(q1(JSONObject().put("type", "helpers_letter").put("helpers_letter_url", "https://letters.example/1")))
        assertEquals(1, OneSignal.shownNotifications.size)
        assertEquals("https://letters.example/1", AccountUtils.getHelpersLetterUrl(app))
    }

    /** Priority rule: a push of priority 10 or more clears the shown ones; lower ones are then dropped. */
    @Test
    fun aHighPriorityPushClearsTheOthersAndHoldsOffLowerOnes() {
        val nm = app.getSystemService(NotificationManager::class.java)
        // A shown notification is posted first, so that the high-priority push has something to
        // clear.
        NotificationHelper(app).let { nm.notify(1, it.buildNotification("gems_full", 0).build()) }
        // Priority 12 is at least 10, so the shown notifications are cleared and 12 is stored as
        // the current priority.
        OneSignal.receive(q1(JSONObject().put("type", "news").put("priority", 12)))
        assertTrue(shadowOf(nm).allNotifications.isEmpty())
        assertEquals(12, AccountUtils.getCurrentPushesPriority(app))
        // Priority 3 is below the stored 12, so the push is dropped and the only shown
        // notification is still the priority-12 one.
        OneSignal.receive(q1(JSONObject().put("type", "news").put("priority", 3)))
        assertEquals(1, OneSignal.shownNotifications.size)
    }

    /** The stream screen shows its promotion; the positive button opens the stream, then MainActivity comes back. */
    @Test
    fun streamScreenOpensTheStreamAndReturnsToMainActivity() {
        val stream = "https://www.youtube.com/watch?v=live"
        val intent = Intent(app, YoutubeActivity::class.java).putExtra("youtube_stream_url", stream)
        // setup() takes the activity through create, start and resume, and its promotion dialog is
        // already showing by then.
        val controller = Robolectric.buildActivity(YoutubeActivity::class.java, intent).setup()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        AppRun.findText(dialog.window!!.decorView, app.getString(R.string.button_dialog_iaa_youtube_positive))!!.performClick()
        // Idling the main looper runs the work the click posted before the started intents are
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(stream, startedActivities().first().dataString)
        assertFalse(dialog.isShowing)
        // The pause and resume of the stream screen is what brings MainActivity back, so it is the
        // last activity started.
        controller.pause().resume()
        assertEquals(MainActivity::class.java.name, startedActivities().last().component!!.className)
    }

    /** The debug row's video dialog sets its player on the video, which it asks the stand-in server for. */
    @Test
    fun theVideoDialogPlayerLoadsItsVideoFromTheServer() {
        System.setProperty("app.debug", "true")
        AccountUtils.setHasFinishedOnboarding(app, true)
        // The finally clears app.debug even if the test fails, so it cannot turn on debug rows in
        // later tests.
        try {
            AppRun().use { run ->
                run.ready()
                run.click(run.activity.mBinding.uiSettingsTab)
                val row = AppRun.findText(run.activity.mBinding.uiContainer, app.getString(R.string.fennetia_fragment_settings_test_video_dialog))!!
                run.click(AppRun.clickable(row))
                // The check uses >= 1 because the player may request the file more than once.
                run.waitUntil("the video requested") { run.server.hits("2CS8QvD.mp4") >= 1 }
            }
        } finally {
            System.clearProperty("app.debug")
        }
    }

    /** At start, a due video promotion (an uninstalled promoted game, a building mission) shows once its player is ready on the stand-in's video. */
    @Test
    fun aDueVideoPromotionShowsAtStart() {
        AppRun.returningPlayer()
        // The seed gets a config naming promoted game 1 and an unfinished building mission
        // (current_num 0 of target_num 1) for that package.
        val server = StubServer.start {
            val p = getAsJsonObject("player")
            p.getAsJsonArray("configs").add(JsonParser.parseString("""{"name":"kenken_video_dialog_promote_game_id","value":1}"""))
            p.getAsJsonArray("mission_list").add(JsonParser.parseString(
                """{"mission_id":7,"mission_type":7,"package_name":"rewards.money.bowling.game.jp","target_num":1,"current_num":0,"reward_gems":10}"""))
        }
        AppRun(server).use { run ->
            run.ready()
            // All shown dialogs are searched rather than only the latest, because other start-up
            // dialogs may open after the video dialog.
            run.waitUntil("the video dialog") { ShadowDialog.getShownDialogs().any { it is KenkenVideoDialog && it.isShowing } }
            assertTrue(AccountUtils.getKenkenVideoDialogTimestamp(app) > 0)
        }
    }
}
