/*
 * A callback that closes the dialog and then asks EmailLoginManager to show the confirm-email
 * dialog for the stored email and action.
 */
package app.fennetia.sdk.email

import android.content.Context
import app.fennetia.sdk.email.EmailLoginManager.EmailAction
import app.fennetia.sdk.email.EmailLoginManager.EmailDialog

internal class ResendAfterDismissAction2(
    private val dialog: EmailDialog,
    private val emailLoginManager: EmailLoginManager,
    private val context: Context,
    private val email: String,
    private val action: EmailAction
) : () -> Unit {
    override fun invoke() {
        dismissAndResend()
    }

    /**
     * This step is public, so callers can dismiss and reopen without invoking the callback.
     */
    fun dismissAndResend() {
        dialog.dismiss()
        emailLoginManager.showConfirmEmailDialog(context, email, action)
    }
}
