/*
 * Runs the app's single screen from start to teardown. onCreate builds the binding and the
 * tutorial controller and registers with GameManager and AccountUtils; setupServerUrl then settles
 * ServerConfig.SERVER_URL before login, and the session answer (onSessionReset) syncs the island
 * state and starts the launch chain only once per activity. Tab fragments are shown or hidden in
 * uiContainer and cached in tabFragments, while pushed screens sit on the back stack above them
 * and are cleared whenever a tab is selected. Header counters read balances from AccountUtils, so
 * callers store first and animate after. The talk overlay and the spotlight share fullScreenMask,
 * and the spotlight field decides whether the talk may hide it.
 */
package app.fennetia.sdk

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.account.OnResumeControl
import app.fennetia.sdk.account.SetFirebaseInstanceIdControl
import app.fennetia.sdk.battle.BattleFragment
import app.fennetia.sdk.battle.BattleManager
import app.fennetia.sdk.chat.fragments.FriendMainFragment
import app.fennetia.sdk.collaboration.CollaborationDialogController
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.dollar.CashOutFragment
import app.fennetia.sdk.dollar.CashOutHistoryFragment
import app.fennetia.sdk.email.EmailLoginManager
import app.fennetia.sdk.email.getEmailStatusFromServer
import app.fennetia.sdk.gamecenter.GameCenterFragment
import app.fennetia.sdk.gamecenter.GameInfoAdapter
import app.fennetia.sdk.gamecenter.GetServerListControl
import app.fennetia.sdk.gamedialogs.GamesTransferManager
import app.fennetia.sdk.giftlist.MyWinsFragment
import app.fennetia.sdk.lottery.LotteryFragment
import app.fennetia.sdk.luckywheel.LuckyWheelFragment
import app.fennetia.sdk.mail.MailListFragment
import app.fennetia.sdk.main.MainFragment
import app.fennetia.sdk.mainisle.IsleController
import app.fennetia.sdk.mainisle.MainIsleFragment
import app.fennetia.sdk.mission.MissionFragment
import app.fennetia.sdk.mission.MissionListAdapter
import app.fennetia.sdk.music.BackgroundMusicPlayer
import app.fennetia.sdk.onboarding.OnboardingFragment
import app.fennetia.sdk.results.CollaborationFragment
import app.fennetia.sdk.results.CrossPromotionBean
import app.fennetia.sdk.results.FriendListBean
import app.fennetia.sdk.results.GamesStatusItem
import app.fennetia.sdk.results.MissionBean
import app.fennetia.sdk.results.PendingRequestBean
import app.fennetia.sdk.results.RecommendBean
import app.fennetia.sdk.results.SendBoomerangResult
import app.fennetia.sdk.settings.SettingsFragment
import app.fennetia.sdk.tutorial.SpotlightStepRunner
import app.fennetia.sdk.tutorial.TutorialManager
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.view.TextWriter
import app.member.center.jp.R
import app.ui.binding.ActivityMainBinding
import app.iaa.LinkManager
import com.facebook.CallbackManager
import com.google.firebase.messaging.FirebaseMessaging
import com.squareup.picasso.Picasso
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * The program's one activity: the header counters, the bottom tabs and the fragment host
 * (uiContainer), the kenken talk overlay and the tutorial spotlight. Every way back into the app
 * (launcher, local push, OneSignal push, YouTube screen) lands here.
 */
