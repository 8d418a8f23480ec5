/*
 * Closes the given dialog; a null dialog makes this a no-op.
 */
package app.fennetia.sdk

import app.fennetia.sdk.dialog.GameCenterDialog

internal class DismissDialogAction(
    private val dialog: GameCenterDialog?
) : () -> Unit {

    override fun invoke() {
        if (dialog != null) {
            dialog.dismiss()
        }
    }

}
