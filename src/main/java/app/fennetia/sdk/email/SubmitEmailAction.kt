/*
 * A callback for the email form's submit action. It trims the typed text and validates it through
 * getInvalidReason. For a valid address it tracks a "yes" result and subscribes in the dialog's
 * coroutine scope with progress shown. The dialog closes only when the result status is SUCCESS;
 * otherwise an error toast appears and the dialog stays open.
 */
package app.fennetia.sdk.email

import android.content.Context
import android.widget.Toast
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.email.EmailLoginManager.EmailAction
import app.fennetia.sdk.email.EmailLoginManager.EmailDialog
import kotlinx.coroutines.launch

internal class SubmitEmailAction(
    private val dialog: EmailDialog,
    private val context: Context,
    private val subscriptionType: SubscriptionType,
    private val emailLoginManager: EmailLoginManager,
    private val action: EmailAction
) : () -> Unit {
    override fun invoke() {
        submit()
    }

    fun submit() {
        val email = dialog.inputText.trim().toString()
        val error = EmailLoginManager.getInvalidReason(context, email)
        if (error == null) {
            AnalyticsEvents.trackEmailFormResult(context, subscriptionType, "yes")
            dialog.scope.launch {
                dialog.showProgress()
                val res = emailLoginManager.subscribeEmailInBackground(context, email, action
                )
                dialog.hideProgress()
                if (res?.status == "SUCCESS") {
                    dialog.dismiss()
                } else {
                    emailLoginManager.showErrorToast(context)
                }
            }
        } else {
            // A non-null reason is the invalid-address message; it is shown as a short toast and
            // nothing is sent.
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
        }
    }
}
