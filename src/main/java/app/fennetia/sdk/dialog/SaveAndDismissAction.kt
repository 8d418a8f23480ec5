/*
 * Marks the dialog's result as positive first, then dismisses it with animation.
 */
package app.fennetia.sdk.dialog

class SaveAndDismissAction(private val dialog: GameCenterDialog) : () -> Unit {
    override fun invoke() {
        dialog.setResultPositive()
        dialog.dismissWithAnimation()
    }
}
