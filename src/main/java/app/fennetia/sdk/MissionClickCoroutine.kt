package app.fennetia.sdk

import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.battle.BattleManager
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.results.MissionBean

/**
 * Mission click flow: shows the IAA dialog when the count for the mission's
 * [MissionBean.missionIaa] is not positive, then calls [BattleManager.handleBattleClick].
 */
internal suspend fun missionClickCoroutine(
    mainActivity: MainActivity,
    missionBean: MissionBean
) {
    // A null missionIaa skips the dialog entirely.
    missionBean.missionIaa?.let { missionIaa ->
        val iaaCount = AccountUtils.instance.getIaaCount(mainActivity, missionIaa)
        // Zero or a negative count shows the dialog, and the flow waits for it.
        if (iaaCount <= 0) {
            DialogFactory.createIaaDialogUrl(mainActivity, missionIaa).awaitResult()
        }
    }
    // Runs in every case, after any dialog has finished.
    BattleManager.handleBattleClick(mainActivity)
}
