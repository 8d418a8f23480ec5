/*
 * A callback that closes the given EmailDialog when invoked; dismiss can also be called directly.
 */
package app.fennetia.sdk.email

import app.fennetia.sdk.email.EmailLoginManager.EmailDialog

internal class CancelDialogAction(
    private val dialog: EmailDialog,
) : () -> Unit {
    override fun invoke() {
        dismiss()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
