/*
 * Invoked as a plain action, this only dismisses the dialog with its animation.
 */
package app.fennetia.sdk.dialog

class DismissOnNegativeAction(private val dialog: GameCenterDialog) : () -> Unit {
    // region overridden methods
    override fun invoke() {
        dialog.dismissWithAnimation()
    }
    // endregion
}
