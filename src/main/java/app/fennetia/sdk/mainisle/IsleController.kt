package app.fennetia.sdk.mainisle

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.mission.MissionListAdapter
import app.fennetia.sdk.view.CollectibleItem
import app.member.center.jp.R
import kotlinx.coroutines.launch

/**
 * The home island's controller ([MainActivity.dialogController]): grass on the isle-1 slots, the
 * building slots, the collectibles, the game-center window, the side buttons and the dialogs
 * shown from the island. It acts on the views of [MainActivity.buildFragment].
 */
class IsleController(private val activity: MainActivity) {

    companion object {
        /** A picked collectible shows up again this long after it was collected. */
        const val RESPAWN_MILLIS = 30 * 60 * 1000L
        /** Gems for removing the grass of one isle-1 slot. */
        const val GRASS_GEMS = 20
    }

    /** A collectible on isle 1 and what picking it up gives. */
    private class Collectible(val view: CollectibleItem, val gems: Int, val tickets: Int)

    private val dialogs = mutableListOf<Dialog>()
    private var fingerAnimator: ValueAnimator? = null
    private var repairMissions: MissionListAdapter? = null

    private val fragment get() = activity.buildFragment
    private val isle get() = fragment.binding

    private fun collectibles(): List<Collectible> {
        val i1 = isle?.mainIsle1 ?: return emptyList()
        val light = listOf(i1.lightCloverImage1, i1.lightCloverImage2, i1.lightCloverImage3, i1.lightCloverImage5,
            i1.lightCloverImage6, i1.lightCloverImage7, i1.lightCloverImage8, i1.lightCloverImage9, i1.lightCloverImage12,
            i1.lightCloverImage13, i1.lightCloverImage14, i1.lightCloverImage15, i1.lightCloverImage16, i1.lightCloverImage17,
            i1.lightCloverImage18, i1.lightCloverImage19, i1.lightCloverImage20, i1.lightCloverImage21).map { Collectible(it, 1, 0) }
        val dark = listOf(i1.darkCloverImage0, i1.darkCloverImage1).map { Collectible(it, 2, 0) }
        val stars = listOf(i1.starImage0, i1.starImage1, i1.starImage2, i1.starImage3, i1.starImage4, i1.starImage5,
            i1.starImage6, i1.starImage7, i1.starImage8).map { Collectible(it, 3, 0) }
        val ladybugs = listOf(i1.ladybugImage0, i1.ladybugImage1).map { Collectible(it, 0, 1) }
        return light + dark + stars + ladybugs
    }

    // region grass and slots

    /** One char per isle-1 slot 0..6: '0' clear, anything else grass. */
    private fun grass(): String = AccountUtils.getMainIsleGrassStatusList(activity)

    fun hasGrass(position: Int): Boolean = position in 0..6 && grass().getOrElse(position) { '0' } != '0'

    fun isGrassStatusClear(): Boolean = grass().all { it == '0' }

    /** Grass shows as the slot's selected state; a slot under grass has no window. */
    fun updateVisibilityFromGrass() {
        fragment.slots().filter { it.position in 0..6 }.forEach { slot ->
            val grown = hasGrass(slot.position)
            slot.container.isSelected = grown
            if (grown) slot.window.visibility = View.GONE
        }
    }

    /** The obstacle story: the grass removed for gems (giveaways_center/remove_obstacles). */
    fun showObstacleDialog(position: Int) {
        val dialog = DialogFactory.createTreeRemovedDialog(activity, GRASS_GEMS, 0)
        // The dialog closes itself only after the server granted the gems.
        dialog.setOnDismissListener {
            dialogs.remove(dialog)
            val status = grass().toCharArray()
            if (position < status.size) status[position] = '0'
            AccountUtils.setMainIsleGrassStatusList(activity, String(status))
            updateAllSlots()
            if (activity.gameController.stage == 9) activity.gameController.dispatchStage()
        }
        show(dialog)
    }

    fun updateAllSlots() {
        isle?.let { fragment.refreshState(it) }
        updateVisibilityFromGrass()
    }

