/*
 * Handles the retry path's result: on status "SUCCESS" it stores the gems, advances and saves the
 * stage, dispatches it and animates count; otherwise it only re-enables the button.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.results.RemoveObstaclesResult

class RemoveObstaclesRetryHandler(
    private val context: Context,
    private val count: Int,
    private val dialog: GameCenterDialog,
) : (RemoveObstaclesResult) -> Unit {

    override fun invoke(result: RemoveObstaclesResult) {
        if (result.status == "SUCCESS") {
            AccountUtils.setGems(context, result.gems)
            // Throws ClassCastException if the context is not a MainActivity.
            val activity = context as MainActivity
            activity.setBottomBarVisible(true)
            val controller = activity.getGameController()
            // Incrementing before saving means the stored stage is the new one; dispatch runs
            // last, on that value.
            controller.incrementStage()
            controller.saveStage()
            controller.dispatchStage()
            // With count 5 the animation collects 5, the same count the retry action sent.
            activity.animateCollectDollars(count)
            dialog.dismissWithAnimation()
        } else {
            dialog.enableButton()
        }
    }
}
