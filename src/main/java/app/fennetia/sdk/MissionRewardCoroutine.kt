package app.fennetia.sdk

import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.results.MissionBean

/**
 * Mission click flow: shows the IAA dialog when the count for the mission's
 * [MissionBean.missionIaa] is not positive, then calls [MainActivity.handleMissionResult].
 */
internal suspend fun missionRewardCoroutine(
    mainActivity: MainActivity,
    missionBean: MissionBean,
    rewardSummary: Map<String, String>
) {
    // With no missionIaa, the result is handled straight away.
    missionBean.missionIaa?.let { missionIaa ->
        val iaaCount = AccountUtils.instance.getIaaCount(mainActivity, missionIaa)
        // A count of 0 or less shows the dialog; the flow waits until it finishes.
        if (iaaCount <= 0) {
            DialogFactory.createIaaDialogUrl(mainActivity, missionIaa).awaitResult()
        }
    }
    // Always reached, with or without the dialog.
    MainActivity.handleMissionResult(mainActivity, missionBean, rewardSummary)
}
