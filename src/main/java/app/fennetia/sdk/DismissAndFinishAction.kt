/*
 * Callback that starts the dialog's dismiss animation and then finishes the main activity, in that
 * order.
 */
package app.fennetia.sdk

import app.fennetia.sdk.dialog.GameCenterDialog

/** Dismisses the dialog and closes [MainActivity]. */
internal class DismissAndFinishAction(
    private val dialog: GameCenterDialog,
    private val mainActivity: MainActivity
) : () -> Unit {

    override fun invoke() {
        dialog.dismissWithAnimation()
        mainActivity.finish()
    }
}
