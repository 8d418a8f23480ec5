/*
 * Handles an obstacle removal result: for a status of exactly "SUCCESS" it stores the returned
 * gems, refreshes the activity's stage and dismisses the dialog; any other status re-enables the
 * button for another attempt.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.results.RemoveObstaclesResult

class RemoveObstaclesResultHandler(
    private val context: Context,
    private val dialog: GameCenterDialog,
) : (RemoveObstaclesResult) -> Unit {

    override fun invoke(result: RemoveObstaclesResult) {
        if (result.status == "SUCCESS") {
            AccountUtils.setGems(context, result.gems)
            // Throws ClassCastException if the context is not a MainActivity.
            val activity = context as MainActivity
            activity.setBottomBarVisible(true)
            activity.getGameController().dispatchStage()
            // The amount is fixed at 20, whereas the retry handler animates its own count.
            activity.animateCollectDollars(20)
            dialog.dismissWithAnimation()
        } else {
            dialog.enableButton()
        }
    }
}
