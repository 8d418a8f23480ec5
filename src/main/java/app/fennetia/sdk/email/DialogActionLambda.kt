/*
 * When invoked, records that the Variant 7 email subscription prompt was shown for the given
 * source; it touches no dialog and keeps no state.
 */
package app.fennetia.sdk.email

import android.content.Context
import app.fennetia.sdk.analytics.AnalyticsEvents

/**
 * Variant 7 のメール登録プロンプト表示を記録するラムダ。
 */
internal class DialogActionLambda(
    private val context: Context,
    private val source: EmailSource,
) : () -> Unit {
    override fun invoke() = runDefaultAction()

    private fun runDefaultAction() {
        AnalyticsEvents.trackPromoteEmailSubscriptionShow(context, source, EmailVariant.V7)
    }
}
