/*
 * When invoked, records an email-form-shown event for the given subscription type; it has no other
 * effect and keeps no state.
 */
package app.fennetia.sdk.email

import android.content.Context
import app.fennetia.sdk.analytics.AnalyticsEvents

/**
 * ダイアログ表示イベントを送信するラムダ。
 */
internal class DialogShownLambda(
    private val context: Context,
    private val subscriptionType: SubscriptionType,
) : () -> Unit {
    override fun invoke() = trackDialogShown()

    private fun trackDialogShown() {
        AnalyticsEvents.trackEmailFormShow(context, subscriptionType)
    }
}
