/*
 * Robolectric tests start the app through AppRun against a stub server, open the settings tab and
 * drive its rows and dialogs. Each test then checks two things: which endpoints were called,
 * counted by server.hits, and what AccountUtils reads back from the application's stored settings.
 * Answers for sign-in, attribution and the install-referrer service are set before AppRun is
 * created, so they are in place when startup or a row asks for them. Network and UI work finish
 * asynchronously, so results are polled with waitUntil rather than asserted at once.
 */
package app.fennetia.sdk.settings

import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.fennetia.sdk.AppRun
import app.fennetia.sdk.account.AccountUtils
import app.member.center.jp.R
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.tenjin.android.TenjinSDK
import com.twitter.sdk.android.core.TwitterAuthToken
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    /**
     * A getter rather than a stored value, so each access asks Robolectric for the application of
     * the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun returningPlayer() {
        AppRun.returningPlayer()
    }

    @After
    fun noDebug() {
        // The rating test sets app.debug. Clearing it after every test keeps later tests on the
        // non-debug path, even when that test fails partway through.
        System.clearProperty("app.debug")
    }

    /**
     * ready() must come first, because the activity and its binding exist only after startup.
     */
    private fun AppRun.openSettings() {
        ready()
        click(activity.mBinding.uiSettingsTab)
    }

    /**
     * Looks up the row by the resolved string's text inside uiContainer, climbs to its clickable
     * view and clicks it. The !! fails the test at once if no view shows that text.
     */
    private fun AppRun.clickRow(text: Int) = click(AppRun.clickable(AppRun.findText(activity.mBinding.uiContainer, app.getString(text))!!))

    /** The sound row's dialog turns sound effects off and stores it. */
    @Test
    fun soundRowStoresTheToggle() {
        AppRun().use { run ->
            run.openSettings()
            run.clickRow(R.string.fennetia_fragment_settings_sound)
            // The latest dialog is the one the row click just opened.
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<CheckBox>(R.id.uiSoundSettingsDialogSfxSwitch).isChecked = false
            run.click(dialog.findViewById(R.id.uiSoundSettingDialogClose))
            // Checked after the close button, which ties closing the dialog to storing the
            // switch's state.
            assertFalse(AccountUtils.isSoundEffectEnabled(app))
            assertFalse(dialog.isShowing)
        }
    }

    /** A new nickname is saved through set_basic_information and the settings header shows it. */
    @Test
    fun changeNickname() {
        AppRun().use { run ->
            run.openSettings()
            run.click(run.activity.findViewById(R.id.constraintLayoutNickNameParent))
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.editText).setText("Hana")
            // In this dialog, the view with id cancelButton is the one that leads to the
            // set_basic_information request.
            run.click(dialog.findViewById(R.id.cancelButton))
            // Requires exactly one hit, so a second request for the same change would never
            // satisfy the condition.
            run.waitUntil("set_basic_information") { run.server.hits("user/set_basic_information") == 1 }
            run.waitUntil("the header") { run.activity.findViewById<TextView>(R.id.textViewNickname).text.toString() == "Hana" }
            assertEquals("Hana", AccountUtils.getNickname(app))
        }
    }

    /** Twitter sign-in (stand-in) connects through game_center_third_party_connect_v2 and stores the e-mail. */
    @Test
    fun connectTwitter() {
        // Both answers are set before AppRun starts, so the sign-in flow finds them when the row
        // is tapped.
        TwitterAuthClient.answerSignIn(TwitterSession(TwitterAuthToken("tw-token", "tw-secret")))
        TwitterAuthClient.answerEmail("hana@example.jp")
        AppRun().use { run ->
            run.openSettings()
            run.clickRow(R.string.button_dialog_email_choose_action_twitter)
            run.waitUntil("third_party_connect_v2") { run.server.hits("user/game_center_third_party_connect_v2") == 1 }
            run.waitUntil("the e-mail stored") { AccountUtils.getEmail(app) == "hana@example.jp" }
        }
    }

    /** After start the device's push token (Firebase Messaging) goes to set_firebase_instance_id and is marked sent. */
    @Test
    fun pushTokenSentAfterStart() {
        AppRun().use { run ->
            run.ready()
            run.waitUntil("set_firebase_instance_id") { run.server.hits("user/set_firebase_instance_id") == 1 }
            run.waitUntil("the token marked sent") { AccountUtils.hasSentFirebaseInstanceId(app) }
            var token: String? = null
            // Reads the token through FirebaseMessaging itself, so the assertion compares the
            // stored id with the token the library hands out.
            FirebaseMessaging.getInstance(app).token.addOnSuccessListener { token = it }
            assertEquals(token, AccountUtils.getFirebaseInstanceId(app))
        }
    }

    /**
     * The registration doesn't wait for Tenjin's attribution; once the session has started the attribution goes to
     * update_tenjin_user_info and the install referrer's UTM values to update_utm_medium, each once (not again at the next start).
     */
    @Test
    fun attributionAndUtmSentOnceAfterRegistering() {
        TenjinSDK.answerAttribution(mapOf("ad_network" to "ads", "campaign_name" to "spring"))
        // Registers the store's referrer service with the shadow package manager. The service is
        // installed, declared and given the bind action, so that binding to it resolves to the
        // in-process stub below.
        val store = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = store.packageName; versionCode = 80837300 })
        shadowOf(app.packageManager).addServiceIfNotPresent(store)
        shadowOf(app.packageManager).addIntentFilterForService(store, IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"))
        shadowOf(app).setComponentNameAndServiceForBindService(store, object : IGetInstallReferrerService.Stub() {
            // The stub answers every referrer request with a bundle whose install_referrer carries
            // the UTM query string.
            override fun c(request: Bundle) = Bundle().apply { putString("install_referrer", "utm_source=web&utm_medium=banner") }
        })
        val server = StubServer.start()
        try {
            AppRun(server, stopServer = false).use { run ->
                run.ready()
                run.waitUntil("update_tenjin_user_info") { AccountUtils.hasUpdatedTenjinUserInfo(app) }
                run.waitUntil("update_utm_medium") { !AccountUtils.isUtmMediumNeeded(app) }
                // last throws if no prefetch_tenjin_data event was logged, so the event itself is
                // also required.
                val prefetch = FirebaseAnalytics.loggedEvents.last { it.first == "prefetch_tenjin_data" }.second
                assertEquals(0, prefetch.getInt("count"))
            }
            // A second start on the same server; hit counts that stay at 1 show neither update is
            // sent again.
            AppRun(server).use { it.ready().idle() }
            assertEquals(1, server.hits("user/update_tenjin_user_info"))
            assertEquals(1, server.hits("user/update_utm_medium"))
        } finally {
            // Resets the attribution answer even on failure, so later tests don't inherit it.
            TenjinSDK.answerAttribution(emptyMap())
        }
    }

    /** The rating row's dialog shows the server's texts (remote strings 5_stars_dialog_*), the high ones for five stars. */
    @Test
    fun ratingDialogShowsTheServersTexts() {
        System.setProperty("app.debug", "true") // the rating row shows from a day after registering, or in debug builds
        AppRun().use { run ->
            run.openSettings()
            run.clickRow(R.string.fennetia_fragment_settings_rating)
            val dialog = ShadowDialog.getLatestDialog()
            fun text(id: Int) = dialog.findViewById<TextView>(id).text.toString()
            assertEquals("Do you enjoy the game center?", text(R.id.uiDialogTitle))
            assertEquals("Tap a star to rate us.", text(R.id.uiDialogReply))
            // The button texts are asserted only after a star tap, because the tap is what sets
            // them.
            run.click(dialog.findViewById(R.id.uiDialogStar4))
            assertEquals("Write a review", text(R.id.uiDialogButtonPositive))
            assertEquals("Later", text(R.id.uiDialogButtonNegative))
        }
    }
}
