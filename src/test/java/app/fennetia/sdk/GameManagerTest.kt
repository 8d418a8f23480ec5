/*
 * Each test points the app.server.url property at the root of a loopback server before it calls
 * GameManager or FenneTiaSdk. MockWebServer answers its queued responses in order and records each
 * request, so the tests can check paths, cookies and form bodies. The tests drive the main looper
 * through runUntil until a flag or callback shows that a call has finished. One test uses
 * StubServer instead, for its seeded missions and its per-path hit counts.
 */
package app.fennetia.sdk

import android.content.Context
import android.os.Looper
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.gamecenter.GetMissionListControl
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** GameManager and FenneTiaSdk members end to end through their Controls and CookieHttpClient, against a local server. */
@RunWith(RobolectricTestRunner::class)
class GameManagerTest {

    private val server = MockWebServer()
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        // Port 0 lets the system choose a free port, and the loopback address keeps the server on
        // this machine.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        System.setProperty("app.server.url", server.url("/").toString())
        // Resets the login and in-flight state that GameManager keeps across tests.
        AppRun.newProcess()
    }

    @After
    fun stopServer() {
        server.shutdown()
        System.clearProperty("app.server.url")
    }

    /** Runs the main looper until [done] holds: the requests end on other threads. */
    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The check runs once more after the 10 s real-time limit, so the test fails if the
        // condition never held.
        assertTrue(done())
    }

    @Test
    fun loginStoresTheSessionCookieAndSendsItOnTheNextCall() {
        // The login sends the credentials stored under these keys, and the first request is
        // asserted below to be the login path.
        context.getSharedPreferences("FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", Context.MODE_PRIVATE).edit()
            .putString("Username", "player1").putString("Password", "secret").commit()
        // Responses are served in queue order: the first answers the login and sets the session
        // cookie, the second answers the mission list.
        server.enqueue(MockResponse().addHeader("Set-Cookie", "sid=abc123; Path=/; HttpOnly").setBody("""{"status":"SUCCESS","gems":10}"""))
        server.enqueue(MockResponse().setBody("""{"status":"SUCCESS"}"""))

        GameManager.login(context)
        runUntil { GameManager.isLoggedIn() }
        GameManager.fetchMissionList(context, GetMissionListControl.Place.ENTER_MISSION_PAGE)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("/user/game_center_login_v1", server.takeRequest(5, TimeUnit.SECONDS)!!.path)
        val next = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/giveaways_center/get_mission_list", next.path)
        // Only the cookie's name and value are sent back; the Path and HttpOnly attributes are
        // not.
        assertEquals("sid=abc123;", next.getHeader("Cookie"))
    }

    @Test
    fun aMissionClaimSetsTheGemsTheServerReturns() {
        val stub = StubServer.start()
        try {
            GameManager.login(context)
            runUntil { GameManager.isLoggedIn() }
            // Read after login, so any gems set by the login answer are already in the baseline
            // for the +20 check.
            val before = AccountUtils.getGems2(context)
            var completed = false
            // seed.json: mission 1 (done, not claimed) rewards 20 gems.
            GameManager.claimMissionRewards(context, 1) { completed = true }
            runUntil { completed }
            assertEquals(before + 20, AccountUtils.getGems2(context))
            // Exactly one claim request must reach the server, so a second send fails here.
            assertEquals(1, stub.hits("giveaways_center/claim_mission_rewards"))
        } finally {
            stub.stop()
        }
    }

    @Test
    fun aFailedCashOutReachesTheErrorPathWithZipAndPhoneInTheirFields() {
        // A 500 status must make the cash-out report false through its callback.
        server.enqueue(MockResponse().setResponseCode(500))
        var accepted: Boolean? = null

        FenneTiaSdk.cashOut(context, 3000, "Taro", "1-2-3 Chiyoda", "0901234567", "1000001", "taro@mail.example") { accepted = it }
        runUntil { accepted != null }

        assertEquals(false, accepted)
        val form = server.takeRequest(5, TimeUnit.SECONDS)!!.body.readUtf8()
        // The whole form is passed as the message, so a failure shows the body that was actually
        // sent.
        assertTrue(form, form.contains("zip=1000001") && form.contains("phone=0901234567"))
    }
}
