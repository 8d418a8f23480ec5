/*
 * Waits for the activity's mission job, if one exists, then refreshes the cumulative-login button
 * and calls onDone.
 */
package app.fennetia.sdk.mainisle

import app.ui.binding.MainIslandBinding

/** 首頁累積登入更新 */
internal suspend fun cumulativeLoginUpdate(
    fragment: MainIsleFragment,
    binding: MainIslandBinding,
    onDone: () -> Unit
) {
    getMActivityOf(fragment)?.getMissionJob()?.join()
    fragment.updateCumulativeLoginButtonUI(binding)
    onDone()
}
