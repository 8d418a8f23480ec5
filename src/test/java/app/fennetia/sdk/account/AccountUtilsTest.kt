/*
 * Tests how AccountUtils stores server results: login, register and third-party login answers,
 * saved lists and objects, rules that depend on the server region, and listener callbacks. Most
 * tests write values, call restart, and then read them back. The assertions therefore check what
 * was kept in preferences, not what was kept in memory. setUp also drops listeners, so no test
 * hears changes made by another test.
 */
package app.fennetia.sdk.account

import android.content.Context
import app.fennetia.sdk.results.AccountLoginResult
import app.fennetia.sdk.results.AccountRegisterResult
import app.fennetia.sdk.results.AccountThirdPartyLoginResult
import app.fennetia.sdk.results.GiveawaysCenterStatus
import app.fennetia.sdk.results.MailBean
import app.fennetia.sdk.results.MissionBean
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AccountUtilsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    // AccountUtils keeps parsed values and listeners for the life of the process: start each test
    // as a fresh process would.
    private fun forgetMemory(name: String) {
        // Reads the named static field by reflection and clears it if it is a mutable map or set;
        // a field of any other type is left untouched.
        when (val v = AccountUtils::class.java.getDeclaredField(name).apply { isAccessible = true }.get(AccountUtils)) {
            is MutableMap<*, *> -> v.clear()
            is MutableSet<*> -> v.clear()
        }
    }

    /**
     * Clears only the cache, so listeners registered earlier in a test survive a restart in the
     * middle of it.
     */
    private fun restart() = forgetMemory("cache")

    @Before
    fun setUp() {
        restart()
        forgetMemory("listeners")
    }

    /**
     * Parses the JSON into the given result class with a plain Gson instance.
     */
    private inline fun <reified T> parse(json: String): T = Gson().fromJson(json, T::class.java)

    @Test
    fun loginResultIsStoredAndReadBack() {
        // The answer nests counters under giveaways_center and also carries a games list, a
        // mission list, configs and user settings; each part is read back below after the restart.
        AccountUtils.applyLoginResult(context, parse<AccountLoginResult>("""{"status":"SUCCESS","uid":42,
            "nickname":"Kenta","is_in_jp_server":true,
            "giveaways_center":{"gems":120,"tickets":3,"token":"tok","status":1,"island_status":1},
            "games_status_list":[{"package_name":"spin.coin.game","game_id":16},{"package_name":"not.a.partner","game_id":99}],
            "mission_list":[{"mission_id":7,"mission_type":6,"package_name":"*","target_num":900}],
            "configs":[{"name":"is_email_login_enabled","value":0}],
            "user_settings":{"in_app_mail_num":2}}"""))
        restart()

        assertEquals(42, AccountUtils.getUserId(context))
        assertEquals("tok", AccountUtils.getToken(context))
        assertEquals(120, AccountUtils.getGems(context))
        assertEquals(3, AccountUtils.getTickets(context))
        assertEquals("Kenta", AccountUtils.getNickname(context))
        assertTrue(AccountUtils.isReviewMode(context))
        assertEquals(2, AccountUtils.getMailHintNum(context))
        assertEquals("only games of the package map are kept", listOf("spin.coin.game"),
            AccountUtils.getGamesStatusList(context)!!.map { it.packageName })
        // The stored value 0 wins over the default 1 passed in, and the email-login check turns
        // off with it.
        assertEquals(0, AccountUtils.getRemoteConfigInt(context, "is_email_login_enabled", 1))
        assertFalse(AccountUtils.isEmailLoginEnabled(context))
        // The target_num of 900 comes from the type-6 mission in mission_list.
        assertEquals(900, AccountUtils.getNewbieFinalMissionTargetNum(context))
    }

    @Test
    fun registerResultKeepsTheCredentialsTheLoginSends() {
        // Username and password end up under the same preference file and keys that
        // GameManagerTest seeds before a login.
        AccountUtils.applyRegisterResult(context, parse<AccountRegisterResult>(
            """{"status":"SUCCESS","username":"u1","password":"p1","reply_string":"hi","transfer_success":true,"uid":5}"""))

        assertTrue(AccountUtils.hasUsername(context))
        val prefs = context.getSharedPreferences("FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", Context.MODE_PRIVATE)
        assertEquals("u1", prefs.getString("Username", null))
        assertEquals("p1", prefs.getString("Password", null))
        assertEquals("hi", AccountUtils.getReplyString(context))
        assertTrue(AccountUtils.isTransferSuccess(context))
        assertEquals(5, AccountUtils.getUserId(context))
    }

    @Test
    fun thirdPartyLoginGivesTheIdAndTokenTheLoginSends() {
        AccountUtils.applyThirdPartyLogin(context, parse<AccountThirdPartyLoginResult>(
            """{"login_method":2,"third_party_id":"tw-id","third_party_token":"tw-token"}"""))

        // The stored login_method, 2, becomes the current method and is then used as the type to
        // read the id and token.
        val method = AccountPreferences.getMultiplierState(context)
        assertEquals(2, method)
        assertEquals("tw-id", AccountPreferences.getTextByType(context, method))
        assertEquals("tw-token", AccountPreferences.getSubtextByType(context, method))
        // Type 1 has no id stored, so each login method keeps its own id and token.
        assertEquals(null, AccountPreferences.getTextByType(context, 1))
    }

    @Test
    fun listsAndObjectsComeBackFromThePreferences() {
        // Mission 1 has a listed package, while missions 2 and 3 share an unlisted package and
        // differ only in type.
        val missions = arrayListOf(
            MissionBean(missionId = 1, missionType = 2, packageName = "spin.coin.game", targetNum = 3),
            MissionBean(missionId = 2, missionType = 19, packageName = "unknown.app"),
            MissionBean(missionId = 3, missionType = 2, packageName = "unknown.app"))
        AccountUtils.saveMissionList(context, missions)
        AccountUtils.setGiveawaysCenterStatus(context, GiveawaysCenterStatus(gems = 9, tickets = 4, islandStatus = 1))
        AccountUtils.setMailList(context, arrayListOf(MailBean(mailId = 8, mailStatus = MailBean.Status.UNREAD.value)))
        restart()

        assertEquals("missions for unknown packages are dropped unless of type 19", listOf(1, 2),
            AccountUtils.getStoredMissions(context).map { it.missionId })
        // The target of 3 survives the round trip through storage.
        assertEquals(3, AccountUtils.getStoredMissions(context)[0].targetNum)
        val status = AccountUtils.getGiveawaysCenterStatus(context)!!
        assertEquals(9, status.gems)
        assertEquals(4, status.tickets)
        assertEquals(1, AccountUtils.getIslandStatus(context))
        assertEquals(8, AccountUtils.getMailById(context, 8)!!.mailId)
        // One unread mail in the stored list gives a hint count of 1.
        assertEquals(1, AccountUtils.getMailHintNum(context))
    }

    @Test
    fun theJapanServerKeepsSpecialTicketsOffWhateverTheConfigSays() {
        // The answer carries only configs, and they switch enable_special_ticket on.
        AccountUtils.applyLoginResult(context, parse<AccountLoginResult>(
            """{"configs":[{"name":"enable_special_ticket","value":1}]}"""))

        // The function and property forms of each region check agree.
        assertTrue(AccountUtils.isJapanServer() && AccountUtils.isJapanServer && AccountUtils.isJapanOrTestServer)
        assertFalse(AccountUtils.isCenterUSServer() || AccountUtils.isCenterUSServer)
        // Special tickets stay off despite the config value 1, because this run reports the Japan
        // server.
        assertFalse(AccountUtils.isSpecialTicketEnabled(context))
        AccountUtils.setPowerFailure(context, true)
        assertTrue("the Japan server reads the stored flag", AccountUtils.isPowerFailure(context))
        assertTrue(AccountUtils.isPowerFailureStarted(context))
    }

    @Test
    fun listenersHearChangesUntilRemoved() {
        val heard = mutableListOf<String>()
        val listener = object : AccountUtils.AccountListener {
            override fun onGemsChanged() { heard += "gems" }
            override fun onMissionChanged(missionId: Int) { heard += "mission$missionId" }
            override fun onEmailStatusChanged(status: Int?) { heard += "email$status" }
        }
        // One type-6 mission with a target of 50 is saved before the listener is added, so the
        // save itself is not heard.
        AccountUtils.saveMissionList(context, arrayListOf(MissionBean(missionType = 6, targetNum = 50)))
        AccountUtils.addListener(listener)

        AccountUtils.setGems(context, 80)
        // Setting 80 gems first advances the type-6 mission, and that change is announced before
        // the gem change.
        assertEquals(listOf("mission6", "gems"), heard)
        assertEquals("progress is capped at the target", 50, AccountUtils.getStoredMissions(context)[0].currentNum)

        heard.clear()
        AccountUtils.setEmailStatus(context, 2)
        // The second call sets the same status, so listeners are not called again.
        AccountUtils.setEmailStatus(context, 2)
        assertEquals("an unchanged status is not announced again", listOf("email2"), heard)

        AccountUtils.removeListener(listener)
        AccountUtils.setGems(context, 1)
        // After removal the listener hears nothing more, so the gem change to 1 is missing from
        // the list.
        assertEquals(listOf("email2"), heard)
    }
}
