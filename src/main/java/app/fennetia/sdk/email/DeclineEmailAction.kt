/*
 * A callback for declining the email form: it records a "no" form result for the stored
 * subscription type, then dismisses the dialog.
 */
package app.fennetia.sdk.email

import android.content.Context
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.email.EmailLoginManager.EmailDialog

internal class DeclineEmailAction(
    private val context: Context,
    private val subscriptionType: SubscriptionType,
    private val dialog: EmailDialog,
) : () -> Unit {
    override fun invoke() {
        onDeclined()
    }

    fun onDeclined() {
        AnalyticsEvents.trackEmailFormResult(context, subscriptionType, "no")
        dialog.dismiss()
    }
}
