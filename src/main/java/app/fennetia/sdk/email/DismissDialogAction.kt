/*
 * A callback that only dismisses the given EmailDialog and holds no other state.
 */
package app.fennetia.sdk.email

import app.fennetia.sdk.email.EmailLoginManager.EmailDialog

internal class DismissDialogAction(
    private val dialog: EmailDialog,
) : () -> Unit {
    override fun invoke() {
        dismiss()
    }

    private fun dismiss() {
        dialog.dismiss()
    }
}
