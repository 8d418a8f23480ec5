package app.fennetia.sdk.mainisle

import android.view.View
import app.fennetia.sdk.AppRun
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.member.center.jp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class IslandTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** A player past onboarding and the newbie guide (a stage past the last one ends it). */
    @Before
    fun returningPlayer() {
        AppRun.returningPlayer()
    }

    @After
    fun noDebug() {
        System.clearProperty("app.debug")
    }

    /** A collectible picked up on the island is granted by the server and lands on the gem counter. */
    @Test
    fun pickingUpACollectibleAddsTheServersGems() {
        AppRun().use { run ->
            run.ready()
            val star = run.activity.buildFragment.binding!!.mainIsle1.starImage0
            run.waitUntil("a star on the island") { star.visibility == View.VISIBLE }
            val before = AccountUtils.getGems(app)
            run.click(star)
            run.waitUntil("remove_obstacles") { run.server.hits("giveaways_center/remove_obstacles") == 1 }
            run.waitUntil("the gems granted") { AccountUtils.getGems(app) == before + 3 }
            run.waitUntil("the gem counter") { run.activity.mBinding.uiGemContainer.gemsCount.num == (before + 3).toFloat() }
            assertEquals("the collect-items missions count it", 3, AccountUtils.getLifeTimeCollectedGems(app))
            assertTrue("a picked item waits to come back", AccountUtils.getCollectibleItemCollectedTime(app, 20) > System.currentTimeMillis())
        }
    }

    /** At start the island shows the server's unread-mail count, and a building's window its passive gems with their generation progress. */
    @Test
    fun islandShowsServerMailCountAndBuildingsPassiveGems() {
        AppRun().use { run ->
            run.ready()
            val b = run.activity.buildFragment.binding!!
            run.idle()
            // seed.json: three unread mails; Darts (position 1) holds 8 passive gems, half way to the next.
            assertEquals(View.VISIBLE, b.uiMailButtonHint.visibility)
            assertEquals("3", b.uiMailButtonHint.text.toString())
            val darts = run.activity.buildFragment.slots()[1]
            assertEquals("8", darts.gain.text.toString())
            assertTrue(darts.progress.progress in 50..99)
        }
    }

    /** A building the server gives no generation duration still shows its passive gems (one a day). */
    @Test
    fun aBuildingWithoutGenerationDurationStillShows() {
        val server = StubServer.start {
            getAsJsonObject("player").getAsJsonArray("games_status_list")[1].asJsonObject.addProperty("passive_gems_generation_duration", 0)
        }
        AppRun(server).use { run ->
            run.ready()
            run.idle()
            val darts = run.activity.buildFragment.slots()[1]
            assertEquals("8", darts.gain.text.toString())
            assertTrue(darts.progress.progress < 50)
        }
    }

    /** The debug settings row earns coins (earn_dollar): settings close and the coin counter moves. */
    @Test
    fun earningCoinsUpdatesTheCoinCounter() {
        System.setProperty("app.debug", "true")
        AppRun().use { run ->
            run.ready()
            run.click(run.activity.mBinding.uiSettingsTab)
            val row = AppRun.findText(run.activity.mBinding.uiContainer, app.getString(R.string.earn_coins))!!
            val before = AccountUtils.getDollar(app)
            run.click(AppRun.clickable(row))
            run.waitUntil("earn_dollar") { run.server.hits("giveaways_center/earn_dollar") == 1 }
            // seed.json: event 100001 earns 100 coins.
            run.waitUntil("the coins granted") { AccountUtils.getDollar(app) == before + 100 }
            run.waitUntil("the coin counter") { run.activity.mBinding.uiDollarContainer.dollarCount.num == before + 100 }
            assertEquals(MainActivity.Tab.MAIN, run.activity.getCurrentTab())
        }
    }
}
