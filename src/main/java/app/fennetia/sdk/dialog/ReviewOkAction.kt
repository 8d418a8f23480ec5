/*
 * Closes the dialog, opens the review page and logs a fixed event name, in that order.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import app.fennetia.sdk.DateFormatter

internal class ReviewOkAction(private val dialog: GameCenterDialog, private val context: Context) : () -> Unit {
    override fun invoke() {
        dialog.dismissWithAnimation()
        DateFormatter.openReviewPage(context)
        DateFormatter.logEvent(context, "dialog_invite_winner_review_ok")
    }
}
