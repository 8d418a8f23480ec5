/*
 * Negative action for the ticket shortage dialog: logs the event through EventLogger with no
 * Bundle, then dismisses the dialog.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import app.fennetia.sdk.analytics.AnalyticsEvents.EventLogger

class TicketShortageNegativeAction(
    private val context: Context,
    private val dialog: GameCenterDialog,
) : () -> Unit {

    override fun invoke() {
        EventLogger.logEvent(
            context,
            "lottery_ticket_not_enough_negative",
        )
        dialog.dismissWithAnimation()
    }
}
