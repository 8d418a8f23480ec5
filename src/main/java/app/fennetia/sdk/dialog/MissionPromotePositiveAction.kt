/*
 * Positive action for the mission promotion dialog: logs the positive event with an empty Bundle
 * and opens the mission page for the item's package name.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import android.os.Bundle
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.results.GamesStatusItem

class MissionPromotePositiveAction(
    private val context: Context,
    private val item: GamesStatusItem,
    private val dialog: GameCenterDialog,
) : () -> Unit {

    override fun invoke() {
        DateFormatter.logEvent(
            context,
            "mission_promote_dialog_positive",
            Bundle()
        )
        GameManager.openMissionPage(context, item.packageName)
        // Dismissal comes last, so the dialog is still up while openMissionPage runs.
        dialog.dismissWithAnimation()
    }
}
