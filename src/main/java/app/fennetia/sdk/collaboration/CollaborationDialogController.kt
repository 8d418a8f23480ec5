package app.fennetia.sdk.collaboration

import androidx.lifecycle.lifecycleScope
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.battle.BattleManager
import app.fennetia.sdk.dialog.DialogFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The battle and team-collaboration pop-ups the gift list and the session start ask for ([MainActivity.collaborationDialog]). */
class CollaborationDialogController(private val activity: MainActivity) {

    fun openBattleDialog() = BattleManager.handleBattleClick(activity)

    /** The last finished collaboration's result, shown once: the stored previous one is cleared. */
    fun showPrevCollaborationResultOrNot() {
        val prev = AccountUtils.getPrevTeamCollaboration(activity) ?: return
        val status = prev.currentStatus ?: return
        AccountUtils.setPrevTeamCollaboration(activity, null)
        DialogFactory.createCollaborationResultDialog(activity, prev.result?.totalPointsPercentage, status).show()
    }

    /** The last finished battle's result, shown once: the stored previous one is cleared. */
    fun showPrevBattleResultOrNot() {
        val prev = AccountUtils.getPreviousBattle(activity) ?: return
        AccountUtils.setPreviousBattle(activity, null)
        val r = prev.result
        val rewards = prev.userRewards
        DialogFactory.createBattleResultDialog(activity, prev.endTime ?: 0L, r.isWinner, r.hasReachedParticipantPointsThreshold,
            r.pointsLimit, r.self.avatarPicture, r.self.nickname, r.self.points, r.opponent.avatarPicture, r.opponent.nickname, r.opponent.points,
            rewards.passiveGemsLimitMultiplier, rewards.passiveGemsLimitMultiplierDuration, rewards.passiveGemsLimitStartTime, rewards.passiveGemsLimitEndTime,
            rewards.missionRewardsMultiplier, rewards.missionRewardsMultiplierDuration, rewards.missionRewardsStartTime, rewards.missionRewardsEndTime).show()
    }

    fun refreshCollaborationStatus(): Job = activity.lifecycleScope.launch {
        CollaborationManager.getTeamCollaborationStatus(activity, AccountUtils.getTeamCollaboration(activity)?.id)
    }
}
