/*
 * Same request as RemoveObstaclesAction2, but the result goes to RemoveObstaclesRetryHandler,
 * which also receives count.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import app.fennetia.sdk.gamecenter.RemoveObstaclesControl

class RemoveObstaclesRetryAction(
    private val dialog: GameCenterDialog,
    private val context: Context,
    private val count: Int,
) : () -> Unit {

    override fun invoke() {
        // The button stays disabled until the handler either dismisses the dialog or re-enables
        // it.
        dialog.disableButton()
        RemoveObstaclesControl.getResult(
            context, 0, count, 0,
            callback = RemoveObstaclesRetryHandler(context, count, dialog)
        )
    }
}
