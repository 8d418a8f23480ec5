/*
 * Marks the dialog's result as negative first, then dismisses it with animation.
 */
package app.fennetia.sdk.dialog

class ClearAndDismissAction(private val dialog: GameCenterDialog) : () -> Unit {
    override fun invoke() {
        dialog.setResultNegative()
        dialog.dismissWithAnimation()
    }
}
