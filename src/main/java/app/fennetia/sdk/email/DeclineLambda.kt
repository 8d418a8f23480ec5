/*
 * Handles declining the email form: it records a "no" result for the subscription type, closes the
 * dialog, then asks the manager to show the action dialog chosen by group.
 */
package app.fennetia.sdk.email

import android.content.Context
import app.fennetia.sdk.analytics.AnalyticsEvents

/**
 * メール登録を断ったときのラムダ。
 */
internal class DeclineLambda(
    private val context: Context,
    private val subscriptionType: SubscriptionType,
    private val dialog: EmailDialog,
    private val emailLoginManager: EmailLoginManager,
) : () -> Unit {
    override fun invoke() = declineAndRetry()

    private fun declineAndRetry() {
        AnalyticsEvents.trackEmailFormResult(context, subscriptionType, "no")
        dialog.dismissWithAnimation()
        emailLoginManager.showActionDialogByGroup(context)
    }
}
