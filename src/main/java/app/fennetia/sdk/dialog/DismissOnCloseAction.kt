/*
 * Invoked as a plain action, this dismisses the dialog with its animation.
 */
package app.fennetia.sdk.dialog

class DismissOnCloseAction(private val dialog: GameCenterDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismissWithAnimation()
    }
}
