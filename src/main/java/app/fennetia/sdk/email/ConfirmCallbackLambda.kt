/*
 * Handles the Variant 7 "no" choice: it runs the optional callback, dismisses the dialog, then
 * records "no" for the given source.
 */
package app.fennetia.sdk.email

import android.content.Context
import app.fennetia.sdk.analytics.AnalyticsEvents

/**
 * Variant 7 で「no」を選んだときのハンドラ。
 *
 * コールバックを呼び、ダイアログを閉じて選択を記録する。
 */
internal class ConfirmCallbackLambda(
    private val callback: (() -> Unit)?,
    private val dialog: EmailDialog,
    private val context: Context,
    private val source: EmailSource,
) : () -> Unit {
    override fun invoke() = runCallbackAndTrack()

    private fun runCallbackAndTrack() {
        // A null callback is skipped, but dismissal and tracking still run.
        callback?.invoke()
        dialog.dismissWithAnimation()
        AnalyticsEvents.trackPromoteEmailSubscription(context, source, EmailVariant.V7, "no")
    }
}
