/*
 * Handles a debounced tap on the verification dialog's verify button. It checks the email status
 * in the dialog's coroutine scope with a loading indicator, then picks a branch. A failed check,
 * or a status still verifying, opens the mailbox. A subscribed or connected status is passed to
 * handleSubscribeStatus. Anything else shows an error toast. Each branch first sends an analytics
 * event naming the outcome.
 */
package app.fennetia.sdk.email

import android.content.Context
import android.view.View
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.click.DebouncedClickListener
import app.fennetia.sdk.email.EmailLoginManager.EmailDialog
import app.fennetia.sdk.email.EmailLoginManager.SubscriptionStatus
import app.fennetia.sdk.results.CheckEmailStatusResult
import app.ui.binding.EmailVerificationDialogBinding
import kotlinx.coroutines.launch

internal class VerifyClickListener(
    private val dialog: EmailDialog,
    private val binding: EmailVerificationDialogBinding,
    private val emailLoginManager: EmailLoginManager,
    private val context: Context
) : DebouncedClickListener() {
    override fun onDebouncedClick(v: View) {
        dialog.scope.launch {
            binding.loading.visibility = View.VISIBLE
            val res: CheckEmailStatusResult? =
                emailLoginManager.checkEmailStatus(context)
            binding.loading.visibility = View.GONE
            
            // A null result also lands here, because null?.status is not SUCCESS; past this check,
            // res is smart-cast to non-null.
            if (res?.status != "SUCCESS") {
                AnalyticsEvents.trackEmailVerify(context, "mailbox")
                DateFormatter.openMailbox(context)
                return@launch
            }
            
            if (res.isVerifying) {
                AnalyticsEvents.trackEmailVerify(context, "mailbox")
                val elapsed = AccountUtils.getSubscribeEmailElapsed(context)
                // 20 years in milliseconds
                if (elapsed > 630720000000L) {
                    // The resend runs in its own child coroutine, so opening the mailbox below
                    // does not wait for it to finish.
                    dialog.scope.launch {
                        emailLoginManager.resendVerificationEmail(context)
                    }
                }
                DateFormatter.openMailbox(context)
            } else if (res.emailStatus == SubscriptionStatus.SUBSCRIBED.value) {
                AnalyticsEvents.trackEmailVerify(context, "subscribed")
                emailLoginManager.handleSubscribeStatus(context, res.emailStatus)
            } else if (res.emailStatus == SubscriptionStatus.CONNECTED.value) {
                AnalyticsEvents.trackEmailVerify(context, "connected")
                emailLoginManager.handleSubscribeStatus(context, res.emailStatus)
            } else {
                AnalyticsEvents.trackEmailVerify(context, "error")
                emailLoginManager.showErrorToast(context)
            }
        }
    }
}
