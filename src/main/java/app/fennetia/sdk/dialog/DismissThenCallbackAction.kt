/*
 * Dismisses the dialog and then runs the supplied callback, always in that order.
 */
package app.fennetia.sdk.dialog

class DismissThenCallbackAction(
    private val dialog: GameCenterDialog,
    private val callback: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        dialog.dismissWithAnimation()
        callback()
    }
}
