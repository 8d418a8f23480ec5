/*
 * Shows the cumulative-login dialog and waits for its result, picking the reward style from the
 * account's experiment value. When no activity data is passed, it returns at once without reading
 * account state.
 */
package app.fennetia.sdk

import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.cumulativelogin.CumulativeLoginDialog
import app.fennetia.sdk.results.CumulativeLoginActivityData

/**
 * Shows the cumulative-login dialog when the login activity data is non-null.
 */
internal suspend fun cumulativeLoginCoroutine(
    mainActivity: MainActivity,
    activityBean: CumulativeLoginActivityData?
) {
    activityBean?.let {
        val quizGroupAdsExp = AccountUtils.instance.getQuizGroupAdsExp(mainActivity)
        val cloginExp = quizGroupAdsExp?.cumulativeLoginActivity0209Exp

        // Only an experiment value of exactly 1 selects LUXURY; null or any other value, such as 0
        // or 2, falls back to DEFAULT.
        val rewardStyle = if (cloginExp != null && cloginExp == 1) {
            CumulativeLoginDialog.RewardStyle.LUXURY
        } else {
            CumulativeLoginDialog.RewardStyle.DEFAULT
        }

        // awaitResult is the last step, so callers continue only after it returns.
        CumulativeLoginDialog(
            mainActivity,
            it.activityFinishDate,
            it.claimedIndex,
            it.stageIndex,
            it.rewards,
            rewardStyle
        ).awaitResult()
    }
}
