/*
 * Records an analytics event, dismisses the dialog and then finishes the hosting activity, which
 * must be a MainActivity.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.analytics.AnalyticsEvents

internal class LogoutAndExitAction(private val context: Context, private val dialog: GameCenterDialog) : () -> Unit {
    override fun invoke() {
        AnalyticsEvents.trackAnnouncementFinish(context)
        dialog.dismissWithAnimation()
        (context as MainActivity).finish()
    }
}
