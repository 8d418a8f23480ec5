/*
 * Refreshes the resend label once a second, first showing the seconds left of a 60-second wait,
 * then the plain underlined resend text.
 */
package app.fennetia.sdk.email

import android.content.Context
import android.graphics.Paint
import app.fennetia.sdk.account.AccountUtils
import app.member.center.jp.R
import app.ui.binding.EmailVerificationDialogBinding
import kotlinx.coroutines.delay

internal suspend fun runVerificationCountdown(
    context: Context,
    binding: EmailVerificationDialogBinding
) {
    // The loop has no exit; it ends only when the calling coroutine is cancelled, which delay
    // reports by throwing.
    while (true) {
        val diff = 60 - AccountUtils.getSubscribeEmailElapsed(context) / 1000
        val resend = binding.resendText
        if (diff > 0) {
            val format = context.getString(R.string.text_dialog_email_verification_send_again_countdown)
            // Elapsed time is read again and clamped at zero, so a wait that ends between the two
            // reads shows 0, never a negative count.
            resend.text = String.format(format, (60 - AccountUtils.getSubscribeEmailElapsed(context) / 1000).coerceAtLeast(0))
        } else {
            resend.text = context.getString(R.string.text_dialog_email_verification_send_again)
            resend.paintFlags = resend.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        delay(1000)
    }
}
