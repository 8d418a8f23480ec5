/*
 * Closes the dialog with its animation and clears GameManager's connecting-game flag.
 */
package app.fennetia.sdk

import app.fennetia.sdk.dialog.GameCenterDialog

internal class DismissDialogAction2(
    private val dialog: GameCenterDialog?
) : () -> Unit {
    override fun invoke() {
        if (dialog != null) {
            dialog.dismissWithAnimation()
        }
        // The flag is cleared even when the dialog is null.
        GameManager.setConnectingGame(false)
    }

}