    /** True when no isle-1 slot is open (cleared of grass with no building on it). */
    fun isAllLocked(): Boolean = fragment.slots().filter { it.position in 0..6 }
        .none { !hasGrass(it.position) && fragment.gameAt(it.position)?.isBuilt != true }

    /** The isle-1 building windows, which the newbie guide points at. */
    fun showPanel() {
        fragment.slots().filter { it.position in 0..6 && !hasGrass(it.position) }.forEach { it.window.visibility = View.VISIBLE }
    }

    // endregion

    // region collectibles

    /** Shows each collectible whose respawn time has passed; gem ones only while the daily limit allows. */
    fun refreshCollectibles() {
        val now = System.currentTimeMillis()
        val gemsLeft = AccountUtils.getRemainingDailyGems(activity)
        val guided = AccountUtils.isNewbie(activity) && activity.gameController.stage in 0 until 13
        collectibles().forEachIndexed { index, c ->
            val due = AccountUtils.getCollectibleItemCollectedTime(activity, index) <= now
            if (!guided && due && (c.tickets > 0 || gemsLeft >= c.gems)) {
                c.view.showDelayed(200L * (index % 5))
            } else {
                c.view.cancelPending()
                c.view.visibility = View.GONE
            }
        }
    }

    fun setupCollectibleClick() {
        collectibles().forEachIndexed { index, c -> c.view.setOnClickListener { collect(index, c) } }
    }

    /** Picks a collectible up: the server grants its gems or tickets, which fly to the header. */
    private fun collect(index: Int, c: Collectible) {
        c.view.isClickable = false
        AccountUtils.setCollectibleItemCollectedTime(activity, index, System.currentTimeMillis() + RESPAWN_MILLIS)
        c.view.dismiss { c.view.isClickable = true }
        activity.lifecycleScope.launch {
            if (GameManager.getGemsAndTicketsFromServer(activity, c.gems, c.tickets)) {
                // The local counters of GameManager.RemoveObstaclesCallback; the totals came from the server.
                AccountUtils.addBonusCount(activity, c.gems)
                AccountUtils.addLifeTimeCollectedGems(activity, c.gems)
                if (c.gems > 0) activity.animateCollectGems(c.gems) else activity.animateCollectTickets(c.tickets)
            } else {
                // Not granted: the item comes back at once.
                AccountUtils.setCollectibleItemCollectedTime(activity, index, 0L)
                refreshCollectibles()
            }
        }
    }

    /** Makes every collectible available again. */
    fun resetCollectibles2() {
        collectibles().indices.forEach { AccountUtils.setCollectibleItemCollectedTime(activity, it, 0L) }
        refreshCollectibles()
    }

    // endregion

    // region game center window and guide

