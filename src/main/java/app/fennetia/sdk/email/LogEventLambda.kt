/*
 * When invoked, records an email-form-shown event for the given subscription type, the same call
 * DialogShownLambda makes; it keeps no state.
 */
package app.fennetia.sdk.email

import android.content.Context
import app.fennetia.sdk.analytics.AnalyticsEvents

/**
 * ダイアログ表示イベントを送信するラムダ。
 */
internal class LogEventLambda(
    private val context: Context,
    private val subscriptionType: SubscriptionType,
) : () -> Unit {
    override fun invoke() = logDialogEvent()

    private fun logDialogEvent() {
        AnalyticsEvents.trackEmailFormShow(context, subscriptionType)
    }
}
