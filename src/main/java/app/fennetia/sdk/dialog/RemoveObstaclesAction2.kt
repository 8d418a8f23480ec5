/*
 * Disables the dialog's button and requests obstacle removal with the given count, handing the
 * result to RemoveObstaclesResultHandler.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import app.fennetia.sdk.gamecenter.RemoveObstaclesControl

class RemoveObstaclesAction2(
    private val dialog: GameCenterDialog,
    private val context: Context,
    private val count: Int,
) : () -> Unit {

    override fun invoke() {
        // The handler later re-enables the button on failure or dismisses the dialog on success.
        dialog.disableButton()
        RemoveObstaclesControl.getResult(
            context, 0, count, 0, callback = RemoveObstaclesResultHandler(context, dialog)
        )
    }
}
