/*
 * Negative action for the mission promotion dialog: logs the negative event with an empty Bundle
 * through DateFormatter.logEvent, then dismisses the dialog.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import android.os.Bundle
import app.fennetia.sdk.DateFormatter

class MissionPromoteNegativeAction(
    private val context: Context,
    private val dialog: GameCenterDialog,
) : () -> Unit {

    override fun invoke() {
        DateFormatter.logEvent(
            context,
            "mission_promote_dialog_negative",
            Bundle()
        )
        dialog.dismissWithAnimation()
    }
}
