/*
 * Dismisses the dialog, then invokes the stored callback after the dismiss call returns.
 */
package app.fennetia.sdk.dialog

class DismissThenRunAction(
    private val dialog: GameCenterDialog,
    private val callback: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        dialog.dismissWithAnimation()
        callback()
    }
}
