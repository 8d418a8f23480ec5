/*
 * Handles a click on the verification dialog's resend link. Within 60 seconds of the last
 * subscribe email, it shows a countdown toast. Otherwise it resends in the dialog's coroutine
 * scope, showing a loading indicator meanwhile, and reports success, the server's failure reason
 * or an error. reset() runs on every path, so the one-shot listener accepts clicks again.
 */
package app.fennetia.sdk.email

import android.content.Context
import android.view.View
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.click.OneShotClickListener
import app.fennetia.sdk.email.EmailLoginManager.EmailDialog
import app.ui.binding.EmailVerificationDialogBinding
import kotlinx.coroutines.launch

internal class ResendClickListener(
    private val context: Context,
    private val emailLoginManager: EmailLoginManager,
    private val dialog: EmailDialog,
    private val binding: EmailVerificationDialogBinding
) : OneShotClickListener() {
    override fun onAllowedClick(v: View) {
        // Elapsed time is in milliseconds: for example, 15000 ms elapsed gives 60 - 15 = 45
        // seconds still to wait.
        val diff = 60 - AccountUtils.getSubscribeEmailElapsed(context) / 1000
        if (diff > 0) {
            AnalyticsEvents.trackEmailResend(context, "fail", "within_60_sec")
            emailLoginManager.showResendCountdownToast(context, diff)
            reset()
            return
        }
        
        dialog.scope.launch {
            binding.loading.visibility = View.VISIBLE
            val res = emailLoginManager.resendVerificationEmail(context)
            binding.loading.visibility = View.GONE
            val status = res?.status
            if (status == "SUCCESS") {
                AnalyticsEvents.trackEmailResend(context, "success", "success")
                emailLoginManager.showResendSentToast(context)
            } else if (status == "FAILED") {
                AnalyticsEvents.trackEmailResend(context, "fail", "reason_${res!!.reason}")
                emailLoginManager.handleResendFailure(context, res.reason)
            } else if (status == null) {
                AnalyticsEvents.trackEmailResend(context, "fail", "reason_${res?.reason}")
                emailLoginManager.showErrorToast(context)
            }
            reset()
        }
    }
}