class MainActivity : AppCompatActivity(), MissionListAdapter.MissionActionListener,
    GameManager.GameListener, AccountUtils.AccountListener, GameInfoAdapter.GameItemActionListener {

    /**
     * Each value gets one fragment, created on first selection by createTabFragment and then kept
     * in tabFragments, and one bottom-bar view whose selected state selectTab sets.
     */
    enum class Tab { MAIN, MISSION, GIFT, FRIEND, SETTINGS }

    /** Pages a push or a dialog can open; pageName is the value carried in the intent extras. */
    enum class Page(val pageName: String) {
        /**
         * BUILDING and GAME_CENTER both open the game center in navigateToPage; ONBOARDING's name
         * also serves as the fragment tag that findOnboardingFragment looks up, so a second
         * onboarding dialog is not stacked on the first.
         */
        MAIN("main"), BUILDING("building"), MISSION("mission"), GIFT("gift"), FRIEND("friend"),
        SETTINGS("settings"), GAME_CENTER("game_center"), MAIL("mail"), ONBOARDING("onboarding")
    }

    /**
     * Assigned in onCreate before anything else reads it; the private setter lets other classes,
     * such as DateFormatter's talk helpers, read the views but not replace the binding.
     */
    lateinit var mBinding: ActivityMainBinding
        private set

    /**
     * Assigned in onCreate right after setContentView; login and onDestroy check isInitialized
     * before relying on it, while the other members use it directly.
     */
    private lateinit var tutorialController: TutorialController

    /** The root newbie-guide controller, created after the content view (its init looks views up). */
    @get:JvmName("gameControllerValue")
    val gameController: TutorialController get() = tutorialController
    /**
     * A Java-style getter kept beside the property; the JvmName on the property's getter is what
     * stops the two from clashing as getGameController() on the JVM. dialogController,
     * mailRepository and currentTab follow the same pattern.
     */
    fun getGameController(): TutorialController = tutorialController

    /** The home island's controller. */
    @get:JvmName("dialogControllerValue")
    val dialogController: IsleController = IsleController(this)
    fun getDialogController(): IsleController = dialogController

    /**
     * One manager for the activity's whole life; mailRepository and getMailRepository hand out
     * this same instance, and launchCompleteLogin, showAccountLogin and the e-mail check in the
     * launch chain all go through it.
     */
    val emailDialogManager = EmailLoginManager()
    @get:JvmName("mailRepositoryValue")
    val mailRepository: EmailLoginManager get() = emailDialogManager
    fun getMailRepository(): EmailLoginManager = emailDialogManager

    /**
     * Changed only by selectTab; onBackPressed reads it to decide whether back returns to MAIN or
     * leaves the activity.
     */
    @get:JvmName("currentTabValue")
    var currentTab: Tab = Tab.MAIN
        private set
    fun getCurrentTab(): Tab = currentTab

    /**
     * Created in onCreate with this activity as its action listener; onMissionListChanged and
     * handleMissionResult reach it through safe calls, so they do nothing while it is null.
     */
    var bottomBar: MissionListAdapter? = null
    /**
     * Built on first access, with the activity as both context and GameItemActionListener;
     * refreshGameCenter feeds it the stored centre status and games list.
     */
    val gameCenter: GameInfoAdapter by lazy { GameInfoAdapter(this, this) }
    fun getGameCenterSource(): GameInfoAdapter = gameCenter

    /**
     * The MAIN tab's fragment, created eagerly and reused: createTabFragment returns this
     * instance, so setLoadingVisible, openMainFragment and refreshMainPage can reach it before the
     * MAIN tab has been selected.
     */
    val buildFragment = MainIsleFragment()
    /**
     * Set by openGameCenterFragment each time it pushes a new game center.
     */
    var buildingFragment: GameCenterFragment? = null
    val collaborationDialog = CollaborationDialogController(this)
    val gamesTransferManager = GamesTransferManager(this)

    /** Ads are not part of this build; the friend screen only checks that there is none. */
    val adHelper: Any? = null

    /**
     * Facebook's callback manager; onActivityResult forwards every result to it, so a sign-in flow
     * started from this activity gets its answer.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()
    fun getCallbackManager(): CallbackManager = callbackManager

    /** True once the launch chain has shown the island; MainFragment shows its header only then. */
    var isContentVisible = false
        private set

    /**
     * One fragment per tab once that tab has been selected; nothing in this class removes entries,
     * so a hidden tab keeps its state, and mainFragment and missionFragment return null until
     * their tab has been opened.
     */
    private val tabFragments = HashMap<Tab, Fragment>()
    /**
     * The last coroutine started for the login bonus, a mission reward or a battle click; each new
     * one replaces the reference without cancelling the previous one.
     */
    private var missionJob: Job? = null
    /**
     * The periodic dollar update started in onResume; it is cancelled before every restart so only
     * one runs, and stopTimers clears it on pause.
     */
    private var timerJob: Job? = null
    /**
     * Guards the launch chain: the first session answer runs it, and every later one only
     * refreshes the main page.
     */
    private var launchStarted = false
    /**
     * The hole view that addSpotlight put on the root, or null; showTalk leaves fullScreenMask
     * visible while one is up so the spotlight keeps its dim.
     */
    private var spotlight: View? = null
    /**
     * The number of flyTo runs in progress, whatever counter they fly to; refreshGemCounter leaves
     * the gem number alone while it is above 0, so the periodic refresh does not jump ahead of a
     * flight.
     */
    private var pendingGemAnimations = Ref.IntRef()

    fun getMissionJob(): Job? = missionJob

    // region lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        // The login landscape covers the screen until showIsland hides it at the third launch
        // step.
        mBinding.uiLoginLandscape.visibility = View.VISIBLE
        tutorialController = TutorialController(this)
        bottomBar = MissionListAdapter(this)
        // Registered here and removed in onDestroy, so GameManager and AccountUtils callbacks can
        // arrive from now on, before login has finished.
        GameManager.addListener(this)
        AccountUtils.addListener(this)
        setupClickListeners()
        // Draws the header and tabs from whatever AccountUtils already holds, before the server
        // has answered.
        refreshAll2()
        // Last, because it may call login at once, and login needs tutorialController and the
        // listeners above already in place.
        setupServerUrl()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // Before the island is visible the push waits: showIsland later calls routeIntent on the
        // intent that setIntent just stored.
        if (isContentVisible) routeIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // The current tutorial step gets the lifecycle call first, so it can restore whatever it
        // paused.
        TutorialManager.getCurrentStep()?.onResume()
        // Only a logged-in session syncs here; before login, onSessionReset does the first sync.
        if (GameManager.isLoggedIn()) syncUserData(false)
        // Cancelled first, so repeated resumes never leave two periodic dollar updates running.
        timerJob?.cancel()
        timerJob = lifecycleScope.launch { periodicDollarUpdate(this@MainActivity) }
        startBackgroundMusic()
    }

    override fun onPause() {
        super.onPause()
        TutorialManager.getCurrentStep()?.onPause()
        stopTimers()
        stopBackgroundMusic()
    }

    override fun onDestroy() {
        GameManager.removeListener(this)
        AccountUtils.removeListener(this)
        // Guarded because tutorialController is lateinit and may not have been assigned.
        if (::tutorialController.isInitialized) tutorialController.releaseViews()
        // Releases the shared background music player; onPause only paused it.
        stopMediaPlayer()
        super.onDestroy()
    }

    @Deprecated("Forwards sign-in results to the callback manager")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    @Deprecated("Pushed screens first, then the main tab, then the quit prompt")
    override fun onBackPressed() {
        // The current tutorial step sees every back press first, but the press is still handled
        // below.
        TutorialManager.getCurrentStep()?.onBackPressed()
        // A pushed screen pops first (popFragment also restores the nav when the last one goes),
        // then any other tab returns to MAIN, and only on MAIN does back leave the activity.
        when {
            supportFragmentManager.backStackEntryCount > 0 -> popFragment()
            currentTab != Tab.MAIN -> selectTab(Tab.MAIN)
            else -> super.onBackPressed()
        }
    }

    // endregion

    // region start

    /**
     * The game server's base URL: the stored one, else the default from the server list (the
     * assets host), stored for the next start; the app.server.url property overrides it in runs.
     */
    private fun setupServerUrl() {
        // A stored URL skips the server list and logs in at once.
        val stored = AccountUtils.getServerBaseUrl(this)
        if (stored.isNotEmpty()) {
            // Set before login, because login stops when ServerConfig.getServerUrl fails.
            ServerConfig.SERVER_URL = stored
            login()
            return
        }
        // Without a stored URL the list is fetched; login runs from onFinish and returns early by
        // itself when no URL was set.
        GetServerListControl().getResult(this, onFinish = {
            lifecycleScope.launch { login() }
        }) { result ->
            val list = result?.list.orEmpty()
            // Prefers the entry whose countryCode equals the list's defaultX, else the first
            // entry; e.g. defaultX "us" with entries jp and us picks us's baseUrl, and an empty
            // list gives null so nothing is stored.
            val url = list.firstOrNull { it.countryCode == result?.defaultX }?.baseUrl ?: list.firstOrNull()?.baseUrl
            if (url != null) {
                // Stored so the next start takes the early branch above and skips the list.
                AccountUtils.setServerBaseUrl(this, url)
                AccountUtils.setHasGetServerList(this, true)
                ServerConfig.SERVER_URL = url
            }
        }
    }

    private fun login() {
        // No controller yet or an activity already finishing means no login, which keeps a late
        // onFinish from acting on a dead screen.
        if (!::tutorialController.isInitialized || isFinishing) return
        // Without a stored URL, a server list or the app.server.url setting there is no server to call.
        if (runCatching { ServerConfig.getServerUrl() }.isFailure) return
        // The install referrer, push token, attribution and links start before GameManager.login;
        // the push token is only stored here and is sent to the server in onSessionReset.
        InstallReferrerHelper().startReferrerConnection(this)
        FirebaseMessaging.getInstance(this).token.addOnSuccessListener { AccountUtils.setFirebaseInstanceId(this, it) }
        GameManager.takeTenjinAttribution(this)
        LinkManager.Builder().launch(this)
        GameManager.login(this)
    }

    /** Register or login answered: sync the island state, then run the launch chain once. */
    override fun onSessionReset() {
        val pushToken = AccountUtils.getFirebaseInstanceId(this)
        // Sent at most once: the hasSentFirebaseInstanceId flag stops repeats, and a token that
        // login's request has not yet delivered waits for a later session.
        if (pushToken != null && !AccountUtils.hasSentFirebaseInstanceId(this)) SetFirebaseInstanceIdControl.setFirebaseInstanceId(this, pushToken, callback = TokenSyncCallback(this))
        GameManager.updateTenjinUserInfo(this)
        GameManager.updateUtmMedium(this)
        lifecycleScope.launch {
            // The sync job is joined so the island state, games and missions are stored before the
            // chain or the refresh reads them.
            syncUserData(false)?.join()
            if (!launchStarted) {
                launchStarted = true
                LaunchChainStep1(this@MainActivity).invoke()
            } else {
                refreshMainPage()
            }
            // Waits until the island is visible and the fragment state is not saved before the
            // previous battle result is considered.
            awaitReady()
            collaborationDialog.showPrevBattleResultOrNot()
        }
    }

    /** giveaways_center/on_resume: the island, games and missions as the server has them. */
    fun syncUserData(animate: Boolean): Job? = lifecycleScope.launch {
        // The network call runs on the IO dispatcher; any failure is logged and ends the sync with
        // nothing stored.
        val result = runCatching { withContext(Dispatchers.IO) { OnResumeControl.fetchOnResumeResult(this@MainActivity) } }
            .onFailure { DateFormatter.logException(Exception(it)) }.getOrNull() ?: return@launch
        // A refused call (no session yet) answers without the island.
        @Suppress("SENSELESS_COMPARISON") if (result.giveawaysCenter == null) return@launch
        AccountUtils.setGiveawaysCenterStatus(this@MainActivity, result.giveawaysCenter)
        // A missing games list keeps the stored one, while missions and cross promotions are
        // replaced with what the answer carries.
        result.gamesStatusList?.let { AccountUtils.saveGamesStatusList2(this@MainActivity, it) }
        AccountUtils.saveMissionList(this@MainActivity, result.missionList)
        AccountUtils.setCrossPromotionList(this@MainActivity, result.crossPromotionList)
        // Runs after the stores above, because the counters and the island read AccountUtils
        // rather than the answer.
        reloadUserData(animate)
    }

    /**
     * Only shows what is already stored; animate decides whether the numbers roll to their new
     * values.
     */
    fun reloadUserData(animate: Boolean) {
        updateGems(animate)
        updateTickets(animate)
        updateDollars(animate)
        dialogController.refreshStatus()
    }

    /** Opens the island: onboarding first when it is not finished, then the newbie guide. */
    private fun showIsland(next: () -> Unit) {
        mBinding.uiLoginLandscape.visibility = View.GONE
        // Once this is true, onNewIntent routes pushes directly and awaitReady returns.
        isContentVisible = true
        selectTab(Tab.MAIN)
        // The launch intent's push is routed after MAIN is selected, so the push's page opens on
        // top of the tab bar state.
        routeIntent(intent)
        // The tag lookup keeps a second onboarding dialog from stacking on one that is already
        // showing.
        if (!AccountUtils.hasFinishedOnboarding(this) && findOnboardingFragment() == null) {
            OnboardingFragment.newInstance(true).show(supportFragmentManager, Page.ONBOARDING.pageName)
        }
        // next runs right after the dialog is shown, not after onboarding closes.
        next()
    }

    fun findOnboardingFragment(): OnboardingFragment? =
        supportFragmentManager.findFragmentByTag(Page.ONBOARDING.pageName) as? OnboardingFragment

    /** Logged in but the e-mail is not connected: offer the e-mail form. */
    fun launchCompleteLogin() {
        // Only an incomplete e-mail connection opens the form; the island status refreshes either
        // way.
        if (!AccountUtils.isEmailConnectionComplete(this)) emailDialogManager.showEmailStatusWithFallback(this)
        dialogController.refreshStatus()
    }

    fun showAccountLogin() = emailDialogManager.showEmailStatusDialog(this)

    // endregion

    // region navigation

    fun setupClickListeners() {
        mBinding.uiMainTab.setOnClickListener { selectTab(Tab.MAIN) }
        mBinding.uiMissionTab.setOnClickListener { openMissionFragment() }
        mBinding.uiGiftTab.setOnClickListener { openGiftFragment() }
        mBinding.uiFriendTab.setOnClickListener { selectTab(Tab.FRIEND) }
        mBinding.uiSettingsTab.setOnClickListener { selectTab(Tab.SETTINGS) }
    }

    /**
     * Called only from selectTab's getOrPut, so each tab's fragment is made once; MAIN reuses
     * buildFragment and FRIEND gets this activity attached before it is added.
     */
    private fun createTabFragment(tab: Tab): Fragment = when (tab) {
        Tab.MAIN -> buildFragment
        Tab.MISSION -> MissionFragment()
        Tab.GIFT -> MainFragment()
        Tab.FRIEND -> FriendMainFragment().also { it.attachMainActivity(this) }
        Tab.SETTINGS -> SettingsFragment()
    }

    /** Shows [tab]'s fragment in uiContainer (hiding the others) and marks its icon. */
    fun selectTab(tab: Tab) {
        // Pushed screens are cleared first so the tab never shows under a leftover screen.
        popAll()
        val transaction = supportFragmentManager.beginTransaction()
        // Every cached fragment is hidden and, for a tab not yet cached, a new one is added with
        // the tab's name as tag, all in one transaction.
        tabFragments.values.forEach { transaction.hide(it) }
        val fragment = tabFragments.getOrPut(tab) {
            createTabFragment(tab).also { transaction.add(R.id.uiContainer, it, tab.name) }
        }
        // commitNow puts the tab in place before callers such as openMissionAndP reach into it on
        // the next line; allowing state loss lets it run after onSaveInstanceState without
        // throwing.
        transaction.show(fragment).commitNowAllowingStateLoss()
        currentTab = tab
        listOf(mBinding.uiMainTab to Tab.MAIN, mBinding.uiMissionTab to Tab.MISSION, mBinding.uiGiftTab to Tab.GIFT,
            mBinding.uiFriendTab to Tab.FRIEND, mBinding.uiSettingsTab to Tab.SETTINGS)
            .forEach { (view, t) -> view.isSelected = t == tab }
        when (tab) {
            // The visit flags are set on every selection of those tabs, not only the first.
            Tab.GIFT -> AccountUtils.setVisitGiftFragment(this, true)
            Tab.MISSION -> AccountUtils.setVisitMissionFragment(this, true)
            else -> {}
        }
        updateTabHints()
    }

    /** Mission tab scrolled to [missionId] (0: the top). */
    fun selectTab(missionId: Int = 0) {
        openMissionFragment()
        // The mission fragment exists here because selectTab commits at once; this updateGems(Int)
        // overload scrolls the mission list to the mission and does not touch the gem counter.
        if (missionId != 0) updateGems(missionId)
    }

    fun switchTab() = selectTab(Tab.MAIN)
    fun openTab() = selectTab(Tab.MAIN)
    fun closeSettings() = selectTab(Tab.MAIN)

    fun openMainFragment(pageId: Int) {
        selectTab(Tab.MAIN)
        // navigateToPage sends unknown pages here with pageId 0.
        buildFragment.showPage(pageId)
    }

    fun openMissionFragment() = selectTab(Tab.MISSION)
    /**
     * Each filter is applied right after the synchronous tab switch; the fragment decides itself
     * whether it is visible enough to apply it.
     */
    fun openMissionAndP() { openMissionFragment(); missionFragment()?.applyFilterTabIfVisible() }
    fun openMissionAndQ() { openMissionFragment(); missionFragment()?.applyPiggyFilterIfVisible() }
    fun openMissionAndR() { openMissionFragment(); missionFragment()?.applyAllFilterTab() }

    fun openGiftFragment() = selectTab(Tab.GIFT)
    fun openWinList() { openGiftFragment(); mainFragment()?.showWinnersTab() }
    fun openReviewList() { openGiftFragment(); mainFragment()?.showReviewTab() }
    fun openGiftList(onShown: () -> Unit) {
        openGiftFragment()
        mainFragment()?.showOngoingTab()
        // onShown is posted to uiContainer, so it runs after the tab switch and the ongoing-tab
        // change have been handled on the main thread.
        mBinding.uiContainer.post(onShown)
    }

    fun refreshGifts() { mainFragment()?.refreshGiftList() }
    fun refreshGiftList() { mainFragment()?.getGiftListFragment()?.scheduleScrollToLast() }
    fun refreshGiftItem(giftId: Int) { mainFragment()?.getGiftListFragment()?.scrollToGift(giftId) }
    /**
     * False when the gift tab has not been opened yet and so has no gift list fragment.
     */
    suspend fun teachEnterGift(giftId: Int, entryNum: Int): Boolean =
        mainFragment()?.getGiftListFragment()?.teachEnterGift(giftId, entryNum) ?: false

    /**
     * Null until the gift tab was first opened; the GIFT tab holds a MainFragment (see
     * createTabFragment).
     */
    private fun mainFragment() = tabFragments[Tab.GIFT] as? MainFragment
    private fun missionFragment() = tabFragments[Tab.MISSION] as? MissionFragment

    /** Pushes [fragment] over the tabs; popFragment takes it off again. */
    fun addFragment(fragment: Fragment) {
        // Added over the tabs rather than replacing them, with a back-stack entry;
        // commitAllowingStateLoss does not throw after state save, but the add happens later, not
        // at once.
        supportFragmentManager.beginTransaction()
            .add(R.id.uiContainer, fragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    fun showFragment(fragment: Fragment) = addFragment(fragment)

    fun popFragment() {
        // popBackStack is asynchronous, so the count is read first; a count of 0 or 1 means the
        // stack is empty or about to be, and the nav and header come back. E.g. one pushed screen:
        // count 1, pop, showMainUi.
        val count = supportFragmentManager.backStackEntryCount
        if (count > 0) supportFragmentManager.popBackStack()
        if (count <= 1) showMainUi()
    }

    private fun popAll() {
        // The immediate pop is needed here: a plain popBackStack would leave the count unchanged
        // inside this loop and it would never end.
        while (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStackImmediate()
    }

    /**
     * The last visible fragment in uiContainer in the manager's list, which puts later-added
     * fragments after earlier ones.
     */
    fun getTopFragment(): Fragment? =
        supportFragmentManager.fragments.lastOrNull { it.isVisible && it.id == R.id.uiContainer }

    fun openGameCenterFragment() {
        // The visit flag is set before the push, so the flag is stored even if the screen is
        // popped at once.
        AccountUtils.setVisitGameCenter(this, true)
        addFragment(GameCenterFragment().also { buildingFragment = it })
    }

    fun openMyWins() = addFragment(MyWinsFragment())
    /**
     * The minimum amount and the interval are read from the stored values when the screen is
     * opened.
     */
    fun openDollarFragment() =
        addFragment(CashOutFragment.newInstance(AccountUtils.getCashOutMinimumAmount(this), AccountUtils.getCashOutInterval(this)))
    fun openDollarOffers() = addFragment(CashOutHistoryFragment())
    fun onCashOutCompleted() { popFragment(); updateDollars(true) }
    /**
     * A missing team collaboration opens the screen with id 0.
     */
    fun openCollaborationFragment() =
        addFragment(CollaborationFragment.newInstance(AccountUtils.getTeamCollaboration(this)?.id ?: 0))
    fun openLottery(lotteryId: Int, ticketCost: Int, imageUrl: String?, title: String) =
        addFragment(LotteryFragment.create(lotteryId, ticketCost, imageUrl, title))
    fun openGemsBackWheel(mailId: Int) = addFragment(LuckyWheelFragment.newGemsBackInstance(mailId))
    fun openMailList() = addFragment(MailListFragment.create(true))
    fun showBattleFragment() = addFragment(BattleFragment())
    fun openBattle(battleId: Int) = showBattleFragment()

    /**
     * The mail badge is part of the island status, so the whole island status refreshes.
     */
    fun updateMailBadge() = dialogController.refreshStatus()

    /**
     * Called when the last pushed screen goes: the nav comes back and the header is redrawn from
     * stored values.
     */
    fun showMainUi() {
        mBinding.uiNav.visibility = View.VISIBLE
        refreshAll2()
    }

    fun openGame(item: GamesStatusItem, source: Int) = GameManager.launchGame(this, item.packageName)

    /** Maps a Page.pageName (or a local push type) to its screen. */
    fun navigateToPage(page: String) {
        // Unknown names, including "main", open the island's first page; "onboarding_come_back"
        // opens onboarding with false where showIsland passes true, and neither opens it when one
        // is already shown.
        when (page) {
            Page.MISSION.pageName -> openMissionFragment()
            Page.GIFT.pageName -> openGiftFragment()
            Page.FRIEND.pageName -> selectTab(Tab.FRIEND)
            Page.SETTINGS.pageName -> selectTab(Tab.SETTINGS)
            Page.GAME_CENTER.pageName, Page.BUILDING.pageName -> openGameCenterFragment()
            Page.MAIL.pageName -> openMailList()
            Page.ONBOARDING.pageName, "onboarding_come_back" -> if (findOnboardingFragment() == null)
                OnboardingFragment.newInstance(false).show(supportFragmentManager, Page.ONBOARDING.pageName)
            else -> openMainFragment(0)
        }
    }

    private fun routeIntent(intent: Intent?) {
        intent ?: return
        // The onesignal_push_type extra wins when both are present; an intent with neither is left
        // untouched.
        val page = intent.getStringExtra("onesignal_push_type") ?: intent.getStringExtra("local_push_type") ?: return
        // Only local pushes are tracked, with group 0 when the intent carries none.
        intent.getStringExtra("local_push_type")?.let { AnalyticsEvents.trackLocalPushOpened(this, it, intent.getIntExtra("local_push_group", 0)) }
        // Both extras are removed so a later routeIntent on the same stored intent does not
        // navigate again.
        intent.removeExtra("onesignal_push_type")
        intent.removeExtra("local_push_type")
        navigateToPage(page)
    }

    fun setBottomBarVisible(visible: Boolean) {
        mBinding.uiNav.visibility = if (visible) View.VISIBLE else View.GONE
        // The shadow always follows the nav's visibility.
        mBinding.uiNavShadow.visibility = mBinding.uiNav.visibility
    }

    fun setLoadingVisible(visible: Boolean) = buildFragment.setLoading(visible)

    // endregion

    // region launch chain

    companion object {
        /**
         * Step 1: the e-mail status from the server; a change since the last start (an address
         * verified meanwhile) is handled before the island shows.
         */
        @JvmStatic
        fun runAfterEmailCheck(a: MainActivity, next: () -> Unit) {
            a.lifecycleScope.launch {
                val before = AccountUtils.getEmailStatus2(a)
                val result = getEmailStatusFromServer(a)
                // A null result, a failed status or an unchanged status leaves things as they are;
                // before was read prior to the server call, so it holds the status stored from
                // earlier.
                if (result?.status == "SUCCESS" && result.emailStatus != before) {
                    a.emailDialogManager.handleSubscribeStatus(a, result.emailStatus)
                }
                // next always runs, so the chain never stops at this step.
                next()
            }
        }

        /** Step 2: the header and the news ticker. */
        @JvmStatic
        fun runSecondLaunchStep(a: MainActivity, next: () -> Unit) {
            a.refreshAll2()
            a.updateNewsTicker(true)
            next()
        }

        /** Step 3: the island (and onboarding over it when not finished). */
        @JvmStatic
        fun runThirdLaunchStep(a: MainActivity, next: () -> Unit) = a.showIsland(next)

        /** Step 4: the island upgrade's games-transfer dialog, when it is due. */
        @JvmStatic
        fun invokeAfterSetup(a: MainActivity, next: () -> Unit) {
            a.lifecycleScope.launch {
                // isRunning keeps a transfer already in progress from starting twice; next runs
                // only after showTransferAnimationOrNot has returned.
                if (!a.gamesTransferManager.isRunning) a.gamesTransferManager.showTransferAnimationOrNot()
                next()
            }
        }

        @JvmStatic
        fun runNewbieStart(a: MainActivity, start: () -> Unit) = start()

        @JvmStatic
        fun refreshDollarCounter(a: MainActivity) {
            // A counter still rolling keeps its animation; the stored dollar is truncated for
            // display, e.g. 12.9 shows 12.
            if (!a.mBinding.uiDollarContainer.dollarCount.isNumChanging()) a.mBinding.uiDollarContainer.dollarCount.setNum(AccountUtils.getDollar(a).toInt())
        }

        /** The per-second header refresh: the gem counter and the multiplier bar's countdowns. */
        @JvmStatic
        fun refreshGemCounter(a: MainActivity) {
            // Skipped while any flyTo is in flight or the counter rolls, so the periodic refresh
            // never cuts an animation short.
            if (a.pendingGemAnimations.element == 0 && !a.mBinding.uiGemContainer.gemsCount.isNumChanging())
                a.mBinding.uiGemContainer.gemsCount.setNum(AccountUtils.getGems(a))
            a.updateMultiplierBar()
        }

        @JvmStatic
        fun prepareDollarAnimation(a: MainActivity) {
            a.mBinding.uiDollarContainer.root.visibility = View.VISIBLE
        }

        @JvmStatic
        fun getDollarHintVisibility(a: MainActivity): Int =
            if (AccountUtils.getDollar(a) >= AccountUtils.getCashOutMinimumAmount(a)) View.VISIBLE else View.GONE

        @JvmStatic
        fun onDollarUpdateDone(a: MainActivity) = a.dialogController.refreshStatus()

        /** Claims the mission's reward once any IAA dialog is done, then shows it. */
        @JvmStatic
        fun handleMissionResult(a: MainActivity, mission: MissionBean, rewardSummary: Map<String, String>) {
            GameManager.claimMissionRewards(a, mission.missionId) {
                // The gems come from the summary's "gems" text when it parses as a number, else
                // from mission.rewardGems, e.g. a summary of "abc" falls back to the mission's
                // value.
                a.animateCollectAndUpdateGems(rewardSummary["gems"]?.toIntOrNull() ?: mission.rewardGems)
                a.updateTickets(true)
                a.bottomBar?.notifyDataSetChanged()
            }
        }
    }

    /** The newbie guide after the launch chain: its stages, or the last unfinished step tutorial. */
    fun startNewbieGuide() {
        // Views are bound before any tutorial or the power-failure talk can start.
        tutorialController.bindViews()
        // Only a user who is no longer a newbie resumes the last unfinished step tutorial here.
        if (!AccountUtils.isNewbie(this)) TutorialManager.startLastTutorial(this)
        if (AccountUtils.isPowerFailureStarted(this)) {
            AnalyticsEvents.trackPowerFailureStart(this)
            showPowerFailureIntro()
        }
        // The login-bonus coroutine's job replaces missionJob, as startPendingJob does.
        missionJob = lifecycleScope.launch { cumulativeLoginCoroutine(this@MainActivity, AccountUtils.getCumulativeLoginActivityData(this@MainActivity)) }
        showKenkenVideoDialogIfDue()
    }

    /** The video promotion of the selected game, when AccountUtils.canShowKenkenVideoDialog allows it; shown once its player is ready. */
    private fun showKenkenVideoDialogIfDue() {
        val game = AccountUtils.getSelectedGamePackageName(this)
        val timePass = System.currentTimeMillis() - AccountUtils.getKenkenVideoDialogTimestamp(this)
        // The disabled flag is passed negated, as an enabled flag, along with the time since the
        // last showing and the allowed period.
        if (!AccountUtils.canShowKenkenVideoDialog(this, AccountUtils.getGcToHtExpV4(this), game,
                !AccountUtils.isKenkenVideoDialogDisabled(this), timePass, AccountUtils.getKenkenVideoDialogPeriod(this))) return
        // The timestamp is stored before the dialog is built, so the next check measures from this
        // attempt.
        AccountUtils.setKenkenVideoDialogTimestamp(this, System.currentTimeMillis())
        lifecycleScope.launch { DialogFactory.createKenkenVideoDialog(this@MainActivity, game!!).awaitPlayerReady() }
    }

    /** Kenken's power-failure talk, whose "help" leads to the repair missions. */
    fun showPowerFailureIntro() =
        GameManager.ShowShakeDialog(this, this, getString(R.string.kenken_words_power_failure_start)).onShakeDetected(null)

    /**
     * The same login-bonus coroutine as in startNewbieGuide, returned to the caller as well as
     * stored.
     */
    fun startPendingJob(): Job = lifecycleScope.launch {
        cumulativeLoginCoroutine(this@MainActivity, AccountUtils.getCumulativeLoginActivityData(this@MainActivity))
    }.also { missionJob = it }

    suspend fun awaitReady() {
        // Polls every 50 ms with no time limit; it returns at once when already ready and
        // otherwise ends only when the condition holds or the lifecycle scope is cancelled.
        while (!isContentVisible || supportFragmentManager.isStateSaved) delay(50)
    }

    fun resetTutorialState() {
        // The overlay goes before the step finishes, so a finishing step does not leave the dim
        // behind.
        removeOverlay()
        TutorialManager.getCurrentStep()?.finish()
    }

    fun onTutorialFinished() {
        removeOverlay()
        refreshAll2()
    }

    fun onTutorialDialogClosed() = refreshAll2()

    // endregion

    // region missions (MissionActionListener)

    override fun onContinuousLoginClicked() {
        val gc = AccountUtils.getContinuousLoginGc(this)
        // The empty lambda is the dialog's other callback; the claim callback animates every
        // reward kind and then refreshes the mission lists.
        DialogFactory.createContinuousLoginDialog(this, gc.claimable, gc.days, gc.rewardList, {}) {
            GameManager.claimContinuousLoginReward(this) {
                animateRewards(it.gems, it.dollar, it.tickets, it.wheel)
                onMissionListChanged()
            }
        }.show()
    }

    override fun onMissionClicked(mission: MissionBean) {
        // Checked in order: a completed, unclaimed power-recover mission claims through
        // claimPfMissionReward; other completed, unclaimed missions run the reward coroutine;
        // unfinished game or install-without-connect missions launch the game; anything else, such
        // as a claimed mission, does nothing.
        if (mission.isPowerRecoverMission && mission.isCompleted(this) && !mission.claimed) {
            GameManager.claimPfMissionReward(this, mission)
        } else if (mission.isCompleted(this) && !mission.claimed) {
            missionJob = lifecycleScope.launch { missionRewardCoroutine(this@MainActivity, mission, mapOf("gems" to mission.rewardGems.toString())) }
        } else if (!mission.isCompleted(this) && (mission.isGameType || mission.missionType == MissionBean.TYPE_INSTALL_WITHOUT_CONNECT)) {
            GameManager.launchGame(this, mission.packageName)
        }
    }

    override fun onRewardsClicked() = openMissionAndR()
    override fun onGameLaunch(packageName: String) = GameManager.launchGame(this, packageName)
    override fun onOfferwallClicked() = GameManager.claimOfferWallRewards(this)
    override fun onPromotionClicked(crossPromotion: CrossPromotionBean) = GameManager.openGamePage(this, crossPromotion.packageName)
    override fun onCollaborationClicked() = openCollaborationFragment()
    override fun onBattlePointsClicked() {
        // Stored in missionJob like the mission coroutines, replacing any earlier reference.
        missionJob = lifecycleScope.launch { BattleManager.handleBattleClick(this@MainActivity) }
    }

    // GameItemActionListener: the game-center rows.
    override fun onItemAction(gameItem: GamesStatusItem, type: Int) {
        // Unknown action types fall through to opening the game.
        when (type) {
            GameInfoAdapter.GameItemActionListener.ACTION_DOWNLOAD -> GameManager.openGamePage(this, gameItem.packageName)
            GameInfoAdapter.GameItemActionListener.ACTION_BUILD -> GameManager.connectGame(this, gameItem.packageName)
            GameInfoAdapter.GameItemActionListener.ACTION_CONVERT_POINT -> GameManager.transferGems(this, gameItem.packageName, gameItem.gems)
            else -> openGame(gameItem, 1)
        }
    }

    override fun onBannerAction(type: Int) = GameManager.buildGiveawaysCenter(this)
    override fun onRewardsReset() = refreshGameCenter()
    /** The newbie guide's stage 20001 waits for the first game built: its connect answer moves the guide on. */
    override fun onGameConnectStateChanged(packageName: String, hasWinner: Boolean) {
        // Any game's connect answer moves the stage while it is 20001; the stage is saved before
        // it is dispatched.
        if (tutorialController.stage == 20001) tutorialController.run { incrementStage(); saveStage(); dispatchStage() }
    }
    override fun onGamesStatusListChanged(item: ArrayList<GamesStatusItem>) = refreshGameCenter()
    /** The game center's list: the stored centre status and games. */
    fun refreshGameCenter() {
        gameCenter.giveawaysStatus = AccountUtils.getGiveawaysCenterStatus(this)
        // Without a stored games list the adapter only redraws with the new status.
        AccountUtils.getGamesStatusList(this)?.let { gameCenter.setGamesStatusList(it) } ?: gameCenter.notifyDataSetChanged()
    }

    /** Position of the first mission ready to claim, 0 when there is none. */
    fun findMissionIndex(): Int =
        AccountUtils.getStoredMissions(this).indexOfFirst { it.isCompleted(this) && !it.claimed }.coerceAtLeast(0)

    /**
     * Both scroll helpers do nothing until the mission tab has been opened.
     */
    fun updateFriends(index: Int) { missionFragment()?.scrollToPositionWithOffset(index) }
    fun updatePoints(edge: Int) { missionFragment()?.postScrollToEdge(edge) }

    fun updateGems(missionId: Int) { missionFragment()?.scrollToMissionPosition(missionId) }

    fun showFinalMission() {
        openMissionFragment()
        // Scrolls to the newbie final mission when one is stored; otherwise the tab just opens.
        AccountUtils.getNewbieFinalMission(this)?.let { updateGems(it.missionId) }
    }

    fun claimFirstReadyMission() {
        // Goes through onMissionClicked, so the same claim branches apply to the first ready
        // mission.
        AccountUtils.getStoredMissions(this).firstOrNull { it.isCompleted(this) && !it.claimed }?.let { onMissionClicked(it) }
    }

    fun clickMissionButton() {
        // Does nothing when the mission tab was never opened or the ready mission's view or button
        // is not found.
        missionFragment()?.getMissionViewAt(readyMissionId())?.findViewById<View>(R.id.uiMissionButton)?.performClick()
    }

    /** The mission at findMissionIndex, by id (MissionFragment.getMissionViewAt takes an id). */
    private fun readyMissionId(): Int = AccountUtils.getStoredMissions(this).getOrNull(findMissionIndex())?.missionId ?: 0

    // endregion

    // region talk overlay and spotlight

    /** The kenken talk: shows [text] with [img] and returns when the user taps on. */
    suspend fun showTalk(text: String, @DrawableRes img: Int, extra: Any? = null) {
        val done = CompletableDeferred<Unit>()
        mBinding.fullScreenMask.visibility = View.VISIBLE
        mBinding.toraTalkDialogContainer.visibility = View.VISIBLE
        mBinding.toraImageViewContainer.visibility = View.VISIBLE
        mBinding.toraImageViewContainer.removeAllViews()
        // The image is given a match-parent layout inside its container.
        mBinding.toraImageViewContainer.addView(ImageView(this).apply { setImageResource(img) },
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The tap-to-continue hint stays invisible until the writer reports that the text is fully
        // written.
        mBinding.uiToraTapToContinue.visibility = View.INVISIBLE
        mBinding.toraTalkContent.setOnWritingEndListener(object : TextWriter.OnWritingEndListener {
            override fun onWritingEnd() { mBinding.uiToraTapToContinue.visibility = View.VISIBLE }
        })
        mBinding.toraTalkContent.startWriting(text)
        // Two taps: one while the text is still being written finishes it at once, and the next
        // completes done, which lets showTalk return.
        mBinding.fullScreenMask.setOnClickListener {
            if (mBinding.toraTalkContent.writing) mBinding.toraTalkContent.finishWriting() else done.complete(Unit)
        }
        done.await()
        // The listener is cleared before hiding, so a late tap cannot complete an already finished
        // talk.
        mBinding.fullScreenMask.setOnClickListener(null)
        mBinding.toraTalkDialogContainer.visibility = View.GONE
        mBinding.toraImageViewContainer.visibility = View.GONE
        // With a spotlight up the mask stays, since the spotlight relies on its dim.
        if (spotlight == null) mBinding.fullScreenMask.visibility = View.GONE
    }

    suspend fun showKenkenTalk(text: String, @DrawableRes img: Int) = showTalk(text, img)
    suspend fun showKenkenMessage(text: String, @DrawableRes img: Int) = showTalk(text, img)
    suspend fun showTutorialMessage(text: String, @DrawableRes img: Int) = showTalk(text, img)
    suspend fun showCharacterMessage(text: String, @DrawableRes img: Int) = showTalk(text, img)
    suspend fun showResultDialog(text: String, @DrawableRes img: Int) = showTalk(text, img)
    suspend fun showSpotlightText(text: String, @DrawableRes img: Int, extra: Any? = null) = showTalk(text, img, extra)

    /** The view a spotlight index points at (see the tutorial steps). */
    private fun spotlightView(index: Int): View? = when (index) {
        // Targets 1, 2, 5, 6 and 8 to 11 exist only once their screens have been shown; a missing
        // target makes showTab return with nothing dimmed.
        0 -> mBinding.uiGiftTab
        1 -> mainFragment()?.getGiftListFragment()?.view
        2 -> findViewById(R.id.uiGameCenterWindow)
        3 -> mBinding.uiMainTab
        4 -> mBinding.uiMissionTab
        5 -> missionFragment()?.getMissionViewAt(readyMissionId())
        6 -> AccountUtils.getNewbieFinalMission(this)?.let { missionFragment()?.getMissionViewAt(it.missionId) }
        7 -> findViewById(R.id.uiBuildButton)
        8 -> TutorialManager.missionBean?.let { missionFragment()?.getMissionViewAt(it.missionId) }
        9 -> mainFragment()?.getTabViewAt(0)
        10 -> mainFragment()?.getTabViewAt(2)
        11 -> mainFragment()?.getTabViewAt(1)
        else -> null
    }

    /**
     * Dims the screen and lifts the target at [index] above the dim ([shape] 0 round, 1 square,
     * [radius] px around it); a tap on it goes to the current tutorial step, whichever of its
     * hooks that step implements.
     */
    fun showTab(index: Int, shape: Int, radius: Float, extra: Any? = null, flag: Boolean = false) {
        // Any earlier spotlight is removed first, so only one hole is ever on the root.
        removeOverlay()
        val target = spotlightView(index) ?: return
        addSpotlight(target, shape, radius) {
            val step = TutorialManager.getCurrentStep() ?: return@addSpotlight
            // The hooks are called in this fixed order on every tap, so a step that implements
            // several sees them all at once.
            step.onSecondary()
            step.onComplete()
            step.onSpotlightClick()
            step.onTargetClicked()
            if (spotlight == null) step.onSpotlightEnd() // the tap ended the spotlight
        }
    }

    private fun addSpotlight(target: View, shape: Int, radius: Float, onTap: () -> Unit) {
        // The hole is placed in the root at the target's window position, grown by radius on each
        // side; e.g. a 100x40 px target at (20, 300) with radius 8 gives a 116x56 hole at (12,
        // 292).
        val at = IntArray(2).also { target.getLocationInWindow(it) }
        val hole = View(this).apply {
            background = GradientDrawable().apply {
                this.shape = if (shape == 0) GradientDrawable.OVAL else GradientDrawable.RECTANGLE
                // A white ring 4 dp wide marks the target; the inside is left transparent.
                setStroke((4 * resources.displayMetrics.density).toInt(), Color.WHITE)
            }
            layoutParams = ConstraintLayout.LayoutParams((target.width + 2 * radius).toInt(), (target.height + 2 * radius).toInt())
            x = at[0] - radius
            y = at[1] - radius
            setOnClickListener { onTap() }
        }
        mBinding.fullScreenMask.visibility = View.VISIBLE
        // The mask's earlier listener, such as showTalk's, is dropped so taps act only through the
        // hole.
        mBinding.fullScreenMask.setOnClickListener(null)
        mBinding.root.addView(hole)
        spotlight = hole
    }

    /** Spotlights [target] until it is tapped; with [passThrough] the tap then reaches the target. */
    suspend fun awaitSpotlightTap(target: View, passThrough: Boolean) {
        removeOverlay()
        val tapped = CompletableDeferred<Unit>()
        // Always a square hole with an 8 dp margin, whatever shape the tutorial steps use
        // elsewhere.
        addSpotlight(target, 1, 8 * resources.displayMetrics.density) { tapped.complete(Unit) }
        tapped.await()
        removeOverlay()
        // The overlay is removed before the click, so the target's own listener runs with the
        // screen undimmed.
        if (passThrough) target.performClick()
    }

    fun spotlightTarget(index: Int, shape: Int, radius: Float, extra: Any? = null, flag: Boolean = false) = showTab(index, shape, radius, extra, flag)
    fun showSpotlight(index: Int, shape: Int, radius: Float, extra: Any? = null, flag: Boolean = false) = showTab(index, shape, radius, extra, flag)
    fun showGiftReward(index: Int, shape: Int, radius: Float, extra: Any? = null, flag: Boolean = false) = showTab(index, shape, radius, extra, flag)
    fun showRewardAnimation(index: Int, shape: Int, radius: Float, extra: Any? = null, flag: Boolean = false) = showTab(index, shape, radius, extra, flag)

    fun removeOverlay() {
        // With no spotlight it still hides the mask, whichever code made it visible.
        spotlight?.let { mBinding.root.removeView(it) }
        spotlight = null
        mBinding.fullScreenMask.visibility = View.GONE
    }

    fun clearSpotlight() = removeOverlay()
    fun resetSpotlight() = removeOverlay()

    /**
     * Null when the transfer button is not in the view tree; findMissionTabTarget always returns a
     * runner, since the tab is in the activity's binding.
     */
    fun findSpinCoinTarget(): SpotlightStepRunner? = findViewById<View>(R.id.uiGamesTransferButton)?.let { SpotlightStepRunner(this, it) }
    fun findMissionTabTarget(): SpotlightStepRunner? = SpotlightStepRunner(this, mBinding.uiMissionTab)
    fun findTabTarget(missionId: Int): SpotlightStepRunner? =
        missionFragment()?.getMissionViewAt(missionId)?.let { SpotlightStepRunner(this, it) }
    fun findReviewListTarget(): SpotlightStepRunner? =
        mainFragment()?.getReviewListFragment()?.getRecyclerView()?.let { SpotlightStepRunner(this, it) }
    fun animateGiftItem(giftId: Int): SpotlightStepRunner? =
        mainFragment()?.getGiftListFragment()?.findGiftView(giftId)?.let { SpotlightStepRunner(this, it) }

    // endregion

    // region counters and rewards

    fun refreshAll2() {
        // Draws every counter from stored values without animation; the friend and gift tabs show
        // only while their flags are set.
        updateGems(false)
        updateTickets(false)
        updateDollars(false)
        updateTabHints()
        updateMultiplierBar()
        mBinding.uiFriendTab.visibility = if (AccountUtils.isFriendTabEnable(this)) View.VISIBLE else View.GONE
        mBinding.uiGiftTab.visibility = if (AccountUtils.isGiftTabShouldShow(this)) View.VISIBLE else View.GONE
    }

    fun updateAllStatuses() { refreshAll2(); dialogController.refreshStatus() }
    /**
     * The island redraws only once its fragment has a binding, so before that only the header
     * updates.
     */
    fun refreshMainPage() { refreshAll2(); buildFragment.binding?.let { buildFragment.refreshState(it) } }

    /** The multiplier bar: the passive-gems multiplier and the best running mission multiplier, with their countdowns. */
    private fun updateMultiplierBar() {
        val bar = mBinding.uiMultiplierBar
        // The passive multiplier counts only while the centre status reports one; from the
        // missions, the highest multiplier among those with time left is used.
        val passive = AccountUtils.getGiveawaysCenterStatus(this)?.takeIf { it.hasPassiveGemsMultiplier }
        val mission = AccountUtils.getStoredMissions(this).filter { it.multiplierRemainTime > 0 }.maxByOrNull { it.multiplier }
        bar.root.visibility = if (passive != null || mission != null) View.VISIBLE else View.GONE
        // The badge prefers the passive multiplier as written, else the mission's with one
        // decimal, e.g. 1.5 gives "x1.5" and 2 gives "x2.0"; with neither, the bar is hidden and
        // the badge reads "x1".
        bar.multiplierBadge.text = "x" + (passive?.passiveGemsMultiplier?.toString() ?: mission?.multiplier?.let { "%.1f".format(it) } ?: "1")
        bar.passiveGemsCountdown.text = passive?.let { countdown(it.passiveGemsMultiplierRemainTime) }.orEmpty()
        bar.missionMultiplierCountdown.text = mission?.let { countdown(it.multiplierRemainTime) }.orEmpty()
    }

    private fun countdown(millis: Long): String {
        // Negative times show as zero; e.g. 3725000 ms is 3725 s, which gives "01:02:05", and more
        // than 99 hours widens the hours field.
        val s = millis.coerceAtLeast(0L) / 1000
        return String.format(java.util.Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
    }

    private fun updateTabHints() {
        val hint = AccountUtils.getTabHint(this)
        val now = System.currentTimeMillis()
        fun show(view: android.widget.TextView, text: String?, end: Long?) {
            view.text = text
            // A hint shows when it has text and either no end time or one still ahead of now.
            view.visibility = if (!text.isNullOrEmpty() && (end == null || end > now)) View.VISIBLE else View.GONE
        }
        show(mBinding.uiMissionTabHint, hint?.missionTabHint, hint?.missionTabHintEndTime)
        // Without a friend hint, a positive friend notification count is shown instead, e.g. 3
        // shows "3" and 0 hides the hint.
        show(mBinding.uiFriendTabHint, hint?.friendTabHint ?: AccountUtils.getFriendTabNotification(this).takeIf { it > 0 }?.toString(), hint?.friendTabEndTime)
    }

    fun updateNewsTicker(show: Boolean) {
        val items = AccountUtils.getNewsStickers(this).orEmpty()
        // Hidden when show is false or there is nothing to tick; the items are added to the
        // marquee on every call.
        mBinding.uiMarqueeContainer.visibility = if (show && items.isNotEmpty()) View.VISIBLE else View.GONE
        items.forEach { mBinding.uiMarquee.addItem(it.text) }
        if (show) mBinding.uiMarquee.startMarquee() else mBinding.uiMarquee.stopMarquee()
    }

    /**
     * The header and the gift tab both read the stored gems, so they always show the same value.
     */
    fun updateGems(animate: Boolean) { mBinding.uiGemContainer.gemsCount.doUpdateNumAsync(AccountUtils.getGems(this), animate); mainFragment()?.startGemNumUpdate(animate = animate) }
    fun updateTickets(animate: Boolean) { mBinding.uiTicketContainer.ticketCount.doUpdateNumAsync(AccountUtils.getTickets(this), animate); mainFragment()?.startTicketNumUpdate(animate) }
    fun updateDollars(animate: Boolean) {
        // Dollars update through a coroutine in the lifecycle scope, which ends with the activity.
        lifecycleScope.launch { dollarNumUpdateCoroutine(this@MainActivity, animate, AccountUtils.getDollar(this@MainActivity)) }
    }

    fun refreshProfile(animate: Boolean) = updateGems(animate)
    fun refreshItems(animate: Boolean) = updateTickets(animate)
    fun refreshCash(animate: Boolean) = updateDollars(animate)
    fun refreshDollarsBadge(animate: Boolean) = updateDollars(animate)
    fun refreshTickets() = updateTickets(true)
    /** After a gift entry: the balances it changed and the mail it may have sent. */
    fun refreshMailList() {
        // Gems, tickets and the mail badge are refreshed together, since a gift entry may change
        // all three.
        updateGems(true)
        updateTickets(true)
        updateMailBadge()
    }

    /** Credits rewards granted by a dialog to the stored balances; callers play the animations. */
    fun addRewards(gems: Int, dollars: Float = 0f, tickets: Int = 0) {
        // Gems go through addGems, while tickets and dollars are written as the stored value plus
        // the amount; nothing is animated here.
        AccountUtils.addGems(this, gems)
        AccountUtils.setGiveawayTickets(this, AccountUtils.getTickets(this) + tickets)
        AccountUtils.setGiveawaysDollar(this, AccountUtils.getDollar(this) + dollars)
    }

    /** Coins a claimed in-app gift brought (the claim already stored the server's total): the coin animation. */
    fun addInAppDollar(amount: Int) = animateCollectDollars(amount)

    /** An image to fly to a header counter, centred on the screen; the caller adds it to a parent. */
    fun createCollectImage(@DrawableRes imgRes: Int, isVector: Boolean): ImageView {
        // A 40 dp square, e.g. 80 px at density 2.0, centred on the root: a 1080x1920 root puts it
        // at (500, 920).
        val size = (40 * resources.displayMetrics.density).toInt()
        return ImageView(this).apply {
            if (isVector) setImageDrawable(ContextCompat.getDrawable(this@MainActivity, imgRes)) else setImageResource(imgRes)
            layoutParams = ConstraintLayout.LayoutParams(size, size)
            x = (mBinding.root.width - size) / 2f
            y = (mBinding.root.height - size) / 2f
        }
    }

    /** [count] images fly from the centre to [target]; [onEnd] runs after the last one lands. */
    private fun flyTo(target: View, @DrawableRes img: Int, count: Int, onEnd: () -> Unit): Job = lifecycleScope.launch {
        // The count is clamped to between 1 and 8 images, e.g. 0 flies one and 25 flies eight.
        val images = (1..count.coerceIn(1, 8)).map { createCollectImage(img, true).also { mBinding.root.addView(it) } }
        val left = Ref.IntRef().apply { element = images.size }
        // Counted for every target, not only gems, so any flight pauses the periodic gem refresh.
        pendingGemAnimations.element++
        val done = CompletableDeferred<Unit>()
        val at = IntArray(2).also { target.getLocationInWindow(it) }
        images.forEachIndexed { i, view ->
            AnimatorSet().apply {
                playTogether(ObjectAnimator.ofFloat(view, "x", at[0].toFloat()), ObjectAnimator.ofFloat(view, "y", at[1].toFloat()))
                duration = 500
                // Staggered by 80 ms, so the eighth image starts at 560 ms and lands at 1060 ms.
                startDelay = i * 80L
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        RemoveImageAction(this@MainActivity, view, left).invoke()
                        // done completes once the removal action has brought left down to 0, after
                        // the last image lands.
                        if (left.element == 0) done.complete(Unit)
                    }
                })
                start()
            }
        }
        // One sound per flight, played as the images start.
        playCollectSound()
        done.await()
        // The count drops before onEnd, so the counter update in onEnd is not held back by this
        // flight.
        pendingGemAnimations.element--
        onEnd()
    }

    /**
     * Each counter updates after the flight from the stored value, so the store must already hold
     * the new total before these are called.
     */
    fun animateCollectGems(count: Int) { flyTo(mBinding.uiGemContainer.gemImage, R.drawable.ic_gem, count) { updateGems(true) } }
    /**
     * The flag only sets the number of images: true flies 5 and false flies 1.
     */
    fun animateCollectGems(animate: Boolean) = animateCollectGems(if (animate) 5 else 1)
    fun animateCollectTickets(count: Int) { flyTo(mBinding.uiTicketContainer.ticketImage, R.drawable.ic_ticket, count) { updateTickets(true) } }
    fun animateCollectTickets(animate: Boolean) = animateCollectTickets(if (animate) 5 else 1)
    fun animateCollectDollars(count: Int) { flyTo(mBinding.uiDollarContainer.image, R.drawable.ic_dollar, count) { updateDollars(true) } }
    /**
     * Wheels fly to the main tab and end with an island status refresh rather than a counter.
     */
    fun animateCollectWheels(count: Int) { flyTo(mBinding.uiMainTab, R.drawable.ic_lucky_wheel, count) { dialogController.refreshStatus() } }
    fun animateCollectAndUpdateGems(count: Int) = animateCollectGems(count)
    fun animateCollectAndUpdateTickets(count: Int) = animateCollectTickets(count)
    fun animateCollectAndUpdateDollars(count: Int, animate: Boolean) { flyTo(mBinding.uiDollarContainer.image, R.drawable.ic_dollar, count) { updateDollars(animate) } }
    fun animatePiggyCollect(count: Int) = animateCollectAndUpdateDollars(count, true)
    fun animateCollectRewards(count: Int): Job = flyTo(mBinding.uiGemContainer.gemImage, R.drawable.ic_gem, count) { updateGems(true) }

    /** Gems from an island obstacle, then the island redrawn. */
    fun animateCollectAndRefresh(resId: Int) {
        // resId sets how many gem images fly; after landing, loading is hidden and the island
        // redraws.
        flyTo(mBinding.uiGemContainer.gemImage, R.drawable.ic_gem, resId) {
            updateGems(true)
            setLoadingVisible(false)
            refreshMainPage()
        }
    }

    fun animateRewards(gems: Int, dollars: Float, tickets: Int, wheels: Int) {
        // Only positive amounts animate; dollars are truncated, so 0.5 still calls
        // animateCollectDollars(0), which flyTo clamps to one image.
        if (gems > 0) animateCollectGems(gems)
        if (dollars > 0) animateCollectDollars(dollars.toInt())
        if (tickets > 0) animateCollectTickets(tickets)
        if (wheels > 0) animateCollectWheels(wheels)
    }

    fun showRewardTicket(count: Int) = animateCollectTickets(count)
    fun showFrisbeeReward(count: Int) = animateCollectGems(count)

    /** GameManager.showRewardDialog: a mission's rewards, sent to the mail box or added here. */
    fun showRewardDialog(mission: MissionBean?, toMail: Boolean) {
        // Rewards sent to the mail box only refresh the badge; otherwise the mission's gems and
        // tickets animate, and a null mission animates nothing.
        if (toMail) {
            updateMailBadge()
        } else {
            animateRewards(mission?.rewardGems ?: 0, 0f, mission?.rewardTicketNum ?: 0, 0)
        }
    }

    fun loadSnsImage(url: String?) {
        // Null or empty URLs are ignored; Picasso loads the image into the share buffer's gift
        // image.
        if (url.isNullOrEmpty()) return
        Picasso.get().load(url).into(mBinding.uiSharedSnsBuffer.giftImage)
    }

    /** Draws the share buffer into an image in the media store and returns its Uri, for sharing. */
    fun createSharedSnsUri(): Uri? {
        val view = mBinding.uiSharedSnsBuffer.root
        // A share buffer that is not laid out yet gives null rather than an empty image.
        if (view.width == 0 || view.height == 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // insertImage returns null when the media store refuses the image, and then so does this
        // method.
        @Suppress("DEPRECATION")
        return MediaStore.Images.Media.insertImage(contentResolver, bitmap, "share", null)?.let(Uri::parse)
    }

    // endregion

    // region sound and music

    fun playSound(@RawRes res: Int) {
        if (!AccountUtils.isSoundEffectEnabled(this)) return
        // A missing volume setting plays at full volume.
        val volume = AccountUtils.getSoundEffectVolume(this) ?: 1f
        // Each call makes its own player, which releases itself when playback completes; a null
        // player from create plays nothing.
        MediaPlayer.create(this, res)?.apply {
            setVolume(volume, volume)
            setOnCompletionListener { it.release() }
            start()
        }
    }

    fun playCollectSound() = playSound(R.raw.collection_sound)

    /** The island music (music.BackgroundMusicPlayer), when the music setting is on. */
    fun startBackgroundMusic() {
        if (!AccountUtils.isBackGroundSoundEnabled(this)) return
        // Nothing starts while the music setting is off; onResume calls this on every resume.
        BackgroundMusicPlayer.playBackgroundSound(this, R.raw.bgm_main)
    }

    fun stopBackgroundMusic() = BackgroundMusicPlayer.pauseBackgroundSound()
    fun playBgm() = startBackgroundMusic()

    /** Stops the per-second counters and the music, while a video plays. */
    fun stopTimers() {
        // onResume starts the timer again, so the pause lasts only until the next resume.
        timerJob?.cancel()
        timerJob = null
        stopBackgroundMusic()
    }

    fun stopMediaPlayer() = BackgroundMusicPlayer.release()

    /**
     * The default is read from AccountUtils on each call, so a call with no argument applies the
     * current setting.
     */
    fun setMusicVolume(volume: Float? = AccountUtils.getBackgroundSoundVolume(this)) =
        BackgroundMusicPlayer.setBackgroundSoundVolume(volume)

    // endregion

    // region GameManager and AccountUtils events

    override fun onMailListUpdated(mailList: ArrayList<app.fennetia.sdk.results.MailBean>) = updateMailBadge()
    override fun onStateChanged() = refreshMainPage()
    override fun onGiveawaysUpdated() = reloadUserData(true)
    override fun onGemsTransferred(amount: Int) = animateCollectGems(amount)
    override fun onGemsChanged() = updateGems(true)
    override fun onIslandStatusChanged(status: Int) = refreshMainPage()
    override fun onMissionListChanged() {
        // The bar gets missions and cross promotions together, then the continuous-login state,
        // and the mission tab refreshes itself if it has been opened.
        bottomBar?.setMissions(AccountUtils.getStoredMissions(this), AccountUtils.getCrossPromotionList(this))
        bottomBar?.setContinuousLogin(AccountUtils.isEnabled(this), AccountUtils.getContinuousLoginGc(this))
        missionFragment()?.onMissionListChanged()
    }

    override fun onFriendListUpdated(friendList: ArrayList<FriendListBean>) {
        (tabFragments[Tab.FRIEND] as? FriendMainFragment)?.onFriendListLoaded(friendList)
    }

    override fun onRecommendListUpdated(recommendedList: ArrayList<RecommendBean>) {
        (tabFragments[Tab.FRIEND] as? FriendMainFragment)?.onRecommendListLoaded(recommendedList)
    }

    override fun onFriendRequestChanged(pendingRequest: ArrayList<PendingRequestBean>?, sentRequest: ArrayList<PendingRequestBean>?) {
        // The request count is stored even when the friend tab was never opened; the early return
        // skips only the UI update.
        pendingRequest?.let { AccountUtils.setRequestsNum(this, it.size) }
        val friends = tabFragments[Tab.FRIEND] as? FriendMainFragment ?: return
        pendingRequest?.let { friends.onPendingLoaded(it) }
        sentRequest?.let { friends.onSentRequestsLoaded(it) }
    }

    override fun onNicknameChanged() { (tabFragments[Tab.SETTINGS] as? SettingsFragment)?.onNicknameChanged() }

    override fun onFriendRequestResponded(gems: Int) {
        // Gems animate only for a positive amount, while the frisbee counts update in either case.
        if (gems > 0) animateCollectGems(gems)
        (tabFragments[Tab.FRIEND] as? FriendMainFragment)?.updateFrisbees(AccountUtils.getBoomerangSentToday(this), AccountUtils.getBoomerangLimit(this))
    }

    override fun onBoomerangSent(result: SendBoomerangResult) {
        (tabFragments[Tab.FRIEND] as? FriendMainFragment)?.updateFrisbees(result.sentNumDaily, result.dailyLimit)
    }

    // endregion
}
