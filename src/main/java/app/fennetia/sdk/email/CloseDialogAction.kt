/*
 * A callback that dismisses the given EmailDialog when invoked; the dismiss step itself is
 * private.
 */
package app.fennetia.sdk.email

import app.fennetia.sdk.email.EmailLoginManager.EmailDialog

internal class CloseDialogAction(
    private val dialog: EmailDialog,
) : () -> Unit {
    override fun invoke() {
        dismiss()
    }

    private fun dismiss() {
        dialog.dismiss()
    }
}