    fun showFingerHint() {
        val finger = isle?.mainIsle1?.gameCenterFinger ?: return
        finger.visibility = View.VISIBLE
        fingerAnimator?.cancel()
        fingerAnimator = ObjectAnimator.ofFloat(finger, "translationY", 0f, -20f).apply {
            duration = 500
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    fun addGameCenterView() {
        val i1 = isle?.mainIsle1 ?: return
        i1.gameCenterContainer.visibility = View.VISIBLE
        i1.gameCenterContainer.setOnClickListener {
            // The guide's first stage (20000) waits for this tap: on to 20001, which waits for the first game built.
            activity.gameController.takeIf { it.stage == 20000 }?.run { incrementStage(); saveStage(); dispatchStage() }
            activity.openGameCenterFragment()
        }
    }

    fun showGameCenterWindow() {
        isle?.mainIsle1?.gameCenterWindow?.visibility = View.VISIBLE
    }

    fun hideTutorial() {
        fingerAnimator?.cancel()
        fingerAnimator = null
        isle?.mainIsle1?.gameCenterFinger?.visibility = View.GONE
        listOf(R.id.uiGameCenterWindowArrowContainer, R.id.uiBuildButtonArrowContainer, R.id.uiIsle1Position5WindowArrowContainer)
            .forEach { id -> activity.findViewById<ViewGroup>(id)?.let { it.clearAnimation(); it.removeAllViews() } }
    }

    /** "The game center is open": a panel over the island; tapping it opens the game center. */
    fun showSlotOpenEndDialog() {
        val root = isle?.container ?: return
        if (root.findViewById<View>(R.id.linear_layout_slot_open_end_dialog) != null) return
        val panel = LinearLayout(activity).apply {
            id = R.id.linear_layout_slot_open_end_dialog
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(android.R.drawable.dialog_holo_light_frame)
            addView(TextView(activity).apply {
                text = String.format(activity.getString(R.string.building_finished), activity.getString(R.string.name_game_center_main_building))
            })
            setOnClickListener {
                root.removeView(this)
                activity.openGameCenterFragment()
            }
        }
        root.addView(panel)
    }

    /** A view of the island (e.g. the panel showSlotOpenEndDialog adds), null while it is not there. */
    fun <T : View> findViewById(id: Int): T? = activity.findViewById<T>(id)

    // endregion

    // region buttons and state

    fun refreshStatus() {
        isle?.let { fragment.refreshState(it) }
        updateHelpStatus()
        updateNewbieState()
    }

    fun updateSlotMachineButton() {
        val b = isle ?: return
        val enabled = AccountUtils.isSlotMachineEnabled(activity)
        b.slotMachineButton.visibility = if (enabled) View.VISIBLE else View.GONE
        b.slotMachineHint.visibility = b.slotMachineButton.visibility
        b.slotMachineHint.text = AccountUtils.getSlotMachineNum(activity).toString()
    }

    fun updateGameCenterButton() {
        isle?.uiBuildButtonRedDotHint?.visibility = if (AccountUtils.isGameCenterVisited(activity)) View.GONE else View.VISIBLE
    }

    /** While the newbie guide runs, the island shows only what the guide points at. */
    fun updateNewbieState() {
        val b = isle ?: return
        val visibility = if (AccountUtils.isNewbie(activity)) View.GONE else View.VISIBLE
        listOf(b.uiLuckyWheelButton, b.uiMailButton, b.uiMissionChallengeButton, b.uiGamesTransferButton)
            .forEach { it.visibility = visibility }
    }

    /** The power-failure sign, while the island waits for repair. */
    fun updateHelpStatus() {
        val failure = AccountUtils.getPowerFailureData(activity)
        val broken = failure != null && failure.recoverTime > System.currentTimeMillis()
        isle?.mainIsle1?.powerFailureWarningSign?.visibility = if (broken) View.VISIBLE else View.GONE
    }

    /** The user agreed to help repair the island: the missions that repair it. */
    fun onRepairMissionAccepted() {
        AccountUtils.setHelpStatus(activity, true)
        activity.openMissionFragment()
        show(DialogFactory.missionListDialog(activity, MissionListAdapter(activity).also { repairMissions = it }))
    }

    /** The repair missions' list shows the stored ones again (a claimed mission drops out). */
    fun refreshRepairMissions() {
        repairMissions?.setMissions(AccountUtils.getPowerFailureMissionList(activity) ?: ArrayList(), arrayListOf())
    }

    fun onRepairRewardShown() {
        AccountUtils.setHelpStatus(activity, false)
        updateHelpStatus()
        activity.refreshAll2()
    }

    fun openGameByPackage(context: Context, packageName: String) {
        if (!GameManager.tryOpenGame(context, packageName)) GameManager.openGamePage(context, packageName)
    }

    private fun show(dialog: Dialog) {
        dialogs.add(dialog)
        dialog.show()
    }

    fun dismissDialogs() {
        dialogs.toList().forEach { it.setOnDismissListener(null); it.dismiss() }
        dialogs.clear()
    }

    fun dismissAll() {
        dismissDialogs()
        activity.removeOverlay()
    }

    fun resetState() {
        dismissDialogs()
        resetCollectibles2()
    }

    // endregion
}
