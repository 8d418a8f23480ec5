/*
 * Shows the given dialog; a null dialog makes this a no-op.
 */
package app.fennetia.sdk

import app.fennetia.sdk.dialog.GameCenterDialog

internal class ShowDialogAction2(
    private val dialog: GameCenterDialog?
) : () -> Unit {
    override fun invoke() {
        if(dialog!=null) {
            dialog.show()
        }
    }

}
