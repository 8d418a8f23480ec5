/*
 * A callback that closes the current dialog and then asks EmailLoginManager to show the
 * confirm-email dialog again for the same address and action.
 */
package app.fennetia.sdk.email

import android.content.Context
import app.fennetia.sdk.email.EmailLoginManager.EmailAction
import app.fennetia.sdk.email.EmailLoginManager.EmailDialog

internal class ResendAfterDismissAction(
    private val dialog: EmailDialog,
    private val emailLoginManager: EmailLoginManager,
    private val context: Context,
    private val email: String,
    private val action: EmailAction
) : () -> Unit {
    override fun invoke() {
        dismissAndResend()
    }

    private fun dismissAndResend() {
        // Dismissal comes first, so the old dialog is closed before the confirm dialog opens.
        dialog.dismiss()
        emailLoginManager.showConfirmEmailDialog(context, email, action)
    }
}
