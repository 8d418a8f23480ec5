/*
 * Drives the game center through MainActivity under Robolectric. Each test adds game packages to
 * the shadow package manager, starts an AppRun and opens the game list, then clicks rows. It then
 * waits on the run's per-endpoint hit counts and on values stored through AccountUtils.
 * openGameCenter can build the giveaways centre before opening the fragment. row scrolls the list
 * position by position until a title matches, because RecyclerView binds only laid-out positions.
 * Gem deltas, names and item counts are the values these tests expect from the server's seeded
 * data.
 */
package app.fennetia.sdk.gamecenter

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fennetia.sdk.AppRun
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.dialog.GameInfoDialog
import org.robolectric.shadows.ShadowDialog
import app.fennetia.sdk.gamedialogs.GamesTransferDialogFragment
import app.fennetia.sdk.results.QuizGroupAdsExpBean
import app.member.center.jp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameCenterJobsTest {
    /**
     * A getter, not a stored value, so each access reads the application Robolectric created for
     * the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Whichever of these two packages a test installs decides which button its row shows; the
     * other game stays uninstalled.
     */
    private val bowling = "rewards.money.bowling.game.jp"
    private val darts = "rewards.money.darts.game.jp"

    /**
     * Runs before every test, ahead of the AppRun each test opens.
     */
    @Before
    fun returningPlayer() {
        AppRun.returningPlayer()
    }

    /** Installs [pkg] in Robolectric's package manager with a launcher activity. */
    private fun install(pkg: String) {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = pkg; versionCode = 1 })
        // The activity class name only has to be registered with the shadow package manager; no
        // class of that name is loaded.
        val main = ComponentName(pkg, "$pkg.Main")
        pm.addActivityIfNotPresent(main)
        // The MAIN/LAUNCHER filter gives the package a launchable activity, so the Play test's
        // launch intent can name this package.
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /** The game center opened by MainActivity, its centre built; its list's rows by title. */
    private fun openGameCenter(run: AppRun, build: Boolean = true): RecyclerView {
        // With build false the centre is left unbuilt, and the list holds only the building row,
        // as the last test's count of 1 checks.
        if (build) {
            GameManager.buildGiveawaysCenter(run.activity)
            // Waits for the stored status to read 1 before opening; opening earlier would race the
            // build.
            run.waitUntil("the centre built") { AccountUtils.getGiveawaysCenterStatus(app)?.status == 1 }
        }
        run.activity.openGameCenterFragment()
        // Idling lets the fragment transaction commit, so requireView has a view to return.
        run.idle()
        // The !! throws if openGameCenterFragment left buildingFragment null.
        return run.activity.buildingFragment!!.requireView().findViewById(R.id.recycler_view_game_list)
    }

    /**
     * Scrolls to each position in turn and drains the main looper so the layout manager binds it.
     * firstNotNullOf throws NoSuchElementException if no row's uiAppName equals name.
     */
    private fun row(list: RecyclerView, name: String): View = (0 until list.adapter!!.itemCount).firstNotNullOf { i ->
        list.scrollToPosition(i)
        shadowOf(Looper.getMainLooper()).idle()
        // findViewByPosition gives null for positions not laid out, and firstNotNullOf skips
        // those.
        list.layoutManager!!.findViewByPosition(i)?.takeIf { it.findViewById<TextView>(R.id.uiAppName)?.text == name }
    }

    /** The game list shows a row per game by its state and its info text; Download opens the game's store page; the tabs filter it; the banner opens a game's info. */
    @Test
    fun gameListShowsRowsByStateAndTabsFilterThem() {
        // Only darts is installed, so Darts shows Play while Bowling, not installed, shows
        // Download.
        install(darts)
        AppRun().use { run ->
            run.ready()
            val list = openGameCenter(run)
            // Three items: the two games plus position 0, the banner clicked at the end.
            assertEquals(3, list.adapter!!.itemCount)
            assertTrue(row(list, "Bowling").findViewById<View>(R.id.uiDownloadButton).isShown)
            assertTrue(row(list, "Darts").findViewById<View>(R.id.uiPlayButton).isShown)
            // The expected text is built from GameManager.getAppName, so it follows whatever label
            // the app resolves for the package.
            assertEquals("Let's play ${GameManager.getAppName(app, darts)} and earn gems!", row(list, "Darts").findViewById<TextView>(R.id.uiPlayPromoteText).text.toString())
            run.click(row(list, "Bowling").findViewById(R.id.uiDownloadButtonContainer))
            // The referrer is URL-encoded (%3D is '=', %26 is '&'), so it decodes to
            // utm_source=app.member.center.jp&utm_medium=<package>.
            assertEquals("market://details?id=$bowling&referrer=utm_source%3Dapp.member.center.jp%26utm_medium%3D$bowling",
                shadowOf(run.activity).nextStartedActivity.data.toString())
            run.click(run.activity.findViewById(R.id.text_view_filter_third))
            assertEquals(2, list.adapter!!.itemCount)
            run.click(run.activity.findViewById(R.id.text_view_filter_second))
            assertEquals(2, list.adapter!!.itemCount)
            // Called only so it throws if the second tab filtered Darts out.
            row(list, "Darts")
            list.scrollToPosition(0)
            run.idle()
            // Scrolling back to 0 and idling lays out the banner, so findViewByPosition(0) is not
            // null here.
            run.click(list.layoutManager!!.findViewByPosition(0)!!)
            assertTrue("the banner opens the game's info", ShadowDialog.getLatestDialog() is GameInfoDialog)
        }
    }

    /** Building an installed game connects it: connect_game, its gems and state stored. */
    @Test
    fun buildingAnInstalledGameConnectsIt() {
        install(bowling)
        AppRun().use { run ->
            run.ready()
            val list = openGameCenter(run)
            // Read before the click, so the check is on the change and not on an absolute balance.
            val before = AccountUtils.getGems(app)
            run.click(row(list, "Bowling").findViewById(R.id.uiBuildButton))
            run.waitUntil("connect_game") { run.server.hits("giveaways_center/connect_game") == 1 }
            // The request hit and the stored state are awaited separately, since the response is
            // applied after the hit is counted; the test treats gameConnectStatus 2 as connected.
            run.waitUntil("the game connected") { AccountUtils.getGamesStatusItem(app, bowling)?.gameConnectStatus == 2 }
            // +50 is the gem amount this test expects the connect to add.
            assertEquals(before + 50, AccountUtils.getGems(app))
            // Idling lets the adapter rebind the row before it is looked up again.
            run.idle()
            assertTrue(row(list, "Bowling").findViewById<View>(R.id.uiPlayButton).isShown)
        }
    }

    /** Play launches the installed game with the account's credentials from get_games_detail and its register time. */
    @Test
    fun playLaunchesTheGameWithCredentials() {
        install(darts)
        // Taken before the run starts, so the launch's time extra, in epoch milliseconds, must be
        // no smaller.
        val start = System.currentTimeMillis()
        AppRun().use { run ->
            run.ready()
            val list = openGameCenter(run)
            run.click(row(list, "Darts").findViewById(R.id.uiPlayButton))
            run.waitUntil("get_games_detail") { run.server.hits("giveaways_center/get_games_detail") == 1 }
            run.idle()
            // The user name here is the one stored from the get_games_detail response.
            assertEquals("darts_player", AccountUtils.getGameUserName(app, darts))
            val intent = shadowOf(run.activity).nextStartedActivity
            // Accepts either an explicit component or a package-only intent, whichever the launch
            // builds.
            assertEquals(darts, intent.component?.packageName ?: intent.`package`)
            assertEquals(AccountUtils.getUserId(app).toString(), intent.getStringExtra("user_id"))
            // The manifest's version (373) keeps a new account off the pre-161 fixed time.
            assertTrue(intent.getStringExtra("time")!!.toLong() >= start)
        }
    }

    /** Convert moves the game's gems to the account (transfer_gems). */
    @Test
    fun convertMovesTheGamesGemsToTheAccount() {
        install(darts)
        AppRun().use { run ->
            run.ready()
            val list = openGameCenter(run)
            val before = AccountUtils.getGems(app)
            run.click(row(list, "Darts").findViewById(R.id.uiConvertButton))
            run.waitUntil("transfer_gems") { run.server.hits("giveaways_center/transfer_gems") == 1 }
            run.waitUntil("the gems added") { AccountUtils.getGems(app) == before + 120 }
            // After the +120 arrives, the game's stored gems must be 0, so its whole balance
            // moved.
            assertEquals(0, AccountUtils.getGamesStatusItem(app, darts)?.gems)
        }
    }

    /** The building row builds the centre; a building's window claims its passive gems; a connected game gone is reported. */
    @Test
    fun buildTheCentreClaimPassiveGemsAndReportAnUninstalledGame() {
        AppRun().use { run ->
            run.ready()
            val list = openGameCenter(run, build = false)
            // Before the centre exists only the building row is listed; after
            // build_giveaways_center the list grows to three.
            assertEquals(1, list.adapter!!.itemCount)
            run.click(list.getChildAt(0).findViewById(R.id.uiBuildButton))
            run.waitUntil("build_giveaways_center") { run.server.hits("giveaways_center/build_giveaways_center") == 1 }
            run.waitUntil("the game rows") { list.adapter!!.itemCount == 3 }
            // Popping the game center shows the build fragment, whose slots hold the windows
            // tapped next.
            run.activity.popFragment()
            run.idle()
            val before = AccountUtils.getGems(app)
            // Index 1 is the second slot; tapping its window is what sends claim_passive_gems.
            run.click(run.activity.buildFragment.slots()[1].window)
            run.waitUntil("claim_passive_gems") { run.server.hits("giveaways_center/claim_passive_gems") == 1 }
            // +8 is the passive-gem amount this test expects.
            run.waitUntil("the passive gems") { AccountUtils.getGems(app) == before + 8 }
            // darts is not installed in this test, so launching it leads to the uninstalled_game
            // request.
            GameManager.launchGame(run.activity, darts)
            run.waitUntil("uninstalled_game") { run.server.hits("giveaways_center/uninstalled_game") == 1 }
        }
    }

    /** The launch chain's island upgrade opens the transfer dialog once, which sends the player to the collection app with the account token; the upgrade plays once and the chain goes on. */
    @Test
    fun gamesTransferDialogOpensTheCollectionAppThenTheUpgradePlaysOnce() {
        AppRun().use { run ->
            run.ready()
            // Stored before invokeAfterSetup, so the launch chain reads these values when it runs.
            AccountUtils.setQuizGroup(app, QuizGroupAdsExpBean(webGamesTransferState = 1, mainIslandVersion = 1, mainIslandVersion1UpgradeGroup = 0))
            // Set only by the callback, so the final wait proves the chain continued past the
            // dialog and the upgrade.
            var chainGoesOn = false
            MainActivity.invokeAfterSetup(run.activity) { chainGoesOn = true }
            run.idle()
            // single() fails on zero or several transfer fragments, which checks that the dialog
            // opened once.
            val dialog = run.activity.supportFragmentManager.fragments.filterIsInstance<GamesTransferDialogFragment>().single().dialog!!
            run.click(dialog.findViewById(R.id.uiTransferButton))
            val store = shadowOf(run.activity).nextStartedActivity.data.toString()
            // The URL is passed as the failure message so a mismatch prints it; the link must end
            // with the account's second token.
            assertTrue(store, store.startsWith("market://details?id=spin.coin.game") && store.endsWith(AccountUtils.getToken2(app)!!))
            run.click(dialog.findViewById(R.id.uiDialogDismissButton))
            run.waitUntil("the kenken talk") { run.activity.mBinding.toraTalkDialogContainer.isShown }
            // finishWriting ends the text's writing before the mask is tapped to close the talk.
            run.activity.mBinding.toraTalkContent.finishWriting()
            run.click(run.activity.mBinding.fullScreenMask)
            run.waitUntil("the launch chain goes on") { chainGoesOn }
            assertTrue(AccountUtils.hasSeenTransferAnimation(app))
            // After the chain goes on, the animation is marked seen and no transfer fragment is
            // left.
            assertTrue(run.activity.supportFragmentManager.fragments.none { it is GamesTransferDialogFragment })
        }
    }
}
