package app.fennetia.sdk.collaboration

import androidx.lifecycle.lifecycleScope
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.battle.BattleManager
import app.fennetia.sdk.dialog.DialogFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The battle and team-collaboration pop-ups the gift list asks for ([MainActivity.collaborationDialog]). */
class CollaborationDialogController(private val activity: MainActivity) {

    fun openBattleDialog() = BattleManager.handleBattleClick(activity)

    /** The last finished collaboration's result, shown once: the stored previous one is cleared. */
    fun showPrevCollaborationResultOrNot() {
        val prev = AccountUtils.getPrevTeamCollaboration(activity) ?: return
        val status = prev.currentStatus ?: return
        AccountUtils.setPrevTeamCollaboration(activity, null)
        DialogFactory.createCollaborationResultDialog(activity, prev.result?.totalPointsPercentage, status).show()
    }

    fun refreshCollaborationStatus(): Job = activity.lifecycleScope.launch {
        CollaborationManager.getTeamCollaborationStatus(activity, AccountUtils.getTeamCollaboration(activity)?.id)
    }
}
