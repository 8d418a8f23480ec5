/*
 * Builds the home island screen from a view binding, wires its buttons and building slots to
 * MainActivity actions, and redraws them from state stored in AccountUtils. slots() maps fixed
 * island positions to their views, and gameAt finds the stored game for a position; refreshState,
 * onSlotClicked and claimPassiveGems all go through that pair. binding exists only between
 * onCreateView and onDestroyView, so each method here that touches views checks it or slots()
 * first, while page and loadingCount are plain fields that outlive the view. onViewCreated wires
 * the clicks, restores the page, draws once and starts the poller job, which onDestroyView cancels
 * before dropping the binding.
 */
package app.fennetia.sdk.mainisle

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.android_wheel.SlotMachineActivity
import app.fennetia.sdk.luckywheel.LuckyWheelFragment
import app.fennetia.sdk.battle.BattleEntranceFragment
import app.fennetia.sdk.collaboration.CollaborationEntranceFragment
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.gamecenter.ClaimPassiveGemsControl
import app.fennetia.sdk.mission.MissionListAdapter
import app.fennetia.sdk.results.BuildingStatus
import app.fennetia.sdk.results.GamesStatusItem
import app.member.center.jp.R
import app.ui.binding.MainIslandBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The MainActivity hosting [fragment], or null while it is detached or hosted elsewhere. */
internal fun getMActivityOf(fragment: MainIsleFragment): MainActivity? = fragment.activity as? MainActivity

/**
 * The home island (main tab): isle 1 with its building slots, the game-center window and the
 * collectibles, isle 2 and the tool isle 3 (positions 7 to 15), and the buttons around them.
 * Island state is refreshed once a second while the view exists.
 */
class MainIsleFragment : Fragment() {

    /**
     * Page ids passed to showPage and by the switch-isle dialog; each one selects which of the
     * three isle roots is visible.
     */
    companion object {
        const val PAGE_ISLE_1 = 0
        const val PAGE_ISLE_2 = 1
        const val PAGE_ISLE_3 = 2

        /**
         * Reward kinds returned by the group getters below.
         */
        const val REWARD_GEMS = 0
        const val REWARD_TICKETS = 1
        const val REWARD_DOLLARS = 2

        /** The page openMainFragment opens by default: isle 1. */
        @JvmStatic
        fun mainFragmentId() = PAGE_ISLE_1

        /** Isle 2 (green grass) buildings give tickets. */
        @JvmStatic
        fun getGroupARewardType() = REWARD_TICKETS

        /** Isle 3 tools (positions 12 to 15) give coins. */
        @JvmStatic
        fun getGroupBRewardType() = REWARD_DOLLARS

        /** Isle 1 (grass) buildings give gems. */
        @JvmStatic
        fun getGrassRewardType() = REWARD_GEMS
    }

    /** One building slot of the island: its position_in_island and its views. */
    class Slot(val position: Int, val container: View, val text: TextView, val window: View, val gain: TextView, val progress: ProgressBar)

