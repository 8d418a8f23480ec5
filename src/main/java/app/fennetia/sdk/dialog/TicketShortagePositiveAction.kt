/*
 * Positive action for the ticket shortage dialog: logs the event and dismisses the dialog, then
 * sends the user on depending on how many games are connected.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents.EventLogger

class TicketShortagePositiveAction(
    private val context: Context,
    private val dialog: GameCenterDialog,
) : () -> Unit {

    override fun invoke() {
        EventLogger.logEvent(
            context,
            "lottery_ticket_not_enough_positive"
        )
        dialog.dismissWithAnimation()
        if (AccountUtils.getConnectedGamesCount(context) == 0) {
            // With zero connected games, a no-game dialog is shown instead of the mission screen.
            DialogFactory.createNoGameDialog(context).show()
        } else {
            // as? gives null for a context that is not a MainActivity, and then nothing opens.
            val activity = context as? MainActivity
            activity?.openMissionFragment()
        }
    }
}