    /**
     * Set in onCreateView and cleared in onDestroyView; outside that window it is null, so any
     * caller must check it before use.
     */
    var binding: MainIslandBinding? = null
        private set
    /**
     * A fragment field, so it survives the view being destroyed, and onViewCreated reopens the
     * last shown isle through showPage(page).
     */
    private var page = PAGE_ISLE_1
    /**
     * Kept so onDestroyView can cancel the poller: lifecycleScope belongs to the fragment, which
     * can outlive its view.
     */
    private var pollJob: Job? = null
    /**
     * Number of requests still running; only setLoading changes it, and it never drops below zero.
     */
    private var loadingCount = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MainIslandBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a binding or a MainActivity host the method returns before wiring anything, so
        // the view stays without listeners.
        val b = binding ?: return
        val activity = getMActivityOf(this) ?: return
        // Tapping a slot's container opens or launches its building, while tapping its window
        // claims that building's gems. Each slots() call builds a new Slot list over the same
        // views.
        slots().forEach { slot -> slot.container.setOnClickListener { onSlotClicked(slot) } }
        slots().forEach { slot -> slot.window.setOnClickListener { claimPassiveGems(slot) } }
        b.mainIsle1.gameCenterContainer.setOnClickListener { activity.openGameCenterFragment() }
        b.uiBuildButton.setOnClickListener { showBuildingList() }
        b.uiMailButton.setOnClickListener { activity.openMailList() }
        b.uiLuckyWheelButton.setOnClickListener { activity.addFragment(LuckyWheelFragment.newNormalInstance()) }
        b.uiMissionChallengeButton.setOnClickListener { DialogFactory.buildMissionDialog(activity, MissionListAdapter(activity), null).show() }
        b.mainIsle1.powerFailureWarningSign.setOnClickListener { activity.showPowerFailureIntro() }
        b.uiGamesTransferButton.setOnClickListener {
            // Launched in the activity's scope, so the wait for the dialog is not tied to this
            // fragment's lifecycle.
            activity.lifecycleScope.launch { activity.gamesTransferManager.openAndWaitGamesTransferDialog() }
        }
        b.uiCumulativeLoginButton.setOnClickListener { activity.startPendingJob() }
        b.piggyBankButton.setOnClickListener(PiggyBankClickListener(b.piggyBankButton, this))
        b.slotMachineButton.setOnClickListener { startActivity(Intent(activity, SlotMachineActivity::class.java)) }
        b.uiSwitchIsleButton.setOnClickListener { showSwitchIsleDialog() }
        b.mainIsle3.backButton.setOnClickListener { showPage(PAGE_ISLE_1) }
        bindRandomPlay(b)
        // After recreation the child fragment manager may already hold a restored entrance, and
        // checking first keeps only one. commitAllowingStateLoss lets the commit run even after
        // state was saved.
        if (childFragmentManager.findFragmentById(R.id.uiBattleEntrance) == null) {
            childFragmentManager.beginTransaction().replace(R.id.uiBattleEntrance, BattleEntranceFragment()).commitAllowingStateLoss()
        }
        // The team collaboration's tile, while there is one.
        AccountUtils.getTeamCollaboration(activity)?.takeIf { childFragmentManager.findFragmentById(R.id.uiCollaborationEntrance) == null }?.let {
            // Reached only when the account has a team collaboration and no entrance is attached
            // yet; the collaboration's start and end times go to the new fragment.
            childFragmentManager.beginTransaction().replace(R.id.uiCollaborationEntrance, CollaborationEntranceFragment.newInstance(it.startTime, it.endTime)).commitAllowingStateLoss()
        }
        // Applies the stored page, which is isle 1 on first creation.
        showPage(page)
        activity.dialogController.setupCollectibleClick()
        activity.dialogController.refreshCollectibles()
        // Draws the stored state once now instead of waiting for the poller.
        refreshState(b)
        // Launched in the fragment's scope with an empty callback.
        lifecycleScope.launch { cumulativeLoginUpdate(this@MainIsleFragment, b) {} }
        pollJob = lifecycleScope.launch { onViewCreatedPoller(this@MainIsleFragment) }
    }

    override fun onDestroyView() {
        // The poller is cancelled first; binding then becomes null, so later callbacks such as a
        // claim result skip their view updates.
        pollJob?.cancel()
        binding = null
        super.onDestroyView()
    }

    /**
     * Each entry pairs a position_in_island number with its five views, and gameAt matches the
     * same number against stored games. Returns an empty list when there is no view, so loops over
     * it do nothing.
     */
    fun slots(): List<Slot> {
        val b = binding ?: return emptyList()
        val i1 = b.mainIsle1
        val i2 = b.mainIsle2
        val i3 = b.mainIsle3
        return listOf(
            Slot(0, i1.isle1Position0Container, i1.isle1Position0Text, i1.isle1Position0Window, i1.isle1Position0WindowGain, i1.isle1Position0WindowProgress),
            Slot(1, i1.isle1Position1Container, i1.isle1Position1Text, i1.isle1Position1Window, i1.isle1Position1WindowGain, i1.isle1Position1WindowProgress),
            Slot(2, i1.isle1Position2Container, i1.isle1Position2Text, i1.isle1Position2Window, i1.isle1Position2WindowGain, i1.isle1Position2WindowProgress),
            Slot(3, i1.isle1Position3Container, i1.isle1Position3Text, i1.isle1Position3Window, i1.isle1Position3WindowGain, i1.isle1Position3WindowProgress),
            Slot(4, i1.isle1Position4Container, i1.isle1Position4Text, i1.isle1Position4Window, i1.isle1Position4WindowGain, i1.isle1Position4WindowProgress),
            Slot(5, i1.isle1Position5Container, i1.isle1Position5Text, i1.isle1Position5Window, i1.isle1Position5WindowGain, i1.isle1Position5WindowProgress),
            Slot(6, i1.isle1Position6Container, i1.isle1Position6Text, i1.isle1Position6Window, i1.isle1Position6WindowGain, i1.isle1Position6WindowProgress),
            Slot(7, i2.isle2Position7Container, i2.isle2Position7TextView, i2.isle2Position7Window, i2.isle2Position7WindowGain, i2.isle2Position7WindowRemoveProgress),
            Slot(9, i2.isle2Position9Container, i2.isle2Position9TextView, i2.isle2Position9Window, i2.isle2Position9WindowGain, i2.isle2Position9WindowRemoveProgress),
            Slot(10, i2.isle2Position10Container, i2.isle2Position10TextView, i2.isle2Position10Window, i2.isle2Position10WindowGain, i2.isle2Position10WindowRemoveProgress),
            Slot(11, i2.isle2Position11Container, i2.isle2Position11TextView, i2.isle2Position11Window, i2.isle2Position11WindowGain, i2.isle2Position11WindowRemoveProgress),
            Slot(12, i3.uiTool1Position12Container, i3.position12Text, i3.position12Window, i3.position12WindowGain, i3.position12WindowRemoveProgress),
            Slot(13, i3.uiTool2Position13Container, i3.position13Text, i3.position13Window, i3.position13WindowGain, i3.position13WindowRemoveProgress),
            Slot(14, i3.uiTool3Position14Container, i3.position14Text, i3.position14Window, i3.position14WindowGain, i3.position14WindowRemoveProgress),
            Slot(15, i3.uiTool4Position15Container, i3.position15Text, i3.position15Window, i3.position15WindowGain, i3.position15WindowRemoveProgress),
        )
    }

    /**
     * Takes the first stored game whose position equals the given one. It is null when detached,
     * when no list is stored or when no game sits there. For example, gameAt(9) returns the stored
     * item with position 9, which isle 2's position 9 slot shows.
     */
    fun gameAt(position: Int): GamesStatusItem? =
        context?.let { ctx -> AccountUtils.getGamesStatusList(ctx)?.firstOrNull { it.position == position } }

    /**
     * A slot with grass on it (isle 1) opens the obstacle dialog, whose collect removes it for
     * gems; a built game launches; an empty slot opens the game center to build one.
     */
    private fun onSlotClicked(slot: Slot) {
        val activity = getMActivityOf(this) ?: return
        // Grass is checked first, so a slot with grass neither launches nor opens the game center
        // until the obstacle is removed.
        if (activity.dialogController.hasGrass(slot.position)) {
            activity.dialogController.showObstacleDialog(slot.position)
            return
        }
        val game = gameAt(slot.position)
        // A stored but unbuilt game is treated like an empty slot and also opens the game center.
        if (game != null && game.isBuilt) {
            activity.dialogController.openGameByPackage(activity, game.packageName)
        } else {
            activity.openGameCenterFragment()
        }
    }

    /** A building's window collects its passive gems (giveaways_center/claim_passive_gems). */
    private fun claimPassiveGems(slot: Slot) {
        val activity = getMActivityOf(this) ?: return
        // Nothing happens for a slot without a built game, so no loading state is entered.
        val game = gameAt(slot.position)?.takeIf { it.isBuilt } ?: return
        // Read before the claim so the animation shows only the gain: with 120 gems before and 150
        // after, it animates 30.
        val before = AccountUtils.getGems(activity)
        // Balanced by onFinish, which calls setLoading(false) when the request ends.
        setLoading(true)
        ClaimPassiveGemsControl.claimPassiveGems(activity, game.packageName, onFinish = { setLoading(false) },
            onResult = GameManager.ClaimPassiveGemsCallback(activity) {
                activity.animateCollectGems(AccountUtils.getGems(activity) - before)
                // The view may be gone when the result arrives, so the redraw is skipped if
                // binding is null.
                binding?.let { refreshState(it) }
            }::onClaimPassiveGems)
    }

    /**
     * Picks one built game at random each time the view is created. With none built, the button is
     * hidden and gets no listener; otherwise the listener receives the built count and the chosen
     * package.
     */
    private fun bindRandomPlay(b: MainIslandBinding) {
        val ctx = context ?: return
        val built = AccountUtils.getGamesStatusList(ctx).orEmpty().filter { it.isBuilt }
        val game = built.randomOrNull()
        b.mainIsle1.randomPlayButton.visibility = if (game != null) View.VISIBLE else View.GONE
        if (game != null) b.mainIsle1.randomPlayButton.setOnClickListener(RandomPlayClickListener(built.size, game.packageName, ctx, this))
    }

    /** Shows one isle: 0 isle 1, 1 isle 2, 2 the tool isle 3. */
    fun showPage(pageId: Int) {
        // Stored before the binding check, so a call with no view still sets the isle that
        // onViewCreated shows next.
        page = pageId
        val b = binding ?: return
        b.mainIsle1.root.visibility = if (pageId == PAGE_ISLE_1) View.VISIBLE else View.GONE
        b.mainIsle2.root.visibility = if (pageId == PAGE_ISLE_2) View.VISIBLE else View.GONE
        b.mainIsle3.root.visibility = if (pageId == PAGE_ISLE_3) View.VISIBLE else View.GONE
        // The switch button shows only while AccountUtils reports the isle unlocked, and stays as
        // it was when detached.
        val ctx = context ?: return
        b.uiSwitchIsleButton.visibility = if (AccountUtils.isIsleUnlocked(ctx)) View.VISIBLE else View.GONE
    }

    private fun showSwitchIsleDialog() {
        val ctx = context ?: return
        val dialog = DialogFactory.createSwitchIsleDialog(ctx)
        // Buttons are wired on show, once the dialog's views can be found by id. Each one shows
        // its page and then dismisses the dialog.
        dialog.setOnShowListener {
            listOf(R.id.uiIsleSwitchIsleMain to PAGE_ISLE_1, R.id.uiIsleSwitchIsle2 to PAGE_ISLE_2, R.id.uiIsleSwitchIsle3 to PAGE_ISLE_3)
                .forEach { (id, target) -> dialog.findViewById<View>(id)?.setOnClickListener { showPage(target); dialog.dismiss() } }
        }
        dialog.show()
    }

    /** How far the next passive gem is, in percent. */
    private fun generationPercent(building: BuildingStatus?): Int = building?.let { (it.progressMs * 100f / it.durationMs).toInt() } ?: 0

    /** Buildings, their windows and the buttons' hints, from the stored state. */
    fun refreshState(b: MainIslandBinding) {
        val ctx = context ?: return
        val activity = getMActivityOf(this) ?: return
        // An empty position clears its text and gain, hides its window and sets progress 0, since
        // generationPercent(null) is 0.
        slots().forEach { slot ->
            val game = gameAt(slot.position)
            slot.text.text = game?.appName.orEmpty()
            slot.window.visibility = if (game != null && game.isBuilt) View.VISIBLE else View.GONE
            slot.gain.text = game?.passiveGems?.toString().orEmpty()
            slot.progress.progress = generationPercent(game)
        }
        // The game-center window uses the same gain text and percent calculation as the building
        // windows.
        val centre = AccountUtils.getGiveawaysCenterStatus(ctx)
        b.mainIsle1.gameCenterWindowGain.text = centre?.passiveGems?.toString().orEmpty()
        b.mainIsle1.gameCenterWindowProgress.progress = generationPercent(centre)
        b.uiLuckyWheelHint.text = AccountUtils.getLuckyWheelNum(ctx).toString()
        // The hint shows the count and is hidden at zero.
        b.uiLuckyWheelHint.visibility = if (AccountUtils.getLuckyWheelNum(ctx) > 0) View.VISIBLE else View.GONE
        b.uiLuckyWheelButton.visibility = if (AccountUtils.isLuckyWheelEnabled(ctx)) View.VISIBLE else View.GONE
        val unread = AccountUtils.getMailHintNum(ctx)
        b.uiMailButtonHint.text = unread.toString()
        b.uiMailButtonHint.visibility = if (unread > 0) View.VISIBLE else View.GONE
        // The red dot stays until the game center has been visited.
        b.uiBuildButtonRedDotHint.visibility = if (AccountUtils.isGameCenterVisited(ctx)) View.GONE else View.VISIBLE
        activity.dialogController.updateSlotMachineButton()
        updatePiggyBankView()
        // While a cumulative-login flow runs, the button waits for it (see cumulativeLoginUpdate).
        if (activity.getMissionJob()?.isActive != true) updateCumulativeLoginButtonUI(b)
    }

    /** The cumulative-login button and its countdown to the activity's end. */
    fun updateCumulativeLoginButtonUI(b: MainIslandBinding) {
        val data = context?.let { AccountUtils.getCumulativeLoginActivityData(it) }
        // The button and its countdown are hidden together when no cumulative-login data is
        // stored.
        b.uiCumulativeLoginButton.visibility = if (data != null) View.VISIBLE else View.GONE
        b.uiCumulativeLoginCountdown.visibility = b.uiCumulativeLoginButton.visibility
        if (data != null) {
            // Remaining seconds, floored at 0 so a finished activity shows 00:00:00. For 3725 s
            // left: 3725/3600 = 1, 3725/60 % 60 = 2 and 3725 % 60 = 5, giving 01:02:05. Hours
            // above 99 print with more digits.
            val left = (data.activityFinishDate - System.currentTimeMillis()).coerceAtLeast(0L) / 1000
            b.uiCumulativeLoginCountdown.text = String.format("%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60)
        }
    }

    fun updatePiggyBankView() {
        val b = binding ?: return
        val bank = context?.let { AccountUtils.getPiggyBank(it) }
        b.piggyBankButton.visibility = if (bank != null) View.VISIBLE else View.GONE
        b.piggyBankHint.visibility = b.piggyBankButton.visibility
        // toInt truncates, so a bank of 12.9 dollars shows 12.
        bank?.let { b.piggyBankHint.text = it.dollar.toInt().toString() }
    }

    /** Counts nested requests: the island stays disabled until the last one ends. */
    fun setLoading(loading: Boolean) {
        // Each true adds one and each false removes one. With two overlapping claims the count
        // goes 1, 2, then 1 (still dimmed), then 0, which restores alpha 1 and enables the
        // container. An extra false stays at 0.
        loadingCount = (loadingCount + if (loading) 1 else -1).coerceAtLeast(0)
        binding?.container?.alpha = if (loadingCount > 0) 0.6f else 1f
        binding?.container?.isEnabled = loadingCount == 0
    }

    /** Closes the island's open pop-ups (dialogs shown from it). */
    fun closePopup() {
        getMActivityOf(this)?.dialogController?.dismissDialogs()
    }

    /** The build list: the game center, where games are connected to island slots. */
    fun showBuildingList() {
        getMActivityOf(this)?.openGameCenterFragment()
    }
}
